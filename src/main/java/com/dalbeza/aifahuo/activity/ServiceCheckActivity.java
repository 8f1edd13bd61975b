/*
 * Lets the user pick service requirements by toggling a fixed set of checkable text views,
 * preselected from a space-separated "service" extra. Tapping a service view toggles it, and the
 * toolbar's right text gathers the checked labels into one space-separated string. When the
 * "forWhat" extra is 1 or absent, that string is sent to the server with the current chat user and
 * the "targetId" extra, and the reply arrives in onRequestResult. Any other forWhat value returns
 * the string directly. Both paths finish with RESULT_OK and a "service" extra.
 */
package com.dalbeza.aifahuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.CheckableText;
import com.dalbeza.aifahuo.custom.Toolbar;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.request.ItemListRequest;

import io.rong.imkit.RongIM;

import java.util.HashMap;

//服务需求填写
public class ServiceCheckActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private String targetId;
    private ItemListRequest presenter;

    /**
     * The order of this array sets the order of labels in the string that getSelectedServices
     * builds. Every id must name a CheckableText in the layout, since initViews and
     * getSelectedServices cast each lookup to that type.
     */
    private int[] serviceViewIds = {R.id.tv_get, R.id.tv_package, R.id.tv_send, R.id.tv_unload,
            R.id.tv_into_warehouse, R.id.tv_into_market, R.id.tv_follow, R.id.tv_insurance,
            R.id.tv_paytype_month, R.id.tv_daofu, R.id.tv_invoice, R.id.tv_receipt};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_check);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        targetId = getIntent().getStringExtra("targetId");
        presenter = new ItemListRequest(this);
        // The same forWhat test appears again in onClick, where it chooses between sending the
        // selection to the server and returning it directly to the caller.
        if(getIntent().getIntExtra("forWhat",1) != 1) {
            toolbar.setRightTextButton("保存");
        }
        for (int i = 0; i < serviceViewIds.length; i++) {
            findViewById(serviceViewIds[i]).setOnClickListener(this);
        }
        String services = getIntent().getStringExtra("service");
        if (services != null) {
            // Each token is compared with the view labels in array order, and only the first
            // matching view is checked. A token that matches no label changes nothing.
            for (String service : services.split(" ")) {
                for (int id : serviceViewIds) {
                    CheckableText tv = (CheckableText) findViewById(id);
                    if (service.equals(tv.getText())) {
                        tv.setChecked(true);
                        break;
                    }
                }
            }
        }
    }

    @Override
    @OnClick({R.id.toolbar_left_image, R.id.toolbar_right_text})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_image:
                finish();
                break;
            case R.id.toolbar_right_text:
                String selectedServices = getSelectedServices();
                // isEmpty catches the case where no view is checked, because getSelectedServices
                // then returns an empty string.
                if(TextUtils.isEmpty(selectedServices)) {
                    showToast("请选择服务需求");
                } else {
                    if(getIntent().getIntExtra("forWhat",1) == 1) {
                        // The capacity of 3 matches the three entries put below. The response
                        // arrives in onRequestResult, and that method is what finishes the screen
                        // on this path.
                        HashMap<String, String> map = new HashMap<>(3);
                        map.put("server", selectedServices);
                        map.put("from", RongIM.getInstance().getCurrentUserId());
                        map.put("to", targetId);
                        presenter.request(10224, map);
                    } else {
                        Intent data = new Intent();
                        data.putExtra("service", selectedServices);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
                break;
            default:
                // Service views reach this branch because initViews registered this activity as
                // their click listener. The instanceof check keeps any other view id from being
                // cast.
                if (v instanceof CheckableText) {
                    CheckableText tv = (CheckableText) v;
                    tv.toggle();
                }
                break;
        }
    }

    /**
     * Appends each checked label followed by a space, then trims the trailing space. With the
     * first and third views checked, the result is their two labels joined by one space. With none
     * checked, the result is an empty string.
     */
    private String getSelectedServices() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < serviceViewIds.length; i++) {
            CheckableText tv = (CheckableText) findViewById(serviceViewIds[i]);
            if (tv.isChecked()) {
                builder.append(tv.getText()).append(" ");
            }
        }
        return builder.toString().trim();
    }

    @Override
    public void onRequestResult(ApiResponse response) {
        // Rebuilds the string from the views' current checked state rather than reusing the string
        // that was sent. It then returns that string to the caller, the same way the non-server
        // path does.
        Intent data = new Intent();
        data.putExtra("service", getSelectedServices());
        setResult(RESULT_OK, data);
        finish();
    }
}
