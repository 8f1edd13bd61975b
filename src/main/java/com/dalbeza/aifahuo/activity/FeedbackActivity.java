/*
 * Collects feedback text and submits it with request 20260, sending the app's versionCode as
 * terminalInfo and source "2". The response is not read: any result shows a success toast and
 * finishes. The toolbar also offers back, a help page in WebActivity and a customer-service call.
 * Input is capped at 1000 characters and must be at least 2 after trimming.
 */
package com.dalbeza.aifahuo.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.request.AppUpdateHandler;
import com.dalbeza.aifahuo.util.AppUtils;

import java.util.HashMap;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private AppUpdateHandler presenter;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.nickname)
    TextView nickname;
    @BindView(R.id.input)
    EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        // Must follow setContentView so the views exist, and must precede setFilters, which needs
        // input bound.
        ButterKnife.bind(this);
        presenter = new AppUpdateHandler(this);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
    }

    @Override
    @OnClick({R.id.toolbar_left_image, R.id.toolbar_right_text, R.id.help, R.id.call_us})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_image:
                finish();
                break;

            case R.id.help:
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", "/userApp/static/faqlist.htm");
                startActivity(intent);
                break;
            case R.id.toolbar_right_text:
                if (validateInput()) {
                    try {
                        // If the app's own package cannot be found, "-1" is sent as terminalInfo
                        // instead.
                        sendFeedback(String.valueOf(getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        sendFeedback("-1");
                    }
                }
                break;
            case R.id.call_us:
                AppUtils.callCustomerService(getContext());
                break;
        }
    }

    private void sendFeedback(String terminalInfo) {
        HashMap<String, String> params = new HashMap<>(3);
        // The text is trimmed here as in validateInput, so the checked length matches what is
        // sent.
        params.put("commentFeedback", input.getText().toString().trim());
        params.put("terminalInfo", terminalInfo);
        params.put("source", "2");
        presenter.request(20260, params);
    }


    private boolean validateInput() {
        String content = input.getText().toString().trim();
        // Example: "  a " trims to "a" with length 1, so a toast is shown and nothing is sent.
        if (content.length() < 2) {
            showToast("内容长度过短");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestResult(ApiResponse response) {
        showToast("您的建议已经成功提交");
        finish();
    }
}
