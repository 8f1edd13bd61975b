/*
 * Searches by address in two modes. While the user types, it lists address suggestions (request
 * 20360). Once an address is chosen, it loads results for the request code passed as "func",
 * combining the chosen address with the address given to newInstance. requestType decides the list
 * type, adapter, paging and item decoration. requestParams is the single map that buildParams
 * hands to the inherited list loading. The direction picker swaps which address is the start and
 * which is the end. An address is chosen with the search key, or by a suggestion broadcast that is
 * received only between onStart and onStop.
 */
package com.dalbeza.aifahuo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tendcloud.tenddata.TCAgent;
import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.adapter.AddressAdapter;
import com.dalbeza.aifahuo.adapter.HeaderFooterAdapter;
import com.dalbeza.aifahuo.adapter.LineAdapter;
import com.dalbeza.aifahuo.adapter.SourceAdapter;
import com.dalbeza.aifahuo.model.Address;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.util.SpacingDecoration;
import com.dalbeza.aifahuo.helper.DensityUtil;
import com.dalbeza.aifahuo.util.text.TextWatcherAdapter;
import com.dalbeza.aifahuo.view.ParamsView;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchFragment extends RequestFragment implements View.OnClickListener, ParamsView {

    /**
     * Created in initViews, so it is null before onCreateView. The text watcher and applyAddress
     * clear and refill it before each reload.
     */
    private HashMap<String, String> requestParams;

    /**
     * from is written into the arguments and read back as initialAddress in onCreate. It is the
     * fixed side of every address query.
     */
    public static Fragment newInstance(int func, Address from) {
        Bundle bundle = new Bundle();
        bundle.putInt("func", func);
        Address.writeToBundle(bundle, from);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.refresher)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.location_selector)
    TextView location_selector;
    @BindView(R.id.location_selector_arrow)
    ImageView location_selector_arrow;
    @BindView(R.id.location)
    EditText location;
    @BindView(R.id.clear)
    ImageView clear;
    @BindView(R.id.toolbar_right_text)
    View cancel;
    @BindView(R.id.address_container)
    View container;
    @BindView(R.id.root)
    View rootView;

    /**
     * Index 0 is shown for addressDirection 1 and index 1 for 2, so the dialog's which plus one
     * gives the direction.
     */
    private String[] selectorLabels = new String[]{"落货地", "发货地"};

    /**
     * Trimmed text of the search box, set by the text watcher on every edit.
     */
    private String keyword;

    // 20360 while typing a keyword, otherwise the "func" argument
    private int requestType = 20360;

    /**
     * selectedAddress is null until the user presses search or picks a suggestion. After that, the
     * search key updates it in place.
     */
    private Address initialAddress, selectedAddress;

    // 1: the typed address is the destination, 2: it is the origin
    private int addressDirection = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialAddress = Address.fromBundle(getArguments());
    }

    @Override
    public boolean isAutoUpdateEnabled() {
        // Suggestion mode auto-updates only with a non-empty keyword, and result mode only once an
        // address is chosen, so an empty screen fires no request.
        return requestType == 20360 ?
                !TextUtils.isEmpty(keyword) : selectedAddress != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search, container, false);
        ButterKnife.bind(this, view);
        // Must follow bind, because initViews attaches listeners to the bound views.
        initViews();
        return view;
    }

    private void initViews() {
        requestParams = new HashMap<>();
        location_selector.setOnClickListener(this);
        location_selector_arrow.setOnClickListener(this);
        clear.setOnClickListener(this);
        cancel.setOnClickListener(this);

        location.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Pressing search with only spaces is consumed but does nothing. The typed text
                // fills province, city and county alike, so "Hangzhou" becomes Address("Hangzhou",
                // "Hangzhou", "Hangzhou").
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    String text = location.getText().toString().trim();
                    if (text.length() > 0) {
                        if (selectedAddress == null) {
                            selectedAddress = new Address(text, text, text);
                        } else {
                            selectedAddress.setRegion(text, text, text);
                        }
                        // moveCursor false leaves the typed text untouched.
                        applyAddress(selectedAddress, false);
                    }
                    return true;
                }
                return false;
            }
        });
        // Every edit, including text set by setAddressText and by the clear button, switches back
        // to suggestion mode and drops the current list.
        location.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTypeChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The params are cleared even when the keyword is empty. Emptying the box
                // therefore sends no request, and isAutoUpdateEnabled returns false.
                requestType = 20360;
                requestParams.clear();
                clearData();
                keyword = s.toString().trim();
                if (keyword.length() > 0) {
                    requestParams.put("search", s.toString().trim());
                    reload("search address");
                }
            }
        });
    }

    /**
     * Builds the result query from address and initialAddress, skipping null parts; a null address
     * does nothing. Example: direction 2 with address (Zhejiang, Hangzhou, null) and
     * initialAddress (Jiangsu, Nanjing, Gulou) gives startProvince=Zhejiang, startCity=Hangzhou,
     * endProvince=Jiangsu, endCity=Nanjing, endCounty=Gulou.
     */
    private void applyAddress(Address address, boolean moveCursor) {
        if (address != null) {
            if (moveCursor) {
                // Runs before the parameters are built, because setting the text fires the text
                // watcher. The watcher resets requestType to 20360 and starts a suggestion search,
                // which the steps below then replace with the result query.
                setAddressText(address.getProvince(), address.getCity(), address.getCounty());
            }
            this.requestParams.clear();
            if (this.addressDirection == 1) {
                if (address.getProvince() != null) {
                    this.requestParams.put("endProvince", address.getProvince());
                }
                if (address.getCity() != null) {
                    this.requestParams.put("endCity", address.getCity());
                }
                if (address.getCounty() != null) {
                    this.requestParams.put("endCounty", address.getCounty());
                }
                if (this.initialAddress.getProvince() != null) {
                    this.requestParams.put("startProvince", this.initialAddress.getProvince());
                }
                if (this.initialAddress.getCity() != null) {
                    this.requestParams.put("startCity", this.initialAddress.getCity());
                }
                if (this.initialAddress.getCounty() != null) {
                    this.requestParams.put("startCounty", this.initialAddress.getCounty());
                }
            } else {
                if (this.initialAddress.getProvince() != null) {
                    this.requestParams.put("endProvince", this.initialAddress.getProvince());
                }
                if (this.initialAddress.getCity() != null) {
                    this.requestParams.put("endCity", this.initialAddress.getCity());
                }
                if (this.initialAddress.getCounty() != null) {
                    this.requestParams.put("endCounty", this.initialAddress.getCounty());
                }
                if (address.getProvince() != null) {
                    this.requestParams.put("startProvince", address.getProvince());
                }
                if (address.getCity() != null) {
                    this.requestParams.put("startCity", address.getCity());
                }
                if (address.getCounty() != null) {
                    this.requestParams.put("startCounty", address.getCounty());
                }
            }
            // 10200 is used when the arguments hold no "func".
            this.requestType = getArguments().getInt("func", 10200);
            reload("search address");
        }
    }

    /**
     * Null parts are skipped, so (Zhejiang, Hangzhou, null) shows "ZhejiangHangzhou". The cursor
     * is then placed at the end of the trimmed text.
     */
    private void setAddressText(String province, String city, String county) {
        String addressText = "";
        if (province != null) {
            addressText += province;
        }
        if (city != null) {
            addressText += city;
        }
        if (county != null) {
            addressText += county;
        }
        location.setText(addressText);
        Editable keyword = location.getText();
        location.setSelection(keyword.toString().trim().length());
    }


    /**
     * A clicked suggestion's address replaces selectedAddress and is also written into the search
     * box.
     */
    private BroadcastReceiver addressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            selectedAddress = Address.fromIntent(intent);
            applyAddress(SearchFragment.this.selectedAddress, true);
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("aifahuo.search_address_item_clicked");

        // Registered only while started, so suggestion broadcasts sent while the fragment is
        // stopped are lost.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(addressReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(addressReceiver);
    }

    @Override
    public int getListType() {
        return requestType;
    }

    @Override
    protected HashMap<String, String> buildParams(int listType) {
        // Returns the live map. listType is not needed because requestType already shaped the
        // map's contents.
        return requestParams;
    }

    @Override
    public HeaderFooterAdapter createAdapter(int type) {
        HeaderFooterAdapter adapter = null;
        // Codes other than 10180, 10200 and 20360 give no adapter.
        switch (type) {
            case 10180:
                adapter = new LineAdapter(getListType(), getContext(), false);
                break;
            case 10200:
                adapter = new SourceAdapter(getListType(), getContext(), this);
                break;
            case 20360:
                adapter = new AddressAdapter(type, getContext());
                break;
        }
        return adapter;
    }

    @Override
    protected int getMaxPage() {
        // Suggestions are limited to a single page; result lists pass -1 to the parent's paging.
        return getListType() == 20360 ? 1 : -1;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return getListType() == 20360 ? super.createItemDecoration() :
                new SpacingDecoration(DensityUtil.dp2px(getContext(), 12.0F));
    }

    @Override
    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_right_text:
                getActivity().finish();
                break;
            case R.id.location_selector:
            case R.id.location_selector_arrow:
                // The checked item is addressDirection - 1, matching selectorLabels.
                new AlertDialog.Builder(getContext(), R.style.Alert)
                        .setSingleChoiceItems(selectorLabels, addressDirection - 1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The analytics event follows the direction in effect when the
                                // item is clicked, before any change.
                                if (1 == SearchFragment.this.addressDirection) {
                                    TCAgent.onEvent(SearchFragment.this.getContext(), "CLICK_SEARCH_ADDR_END");
                                } else if (2 == SearchFragment.this.addressDirection) {
                                    TCAgent.onEvent(SearchFragment.this.getContext(), "CLICK_SEARCH_ADDR_START");
                                }
                                dialog.dismiss();
                                int newDirection = which + 1;
                                // Picking the current direction again only closes the dialog. A
                                // new direction re-runs the query with the same selectedAddress,
                                // which does nothing while that is null.
                                if (addressDirection != newDirection) {
                                    addressDirection = newDirection;
                                    location_selector.setText(selectorLabels[which]);
                                    applyAddress(selectedAddress, false);
                                }
                            }
                        })
                        .show();
                break;
            case R.id.clear:
                // Setting null text fires the watcher, which already clears params and list;
                // clearData then runs once more.
                location.setText(null);
                clearData();
                break;
        }
    }

    @Override
    public void onRequestResult(ApiResponse response) {
        super.onRequestResult(response);
        // Result responses carry a String extra, which buildSummary formats as the count in a
        // one-item header list.
        if (response.getFunc() == 10200 || response.getFunc() == 10180) {
            ArrayList headers = new ArrayList<>(1);
            headers.add(buildSummary((String) response.getExtra()));
            updateData(headers);
        }
    }

    /**
     * Example: direction 2, requestType 10200, an empty box and extra "35" give "从全国出发的货源有 35 个".
     * Any other direction or requestType yields null.
     */
    public String buildSummary(String remarkContent) {
        String region = this.location.getText().toString().trim();
        if (region.length() == 0) {
            region = "全国";
        }
        switch (addressDirection) {
            case 1: {
                switch (requestType) {
                    case 10180:
                        remarkContent = String.format("到%s的专线有 %s 条", region, remarkContent);
                        break;
                    case 10200:
                        remarkContent = String.format("到%s的货源有 %s 个", region, remarkContent);
                        break;
                    default:
                        remarkContent = null;
                        break;
                }
                break;
            }
            case 2: {
                switch (requestType) {
                    case 10180:
                        remarkContent = String.format("从%s出发的专线有 %s 条", region, remarkContent);
                        break;
                    case 10200:
                        remarkContent = String.format("从%s出发的货源有 %s 个", region, remarkContent);
                        break;
                    default:
                        remarkContent = null;
                }
                break;
            }
            default:
                remarkContent = null;
                break;
        }
        return remarkContent;
    }
}
