/*
 * Shows one freight line's details and, when opened for the signed-in user's own line, lets that
 * user edit or delete it. newInstance stores a line id and a user id in the arguments.
 * onViewCreated picks which of them to send with request 10160, and onRequestResult fills the
 * bound views from the returned FreightLine, which stays in lineInfo for the edit, delete and chat
 * actions. Receiving and drop entries go into ViewStub slots that are inflated on demand and
 * tracked through the rev and drp view tags. A successful edit comes back through onActivityResult
 * and reloads the line, and a 10162 response after a delete finishes the activity.
 */
package com.dalbeza.aifahuo.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tendcloud.tenddata.TCAgent;
import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.model.Address;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.model.Contact;
import com.dalbeza.aifahuo.model.FreightLine;
import com.dalbeza.aifahuo.model.RegionSelection;
import com.dalbeza.aifahuo.activity.EditLineActivity;
import com.dalbeza.aifahuo.activity.LoginActivity;
import com.dalbeza.aifahuo.custom.AppDialog;
import com.dalbeza.aifahuo.custom.BorderTextView;
import com.dalbeza.aifahuo.custom.ServiceView;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.request.CarSourceHandler;
import com.dalbeza.aifahuo.helper.DensityUtil;
import com.dalbeza.aifahuo.util.AppUtils;
import com.dalbeza.aifahuo.util.Logger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/**
 * 专线详情
 * 编辑路线
 */

public class LineDetailFragment extends TrackedFragment implements View.OnClickListener {

    @BindView(R.id.company)
    TextView company;
    @BindView(R.id.startCity)
    TextView startCity;
    @BindView(R.id.endCity)
    TextView endCity;

    @BindView(R.id.frequency)
    TextView frequency;
    @BindView(R.id.schedule)
    TextView schedule;
    @BindView(R.id.area)
    TextView area;

    @BindView(R.id.heavy)
    TextView heavy;
    @BindView(R.id.light)
    TextView light;

    @BindView(R.id.service)
    ServiceView service;

    @BindView(R.id.score)
    TextView score;
    @BindView(R.id.trade)
    TextView trade;

    @BindView(R.id.authenticated_icon)
    View authenticatedIcon;
    @BindView(R.id.authenticated_text)
    View authenticatedText;
    @BindView(R.id.duration)
    TextView duration;
    @BindView(R.id.rev)
    TextView rev;
    @BindView(R.id.drp)
    TextView drp;

    @BindView(R.id.cardTop)
    RelativeLayout cardTop;

    @BindView(R.id.rootLayout)
    ScrollView root;

    @BindView(R.id.tools)
    View tools;
    @BindView(R.id.bottom)
    View bottom;

    /**
     * fillTagViews uses an entry's position as the index into these arrays, so slot i always shows
     * entry i of its list.
     */
    private int[] receivingViewIds = {R.id.r1, R.id.r2, R.id.r3, R.id.r4, R.id.r5, R.id.r6, R.id.r7, R.id.r8, R.id.r9, R.id.r10};
    private int[] dropViewIds = {R.id.d1, R.id.d2, R.id.d3, R.id.d4, R.id.d5, R.id.d6, R.id.d7, R.id.d8, R.id.d9, R.id.d10};

    private FreightLine lineInfo;
    private CarSourceHandler requestHelper;

    /**
     * Scroll distance in pixels, converted from 48dp in onCreate, beyond which the edit tools are
     * hidden.
     */
    private int toolsHideOffset;

    /**
     * Both ids are always stored. Callers pass -1 for the one not in use, which the argument
     * getters and onViewCreated treat as absent.
     */
    public static Fragment newInstance(int lineId, int uid) {
        Bundle args = new Bundle();
        args.putInt("lineId", lineId);
        args.putInt("uid", uid);

        LineDetailFragment fragment = new LineDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here so it already exists when onViewCreated issues the first request.
        requestHelper = new CarSourceHandler(this);
        toolsHideOffset = DensityUtil.dp2px(getContext(), 48.0F);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.line_details, container, false);
        // Binding has to finish before onViewCreated, which reads bottom, tools, root, rev and
        // drp.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        HashMap<String, String> data;

        // A line id takes priority over a uid, and only with neither is the line treated as the
        // user's own. Example: newInstance(-1, 7) hides the bottom bar and requests uid 7's line
        // without showing the tools.
        int lineId = getLineIdArg();
        int uid = getUidArg();
        if (lineId != -1) {
            data = new HashMap<>(1);
            data.put("lineId", String.valueOf(lineId));
            requestHelper.request(10160, data);
        } else {
            bottom.setVisibility(View.GONE);
            if (uid != -1) {
                data = new HashMap<>(1);
                data.put("uid", String.valueOf(uid));
                requestHelper.request(10160, data);
            } else {
                // No arguments: show the current user's own line with edit tools
                tools.setVisibility(View.VISIBLE);
                root.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        // Example: with the offset at 144px, scrolling to 150 hides the tools and
                        // scrolling back to 100 shows them. INVISIBLE keeps their layout space, so
                        // content does not jump.
                        int scrollY = root.getScrollY();
                        Logger.debug(String.valueOf(scrollY));
                        if (scrollY > toolsHideOffset) {
                            tools.setVisibility(View.INVISIBLE);
                        } else {
                            tools.setVisibility(View.VISIBLE);
                        }
                    }
                });
                tools.findViewById(R.id.edit).setOnClickListener(this);
                tools.findViewById(R.id.delete).setOnClickListener(this);

                data = new HashMap<>(1);
                // In this case the uid comes from the login session rather than from the
                // arguments.
                data.put("uid", String.valueOf(UserSession.getInstance().getLoginStat().getUid()));
                requestHelper.request(10160, data);
            }
        }
        // A tag of -1 means no receiving or drop slot has been inflated yet. fillTagViews casts
        // these tags to Integer, so they must be set before it first runs.
        rev.setTag(-1);
        drp.setTag(-1);
    }

    @Override
    public void onRequestResult(ApiResponse message) {
        switch (message.getFunc()) {
            case 10160:
                // root is revealed only once line data has arrived. Request 10160 is sent both
                // from onViewCreated and after a successful edit.
                root.setVisibility(View.VISIBLE);
                lineInfo = (FreightLine) message.getObj();

                // Only an auth status of exactly "1" shows the verified badge. A null status also
                // hides it, since the comparison starts from the literal.
                if ("1".equals(lineInfo.getAuthStatus())) {
                    authenticatedIcon.setVisibility(View.VISIBLE);
                    authenticatedText.setVisibility(View.VISIBLE);
                } else {
                    authenticatedIcon.setVisibility(View.INVISIBLE);
                    authenticatedText.setVisibility(View.INVISIBLE);
                }

                company.setText(lineInfo.getOrgName());
                startCity.setText(lineInfo.getStartCity());
                endCity.setText(lineInfo.getEndCity());
                duration.setText(String.format(Locale.CHINA, "在途 %s 小时", lineInfo.getTranLimited()));
                frequency.setText(String.format(Locale.CHINA, "%d 班 / 天", lineInfo.getTranHours()));
                schedule.setText(lineInfo.getTranTimeText());
                showDeliveryRegions(lineInfo.getDelivery());

                heavy.setText(String.format(Locale.CHINA, "价格：重货 %s 元 / 吨", lineInfo.getHeavyPrice()));
                light.setText(String.format(Locale.CHINA, "泡货 %s 元 / 方", lineInfo.getLightPrice()));

                service.setServices(lineInfo.getSortedServices());
                // rev and drp each carry the inflated-slot counter for their own list, so the
                // receiving and drop slots are tracked independently.
                fillTagViews(lineInfo.getReceiving(), receivingViewIds, rev);
                fillTagViews(lineInfo.getDrop(), dropViewIds, drp);

                trade.setText(String.format(Locale.CHINA, "交易 %d 次", lineInfo.getCount()));
                score.setText(String.format(Locale.CHINA, "评价 %.1f 分", lineInfo.getScore()));

                break;

            case 10162:
                // After a successful delete, the session's line status is reset to "0" before the
                // hosting activity closes.
                UserSession.getInstance().getLoginStat().setLineStatus("0");
                showToast("删除专线成功");
                getActivity().finish();
                break;
        }
    }

    /**
     * Entries are split on ';' and their fields on single spaces. Every entry yields an Address,
     * even one with fewer than three fields, which stays empty, so the list size equals the entry
     * count. Example: "A B C;D E F G" gives two addresses, and only the second gets details G. A
     * five-field entry gets province, city and county but no details. Returns null for null or
     * empty input.
     */
    private ArrayList<Address> parseCargoItems(String itemString) {
        ArrayList<Address> addresses = null;
        if (!TextUtils.isEmpty(itemString)) {
            addresses = new ArrayList<>();

            String[] allItems = itemString.split(";");
            for (int i = 0; i < allItems.length; i++) {
                Address item = new Address();
                addresses.add(item);

                String[] itemData = allItems[i].split(" ");
                Logger.debug(String.valueOf(itemData.length));
                if (itemData.length >= 3) {
                    item.setProvince(itemData[0]);
                    item.setCity(itemData[1]);
                    item.setCounty(itemData[2]);

                    if (itemData.length == 4) {
                        item.setDetails(itemData[3]);
                    }
                }
            }
        }

        return addresses;
    }

    /**
     * Groups are split on ',' and each group into ';'-separated entries of exactly three
     * space-separated parts. Each entry overwrites the group's province and city but adds its
     * county, so one RegionSelection collects a group's counties. Example: "P C X;P C Y,Q D Z"
     * yields P C with X and Y, and Q D with Z. A group whose entries all lack three parts still
     * adds an empty selection.
     */
    private ArrayList<RegionSelection> parseRegions(String regionString) {
        ArrayList<RegionSelection> allRegion = null;
        if (!TextUtils.isEmpty(regionString)) {
            allRegion = new ArrayList<>();

            String[] regionGroups = regionString.split(",");
            for (int i = 0; i < regionGroups.length; i++) {
                RegionSelection item = new RegionSelection();
                allRegion.add(item);

                String[] regionData = regionGroups[i].split(";");
                for (int k = 0; k < regionData.length; k++) {
                    String[] counties = regionData[k].split(" ");
                    if (counties.length == 3) {
                        item.setProvince(counties[0]);
                        item.setCity(counties[1]);
                        item.addCounty(counties[2]);
                    }
                }
            }
        }

        return allRegion;
    }

    /**
     * Joins the display names with newlines, with none after the last. If parsing returns null,
     * the area text is left unchanged, so text from an earlier load stays.
     */
    private void showDeliveryRegions(String deliveryString) {
        ArrayList<RegionSelection> regions = parseRegions(deliveryString);
        if (regions != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < regions.size(); i++) {
                RegionSelection item = regions.get(i);

                builder.append(item.getDisplayName());
                if (i != regions.size() - 1) {
                    builder.append('\n');
                }
            }

            area.setText(builder.toString());
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.edit:
                // As for delete: nothing to edit until the line has loaded.
                if (lineInfo == null) {
                    showToast("未获取到专线信息");
                    break;
                }
                // Request code 300 lets onActivityResult reload the line when the editor returns
                // RESULT_OK.
                Intent intent = new Intent(getContext(), EditLineActivity.class);
                intent.putExtra("mode", 2);
                intent.putExtra("lineId", String.valueOf(lineInfo.getLineId()));
                intent.putExtra("orgName", lineInfo.getOrgName());

                intent.putExtra("startCity", lineInfo.getStartCity());
                intent.putExtra("startProvince", lineInfo.getStartProvince());
                intent.putExtra("startCounty", lineInfo.getStartCounty());

                intent.putExtra("heavyPrice", lineInfo.getHeavyPrice());
                intent.putExtra("lightPrice", lineInfo.getLightPrice());
                intent.putExtra("tranLimited", lineInfo.getTranLimited());

                intent.putExtra("tranHours", lineInfo.getTranHours());
                intent.putExtra("service", lineInfo.getService());
                intent.putExtra("tranTime", lineInfo.getTranTime());
                // joinNamePairs calls size() on the contact list, so getContact() must return a
                // list here, even an empty one.
                intent.putExtra("contact", joinNamePairs(lineInfo.getContact()));

                intent.putExtra("delivery", lineInfo.getDelivery());

                intent.putExtra("receiving", lineInfo.getReceiving());
                intent.putExtra("drop", lineInfo.getDrop());

                startActivityForResult(intent, 300);
                break;

            case R.id.delete:
                AppDialog.Builder builder = new AppDialog.Builder(getContext());
                builder.setTitle("确定要删除专线吗?")
                        .setRightButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // The check runs when the user confirms, not when the dialog
                                // opens, so a line that loads in between can still be deleted.
                                if (lineInfo == null) {
                                    showToast("未获取到专线信息");
                                } else {
                                    HashMap<String, String> data = new HashMap<>(1);
                                    data.put("lineId", String.valueOf(lineInfo.getLineId()));
                                    // Request 10162 is the delete; its success is handled in
                                    // onRequestResult.
                                    requestHelper.request(10162, data);
                                }
                            }
                        }).setLeftButton("取消", null).show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code, such as a cancelled edit, leaves the shown data untouched.
        if (resultCode == Activity.RESULT_OK) {
            HashMap<String, String> postData;
            switch (requestCode) {
                case 300:
                    postData = new HashMap<>(1);
                    // Reloads by the session uid, which matches the own-line case of
                    // onViewCreated, the only case in which the edit tools are shown.
                    postData.put("uid", String.valueOf(UserSession.getInstance().getLoginStat().getUid()));
                    requestHelper.request(10160, postData);
                    break;
            }
        }
    }

    /**
     * Builds one "name phone" string per contact, in list order. An empty list gives an empty
     * array.
     */
    private String[] joinNamePairs(ArrayList<Contact> switchboards) {
        String[] availableSwitchboards = new String[switchboards.size()];
        for (int i = 0; i < availableSwitchboards.length; i++) {
            Contact contact = switchboards.get(i);
            availableSwitchboards[i] = contact.getContact() + " " + contact.getPhone();
        }
        return availableSwitchboards;
    }

    // The view's tag holds the highest index whose ViewStub has already been inflated
    private void fillTagViews(String text, int[] viewIds, View idContainer) {
        ArrayList<Address> items = parseCargoItems(text);
        if (items != null) {
            // Example: with a tag of 2, slots 0 to 2 already exist as BorderTextViews. For five
            // items, slots 0 to 2 are found directly, slots 3 and 4 are inflated from stubs, and
            // the tag ends at 4.
            int maxViewsId = (Integer) idContainer.getTag();

            for (int i = 0; i < items.size(); i++) {
                BorderTextView itemView;
                if (i <= maxViewsId) {
                    itemView = root.findViewById(viewIds[i]);
                } else {
                    ViewStub stub = root.findViewById(viewIds[i]);
                    itemView = (BorderTextView) stub.inflate();
                    // Once inflated, the stub is no longer in the layout. Giving the new view the
                    // stub's id lets later loads find it under that same id.
                    itemView.setId(viewIds[i]);
                    idContainer.setTag(i);
                }

                itemView.setText(items.get(i).getFullAddress());
                itemView.setVisibility(View.VISIBLE);

                int paddingY = DensityUtil.dp2px(getContext(), 4.0F);
                itemView.setPadding(0, paddingY, 0, paddingY);
                // Draw config 0 is set only on the last entry shown; the other slots are not
                // touched by this call.
                if (i == items.size() - 1) {
                    itemView.setDrawConfig(0);
                }
            }
        }
        // Slots that an earlier load inflated and this one does not fill are hidden.
        for (int i = items == null ? 0 : items.size(); i <= (Integer) idContainer.getTag(); i++) {
            // With a tag of 4 and two items, slots 2 to 4 are hidden. With no items, every
            // inflated slot is hidden, and a tag of -1 leaves the loop empty.
            root.findViewById(viewIds[i]).setVisibility(View.GONE);
        }
    }

    private int getLineIdArg() {
        // A missing key reads as -1, the value onViewCreated treats as absent.
        return getArguments().getInt("lineId", -1);
    }

    private int getUidArg() {
        return getArguments().getInt("uid", -1);
    }

    private static Comparator<String> lengthComparator = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            return compareByLength(lhs, rhs);
        }

        public int compareByLength(String lhs, String rhs) {
            return lhs.length() - rhs.length();
        }
    };

    @Override
    public void onToolbarClick(int viewId) {
        // The right toolbar image opens a chat with the line owner's uid only when logged in and
        // the line has loaded. TCAgent records the event only when the chat actually opens, and a
        // logged-out user is sent to LoginActivity instead.
        switch (viewId) {
            case R.id.toolbar_right_image:
                if (UserSession.getInstance().isLoggedIn()) {
                    if (lineInfo == null) {
                        showToast("获取专线信息失败");
                    } else {
                        TCAgent.onEvent(getContext(), "CLICK_LINE_DETAIL_CHAT");
                        AppUtils.openChat(getContext(), lineInfo.getUid(), 2);
                    }
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
