/*
 * Signs a user in either by login name and password or by phone and SMS code, both on one screen
 * that switches between them. Each click builds a request map and hands it to the UserInfoHandler
 * with a request code. The handler answers through showProgress, onRequestResult, onError and
 * onRequestFailed, which this class overrides to drive the VerifyCodeHelper countdown and to close
 * the screen on success. The countdown is paused and resumed with the activity's own lifecycle.
 */
package com.dalbeza.aifahuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.TextItem;
import com.dalbeza.aifahuo.helper.VerifyCodeHelper;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.request.UserInfoHandler;

import java.util.HashMap;

/**
 * Login screen: by login name and password (10005), or by phone and SMS code (10002, the code sent
 * by 10001). A successful login finishes with RESULT_OK.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextItem username;
    private TextItem password;
    private TextItem phone;
    private TextItem smsCode;
    private TextView switchMode;

    /**
     * False at start, so the name and password fields form the first mode; each switch_mode click
     * flips it, and the four fields' visibility and the label follow it.
     */
    private boolean smsMode;
    private VerifyCodeHelper smsCountdown;
    private UserInfoHandler loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        username = (TextItem) findViewById(R.id.username);
        password = (TextItem) findViewById(R.id.password);
        phone = (TextItem) findViewById(R.id.phone);
        smsCode = (TextItem) findViewById(R.id.sms_code);
        switchMode = (TextView) findViewById(R.id.switch_mode);
        for (int id : new int[]{R.id.login, R.id.switch_mode, R.id.forget_password, R.id.register, R.id.toolbar_left_image}) {
            findViewById(id).setOnClickListener(this);
        }
        password.setEditTextInputType(InputType.TYPE_CLASS_TEXT, true);

        loginPresenter = new UserInfoHandler(this);
        // The helper watches the phone and code fields; its submit-enabled callback is left empty
        // because the login button is not tied to it here.
        smsCountdown = new VerifyCodeHelper(phone, smsCode, this, new VerifyCodeHelper.InputListener() {
            @Override
            public void onSubmitEnabledChanged(boolean enabled) { }

            @Override
            public void onPhoneConfirmed(String phoneNumber) {
                // The send button is disabled before 10001 goes out so it cannot be tapped again
                // while that request is pending; the countdown itself starts only when
                // showProgress reports 10001.
                smsCode.disableView(R.id.state_button);
                HashMap<String, String> map = new HashMap<>(1);
                // The number is read again from the phone field, not taken from the callback's
                // argument.
                map.put("mobile", phone.getSecondEditText());
                loginPresenter.request(10001, map);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown follows the screen: paused when the activity leaves the foreground,
        // resumed in onResume.
        smsCountdown.pauseCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        smsCountdown.resumeCountdown();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left_image:
                finish();
                break;
            case R.id.switch_mode:
                smsMode = !smsMode;
                username.setVisibility(smsMode ? View.GONE : View.VISIBLE);
                password.setVisibility(smsMode ? View.GONE : View.VISIBLE);
                phone.setVisibility(smsMode ? View.VISIBLE : View.GONE);
                smsCode.setVisibility(smsMode ? View.VISIBLE : View.GONE);
                switchMode.setText(smsMode ? "账号密码登录" : "短信验证码登录");
                break;
            case R.id.login:
                // Capacity two fits either pair of fields, mobile and verifyCode or loginName and
                // pwd.
                HashMap<String, String> map = new HashMap<>(2);
                if (smsMode) {
                    // An SMS login is sent only when the helper accepts both the number and the
                    // code; otherwise nothing is sent from here.
                    if (smsCountdown.validatePhone() && smsCountdown.validateCode()) {
                        map.put("mobile", phone.getSecondEditText());
                        map.put("verifyCode", smsCode.getSecondEditText());
                        loginPresenter.request(10002, map);
                    }
                } else if (username.getSecondEditText().length() == 0) {
                    showToast("请输入用户名");
                } else if (password.getSecondEditText().length() == 0) {
                    showToast("请输入密码");
                } else {
                    map.put("loginName", username.getSecondEditText());
                    map.put("pwd", password.getSecondEditText());
                    loginPresenter.request(10005, map);
                }
                break;
            case R.id.forget_password:
                startActivity(new Intent(getContext(), VerifyPhoneActivity.class).putExtra("forWhat", 1));
                break;
            case R.id.register:
                startActivity(new Intent(getContext(), RegisterActivity.class));
                // Registering replaces this screen, so going back from the register screen does
                // not return here.
                finish();
                break;
        }
    }

    @Override
    public void showProgress(int func) {
        // As on the register screen, the countdown starts once 10001 has sent the code.
        if (func == 10001) {
            // For 10001 the base progress indicator is not shown; the running countdown takes its
            // place on the send button.
            smsCountdown.startCountdown();
        } else {
            super.showProgress(func);
        }
    }

    @Override
    public void onRequestResult(ApiResponse response) {
        // Only the two login codes close the screen; a 10001 result leaves it open so the received
        // code can be typed.
        if (response.getFunc() == 10002 || response.getFunc() == 10005) {
            showToast("登录成功");
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onError(ApiResponse response) {
        if (response.getFunc() == 10001) {
            // A failed send of the code resets the countdown so the number can be sent again.
            smsCountdown.resetCountdown();
        }
    }

    @Override
    public void onRequestFailed(ApiResponse response) {
        // A failed request is handled exactly like an error reply, so a failed 10001 also resets
        // the countdown.
        onError(response);
    }
}
