/*
 * Collects receiving and drop addresses for a line and submits them together with the line's other
 * fields from the launching intent. Each list has ten ViewStub slots, and the index of its last
 * filled slot is kept as the Integer tag of its add entry (-1 when empty). addAddressRow inflates
 * the next slot with an Address tag, and joinAddresses reads the slots back into one string.
 * Addresses arrive from EditAddressActivity through onActivityResult. Saving validates the lists,
 * sends request 10161, and the response closes the activity with the mode as its result. In mode
 * 2, existing rows are restored from intent strings first.
 */
package com.dalbeza.aifahuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.custom.TextItem;
import com.dalbeza.aifahuo.custom.Toolbar;
import com.dalbeza.aifahuo.model.Address;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.request.CarSourceHandler;

import java.util.HashMap;

/**
 * 添加收货地址
 */

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.add_rev)
    TextItem addRev;
    @BindView(R.id.add_drp)
    TextItem addDrp;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private CarSourceHandler presenter;
    /**
     * Defaults to 1 when the launching intent has no mode extra.
     */
    private int mode; // 1 - 新建专线 , 2 - 编辑专线

    /**
     * Slot ids in fill order: slot index i holds the row added when the tag reaches i, and the
     * length of 10 caps each list.
     */
    private int[] receivingViewIds = new int[]{R.id.r1, R.id.r2, R.id.r3, R.id.r4, R.id.r5,
            R.id.r6, R.id.r7, R.id.r8, R.id.r9, R.id.r10};

    private int[] dropViewIds = new int[]{R.id.d1, R.id.d2, R.id.d3, R.id.d4, R.id.d5,
            R.id.d6, R.id.d7, R.id.d8, R.id.d9, R.id.d10};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_address);
        ButterKnife.bind(this);

        // The -1 tags mean "no rows yet", so the first addAddressRow fills index 0. They must be
        // set before initFromIntent, because restoring rows reads these tags.
        addRev.setTag(-1);
        addDrp.setTag(-1);
        presenter = new CarSourceHandler(this);
        initFromIntent();
    }

    private void initFromIntent() {
        mode = getIntent().getIntExtra("mode", 1);
        if (mode == 2) {
            toolbar.setRightTextButton("保存");
            // Only mode 2 restores rows, and it calls split on these extras directly, so both must
            // be present in that mode.
            restoreAddresses(getIntent().getStringExtra("drop"), addDrp, dropViewIds);
            restoreAddresses(getIntent().getStringExtra("receiving"), addRev, receivingViewIds);
        }
    }

    private void restoreAddresses(String addresses, View entry, int[] slotIds) {
        // Rows are separated by ';' and the four fields within a row by single spaces, so "p c x
        // d;p2 c2 x2 d2" restores two Addresses. Rows past the tenth are ignored, and a row
        // without exactly four parts is skipped, including one whose detail contains a space.
        String[] arr = addresses.split(";");
        int len = Math.min(slotIds.length, arr.length);
        String[] addr;

        for (int i = 0; i < len; i += 1) {
            addr = arr[i].split(" ");
            if(addr.length != 4) {
                continue;
            }
            addAddressRow(new Address(addr[0], addr[1], addr[2], addr[3]), entry, slotIds);
        }
    }

    @Override
    @OnClick({ R.id.toolbar_left_image, R.id.toolbar_right_text, R.id.add_rev, R.id.add_drp })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_image: {
                finish();
                break;
            }

            case R.id.toolbar_right_text: {
                // validateInput requires at least one row in each list, showing a toast and
                // sending nothing otherwise.
                if (validateInput()) {
                    HashMap<String, String> args = new HashMap<>();

                    if (mode == 2) {
                        // Only an edit sends lineId, which is read from the intent that opened
                        // this activity.
                        args.put("lineId", getIntent().getStringExtra("lineId"));
                    }

                    args.put("drop", joinAddresses(addDrp, dropViewIds));
                    args.put("receiving", joinAddresses(addRev, receivingViewIds));
                    args.put("orgName", getIntent().getStringExtra("orgName"));
                    args.put("startProvince", getIntent().getStringExtra("startProvince"));
                    args.put("startCity", getIntent().getStringExtra("startCity"));
                    args.put("startCounty", getIntent().getStringExtra("startCounty"));
                    args.put("delivery", getIntent().getStringExtra("delivery"));
                    args.put("heavyPrice", getIntent().getStringExtra("heavyPrice"));
                    args.put("lightPrice", getIntent().getStringExtra("lightPrice"));
                    args.put("tranService", getIntent().getStringExtra("tranService"));
                    args.put("tranLimited", getIntent().getStringExtra("tranLimited"));
                    args.put("tranHours", getIntent().getStringExtra("tranHours"));
                    args.put("tranTime", getIntent().getStringExtra("tranTime"));
                    args.put("contact", getIntent().getStringExtra("contact"));
                    args.put("phone", getIntent().getStringExtra("phone"));
                    presenter.request(10161, args);
                }
                break;
            }

            // R.id.edit is not in @OnClick; these clicks come from the listener addAddressRow puts
            // on each row's edit button. The row's id is remembered so the 303 result can update
            // that row.
            case R.id.edit: {
                View entry = (View) v.getParent();
                editingViewId = entry.getId();
                Address address = (Address) entry.getTag();
                Intent intent = new Intent(this.getContext(), EditAddressActivity.class);
                Address.writeToIntent(intent, address);
                intent.putExtra("forWhat", 2);
                startActivityForResult(intent, 303);
                break;
            }

            case R.id.add_rev: {
                Intent intent = new Intent(this.getContext(), EditAddressActivity.class);
                startActivityForResult(intent, 301);
                break;
            }

            case R.id.add_drp: {
                Intent intent = new Intent(this.getContext(), EditAddressActivity.class);
                startActivityForResult(intent, 302);
                break;
            }
        }
    }

    // 拼接地址
    private String joinAddresses(View entry, int[] slotIds) {
        // The tag is the index of the last filled slot, so the loop runs count + 1 times. For
        // example, tag 1 joins slots 0 and 1 as "a b c d;e f g h", the same format
        // restoreAddresses reads. It is only reached after validateInput, so count is at least 0.
        int count = (int) entry.getTag();
        StringBuilder builder = new StringBuilder();
        Address address;

        for (int i = 0; i <= count; i += 1) {
            address = (Address) findViewById(slotIds[i]).getTag();
            builder.append(address.getProvince()).append(" ")
                    .append(address.getCity()).append(" ")
                    .append(address.getCounty()).append(" ")
                    .append(address.getDetails());
            if (i != count){
                builder.append(";");
            }
        }
        return builder.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed edits change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 301: {
                Address address = Address.fromIntent(data);
                addAddressRow(address, addRev, receivingViewIds);
                break;
            }
            case 302: {
                Address address = Address.fromIntent(data);
                addAddressRow(address, addDrp, dropViewIds);
                break;
            }
            case 303: {
                // The stored id is the slot id that addAddressRow gave the row. If no view is
                // found, nothing is changed and the id is kept.
                View v = findViewById(editingViewId);
                if (v != null) {
                    Address address = Address.fromIntent(data);
                    v.setTag(address);
                    ((TextView) v.findViewById(R.id.address)).setText(address.getFullAddress());
                    editingViewId = 0;
                }
                break;
            }
        }
    }

    private boolean validateInput() {
        boolean ret = true;

        // A tag below 0 means the list has no rows yet.
        if ((Integer)addRev.getTag() < 0) {
            showToast("请添加收货地址");
            ret = false;
        }

        else if ((Integer)addDrp.getTag() < 0) {
            showToast("请添加落货地址");
            ret = false;
        }

        return ret;
    }

    /**
     * Id of the row whose edit screen is open, 0 when none; set by an edit click and cleared by
     * the 303 result.
     */
    private int editingViewId = 0;

    private void addAddressRow(Address address, View entry, int[] slotIds) {
        // A null address adds no row and leaves the count unchanged.
        if (address == null) {
            showToast("未获取到地址");
            return;
        }

        int count = (int) entry.getTag();
        count += 1;

        // The count runs from 0 to 9. A tenth call cannot happen through the UI, because the entry
        // is hidden once index 9 is filled.
        if (count < 10) {
            // Before inflation the slot id finds the ViewStub. The inflated view replaces the stub
            // and is given the same id, so later lookups by slot id find the row itself.
            ViewStub stub = (ViewStub) findViewById(slotIds[count]);
            View view = stub.inflate();
            view.setId(slotIds[count]);
            view.setTag(address);
            TextView addr = view.findViewById(R.id.address);
            addr.setText(address.getFullAddress());
            View edit = view.findViewById(R.id.edit);
            // The row's edit button is routed to this activity's onClick, where it is handled by
            // the R.id.edit case.
            edit.setOnClickListener(this);
            entry.setTag(count);
            // Once the tenth slot is filled, the add entry is hidden so no more rows can be
            // requested.
            if (count == 9) {
                entry.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRequestResult(ApiResponse response) {
        // Any response to 10161 is handled as success: the session's line status is set to "1" and
        // the mode is returned to the caller.
        UserSession.getInstance().getLoginStat().setLineStatus("1");
        Intent data = new Intent();
        // Creating a line closes without a toast; only an edit confirms with one.
        if (mode == 1) {
            data.putExtra("mode", 1);
        }
        else {
            data.putExtra("mode", 2);
            showToast("修改专线成功");
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
