/*
 * Runs the sign-up screen. It checks the name, phone, password and SMS code the user typed, sends
 * them through UserInfoHandler, and drives a VerifyCodeHelper countdown for the code request.
 * Results come back through showProgress, onRequestResult and onRequestFailed, keyed by request
 * code. Code 10003 carries the phone number and starts the countdown, or resets it on failure.
 * Code 10004 carries the full form and closes the screen with RESULT_OK on success. The register
 * button starts disabled and is switched only by the helper's onSubmitEnabledChanged callback.
 */
package com.dalbeza.aifahuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.TextItem;
import com.dalbeza.aifahuo.custom.Toolbar;
import com.dalbeza.aifahuo.helper.RolePreference;
import com.dalbeza.aifahuo.helper.VerifyCodeHelper;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.request.UserInfoHandler;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.username) TextItem username;
    @BindView(R.id.password) TextItem password;
    @BindView(R.id.phone) TextItem phone;
    @BindView(R.id.sms_code) TextItem smsCode;
    @BindView(R.id.register) TextView register;
    @BindView(R.id.toolbar) Toolbar toolbar;


    private VerifyCodeHelper smsCountdown;
    private UserInfoHandler registerPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        ButterKnife.bind(this);
        // initViews reads the bound fields and hands phone and smsCode to VerifyCodeHelper, so it
        // must run after ButterKnife.bind.
        initViews();
    }

    private void initViews()
    {


        // These caps mirror the 10 and 16 upper bounds that checkUsername and checkPassword test
        // at submit time.
        username.setEditTextMaxLength(10);
        password.setEditTextMaxLength(16);
        password.setEditTextInputType(InputType.TYPE_CLASS_TEXT, true);
        // The end icon is wired here rather than through @OnClick, so icon_at_end reaches onClick
        // by this listener only.
        password.setViewClickListener(R.id.icon_at_end, this);
        register.setEnabled(false);

        registerPresenter = new UserInfoHandler(this);
        smsCountdown = new VerifyCodeHelper(phone, smsCode, this, new VerifyCodeHelper.InputListener() {
            @Override
            public void onSubmitEnabledChanged(boolean enabled) {
                register.setEnabled(enabled);
            }

            @Override
            public void onPhoneConfirmed(String phoneNumber) {
                smsCode.disableView(R.id.state_button);
                HashMap<String, String> map = new HashMap<>(1);
                // Sends the text read from the phone field now, not the phoneNumber argument passed by
                // the helper.
                map.put("mobile", phone.getSecondEditText());
                registerPresenter.request(10003, map);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown is paused and resumed in step with the activity's lifecycle.
        smsCountdown.pauseCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        smsCountdown.resumeCountdown();
    }

    @Override
    @OnClick({R.id.register, R.id.login, R.id.toolbar_left_image, R.id.app_protocol})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_at_end:
                // Toggle between hidden and visible password
                if ((password.getSecondEdit().getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                    password.setEndIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_mimakelian));
                    password.setEditTextInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    password.setEndIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_mimabukejian));
                    password.setEditTextInputType(InputType.TYPE_CLASS_TEXT, true);
                }
                password.setSelection();
                break;
            case R.id.toolbar_left_image:
                finish();
                break;
            case R.id.register:
                // The && chain stops at the first failing check, in the order name, phone,
                // password, code, so only one toast appears. For example, a 1-character name with
                // a bad phone toasts only about the name.
                if (checkUsername() && checkPhone() && checkPassword() && checkSmsCode()) {
                    HashMap<String, String> map = new HashMap<>(4);
                    map.put("loginName", username.getSecondEditText());
                    map.put("mobile", phone.getSecondEditText());
                    // The role is read from RolePreference at submit time and sent as its decimal
                    // string.
                    map.put("userRole", String.valueOf(RolePreference.getInstance().getRole(getContext())));
                    map.put("pwd", password.getSecondEditText());
                    map.put("verifyCode", smsCode.getSecondEditText());
                    registerPresenter.request(10004, map);
                }
                break;
            case R.id.app_protocol:
                Intent intent=new Intent(getContext(),WebActivity.class);
                        // WebActivity receives a site-relative path, not a full URL.
                        intent.putExtra("url","/userApp/static/useragreement.htm");
                startActivity(intent);
                break;
            case R.id.login:
                // This screen finishes after starting LoginActivity, so going back from login does
                // not return here.
                startActivity(new Intent(getContext(), LoginActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void showProgress(int func) {
        switch (func) {
            case 10003:
                // For code 10003 the countdown takes the place of the base progress display; every
                // other code falls back to BaseActivity.
                smsCountdown.startCountdown();
                break;
            default:
                super.showProgress(func);
        }

    }


    @Override
    public void onRequestResult(ApiResponse response) {
        // Only a 10004 result is handled. A successful 10003 needs nothing more because its
        // countdown already began in showProgress.
        if (response.getFunc()== 10004) {
            showToast("注册成功");
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onRequestFailed(ApiResponse response) {
        if(response.getFunc()== 10003){
            // Undoes the countdown that showProgress started for the failed 10003 request.
            smsCountdown.resetCountdown();
        }

    }

    private boolean isPhoneValid(String phone) {
        // With both anchors, find succeeds only on a whole-string match: 11 digits starting with
        // 1. So 13812345678 passes, while 1381234567 (10 digits) and 23812345678 fail. The pattern
        // is compiled on every call.
        Pattern pattern = Pattern.compile("^1[0-9]{10}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.find();
    }

    private boolean checkPhone() {
        boolean isValid = true;
        if (isPhoneValid(phone.getSecondEditText())) {
            isValid = true;
        } else {
            showToast("请输入正确手机号");
            isValid = false;
        }
        return isValid;
    }

    private boolean checkUsername() {
        boolean isValid = true;
        String name = username.getSecondEditText();
        // Length counts UTF-16 chars, so a two-character Chinese name counts as 2 and passes.
        if (name.length() >= 2 && name.length() <= 10)
            isValid = true;
        else {
            showToast("用户名应为2-10个字符");
            isValid = false;
        }
        return isValid;
    }

    private boolean checkPassword() {
        boolean isValid = true;
        String pwd = password.getSecondEditText();
        if (pwd.length() >= 6 && pwd.length() <= 16) {
            isValid = true;
        } else {
            showToast("密码长度应该为6-16个字符");
            isValid = false;
        }
        return isValid;
    }

    private boolean checkSmsCode() {
        boolean isValid = true;
        String code = smsCode.getSecondEditText();
        // Only the length is checked, and it must be exactly 4 or 6; a 5-character code is
        // rejected, and the characters are not checked to be digits.
        if (code.length() == 6 || code.length() == 4) {
            isValid = true;
        } else {
            showToast("验证码的位数不正确");
            isValid = false;
        }
        return isValid;
    }

}
