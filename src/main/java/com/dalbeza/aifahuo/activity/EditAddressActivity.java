/*
 * Lets the user pick an address either from the device location or from a region selector plus
 * typed details, and returns it to the caller. onCreate reads the mode from the "forWhat" extra.
 * Mode 1 starts a location request and shows the toggle between located and selected address; mode
 * 2 opens with a passed-in address and shows only the manual fields. switchAddressType and the
 * selector's result keep addressType and selectedAddress current. The toolbar's right text calls
 * buildResultAddress and, when it returns an address, writes it into the result intent with
 * RESULT_OK.
 */
package com.dalbeza.aifahuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.helper.LocationHelper;
import com.dalbeza.aifahuo.model.Address;
import com.dalbeza.aifahuo.custom.TextItem;
import com.dalbeza.aifahuo.custom.Toolbar;
import com.dalbeza.aifahuo.util.ActivityHost;
import com.dalbeza.aifahuo.util.callback.LocationCallbackAdapter;

/**
 * 编辑地址的界面
 */
public class EditAddressActivity extends BaseActivity implements View.OnClickListener, ActivityHost {

    @BindView(R.id.auto_address)
    TextItem autoAddress;
    @BindView(R.id.select_address)
    TextItem selectAddress;
    @BindView(R.id.details)
    TextItem details;
    @BindView(R.id.auto)
    TextItem auto;
    @BindView(R.id.manual)
    TextItem manual;

    /**
     * Created only in mode 1, so it stays null in mode 2.
     */
    private LocationHelper locator;
    /**
     * Set by the location callback; buildResultAddress returns it when addressType is 1.
     */
    private Address locatedAddress;

    private final int autoMode = 1;
    private final int manualMode = 2;
    /**
     * mode picks the layout once in onCreate; addressType (1 located, 2 selected, 0 until set)
     * later decides which address is returned.
     */
    private int mode;
    private int addressType;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_address);
        ButterKnife.bind(this);

        // A missing extra falls back to 1. Any value other than 1 or 2 skips both branches and
        // leaves addressType at 0, which buildResultAddress handles like manual.
        mode = getIntent().getIntExtra("forWhat", autoMode);
        switch (mode) {
            case autoMode:
                // The located-address choice is marked before any location arrives.
                switchAddressType(true);
                locator = new LocationHelper(this, new LocationCallbackAdapter() {
                    @Override
                    public void onAddressResolved(Address address) {
                        // Each resolved address updates the shown text and also replaces the one
                        // that will be returned.
                        autoAddress.setTextStart(address.getFullAddress());
                        locatedAddress = address;
                    }

                    @Override
                    public void onLocationFailed() {
                        showToast("定位失败");
                    }
                });
                locator.requestLocation();
                break;
            case manualMode:      //编辑地址
                // Manual is the only choice here, so the toggle items are hidden and the region
                // field is made clickable directly rather than through switchAddressType.
                addressType = 2;
                toolbar.setTitle("编辑地址");
                autoAddress.setVisibility(View.GONE);
                auto.setVisibility(View.GONE);
                manual.setVisibility(View.GONE);
                Address address = Address.fromIntent(getIntent());      //获取传过来的数据
                setSelectedAddress(address);
                selectAddress.setOnClickListener(this);
                details.setSecondEditText(address.getDetails());
                details.setSelection();
                break;
            default:
                break;
        }
        // Applies in every mode: details input is capped at 50 characters, while
        // buildResultAddress requires at least 5.
        details.getSecondEdit().setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
    }

    /**
     * 点击事件
     */
    @Override
    @OnClick({R.id.toolbar_left_image, R.id.toolbar_right_text, R.id.auto, R.id.manual})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_image:
                finish();
                break;
            case R.id.toolbar_right_text:
                // buildResultAddress shows its own toast and returns null on invalid input, so the
                // screen stays open in that case.
                Address address = buildResultAddress();
                if (address != null) {
                    Intent intent = new Intent();
                    Address.writeToIntent(intent, address);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.auto:
                switchAddressType(true);
                break;
            case R.id.manual:
                switchAddressType(false);
                break;
            // This id is not in the @OnClick list; the case is reached through the listener that
            // manual mode or switchAddressType(false) sets on selectAddress.
            case R.id.select_address:
                Intent intent = new Intent(getContext(), AddressSelectorActivity.class);
                // Passes the current selection, which may still be null, so the selector can start
                // from it.
                AddressSelectorActivity.putSummaryExtras(intent, selectedAddress);
                startActivityForResult(intent, REQ_SELECT_ADDRESS);
                break;
            default:
                break;
        }
    }

    /**
     * Acts as a two-way radio by swapping the selected and unselected circle icons. Located mode
     * also blocks editing of details and clicks on the region field, and manual mode turns both
     * back on.
     */
    private void switchAddressType(boolean isAuto) {
        if (isAuto) {
            addressType = 1;
            ((ImageView) auto.findViewById(R.id.icon_at_start)).setImageResource(R.drawable.ic_yuan_sel);
            ((ImageView) manual.findViewById(R.id.icon_at_start)).setImageResource(R.drawable.ic_yuan_nor);
            EditText editText = details.findViewById(R.id.edit_second);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            selectAddress.setOnClickListener(null);
        } else {
            addressType = 2;
            ((ImageView) auto.findViewById(R.id.icon_at_start)).setImageResource(R.drawable.ic_yuan_nor);
            ((ImageView) manual.findViewById(R.id.icon_at_start)).setImageResource(R.drawable.ic_yuan_sel);
            EditText editText = details.findViewById(R.id.edit_second);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            selectAddress.setOnClickListener(this);
        }
    }

    private Address selectedAddress;
    private static final int REQ_SELECT_ADDRESS = 200;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any RESULT_OK result with address data replaces the
        // selection.
        if (resultCode == RESULT_OK)
            setSelectedAddress(Address.fromIntent(data));
    }

    /**
     * Precondition: address is non-null, since its region text is read at once for the end text.
     */
    private void setSelectedAddress(Address address) {
        selectedAddress = address;
        selectAddress.setTextEnd(selectedAddress.getRegionText());
    }

    /**
     * Returns null after a toast when nothing usable exists. Located mode returns the located
     * address as it is and ignores the details field. Otherwise a region must be chosen and
     * details must have at least 5 characters: "abcd" is rejected, while "abcde" is written into
     * selectedAddress, which is changed in place and returned.
     */
    private Address buildResultAddress() {
        Address result = null;
        if (addressType == 1) {    //定位的地址
            if (locatedAddress == null) {
                showToast("定位失败,请手动选择地址");
            } else result = locatedAddress;
        } else {
            if (selectedAddress == null)
                showToast("请选择地址");
            else {
                if (details.getSecondEditText().length() < 5)
                    showToast("详细地址应至少为5个字");
                else {
                    selectedAddress.setDetails(details.getSecondEditText());
                    result = selectedAddress;
                }
            }
        }

        return result;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public void startForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
