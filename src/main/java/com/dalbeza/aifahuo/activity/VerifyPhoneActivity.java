/*
 * Verifies a phone number by SMS code for one of five purposes, chosen by the "forWhat" extra.
 * VerifyCodeHelper checks the phone and code inputs. When it confirms a number, the activity sends
 * the send-code func for the current mode, taken from getSendCodeFunc. Those five send-code funcs
 * are intercepted in showProgress, dismissProgress and the error paths, where they drive the
 * countdown instead of the base progress handling. The toolbar's right text submits phone and code
 * with a mode-specific func. onRequestResult then finishes, or passes the returned verifyToken on
 * to ResetPasswordActivity, TradePasswordActivity step 1 or a mode-5 instance of this activity.
 */
package com.dalbeza.aifahuo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.custom.TextItem;
import com.dalbeza.aifahuo.custom.Toolbar;
import com.dalbeza.aifahuo.helper.VerifyCodeHelper;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.model.VerifyCredentials;
import com.dalbeza.aifahuo.request.UserRequest;

import java.util.HashMap;

public class VerifyPhoneActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.phone) TextItem phone;
    @BindView(R.id.sms_code) TextItem smsCode;
    @BindView(R.id.toolbar) Toolbar toolbar;
    /**
     * Owns the send-button countdown and the input checks used before submitting.
     */
    private VerifyCodeHelper smsPresenter;

    private UserRequest requester;
    // forWhat: 1 = reset login password, 2 = bind bank card, 3 = reset trade password,
    // 4 = verify old phone, 5 = verify new phone
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_phone);
        ButterKnife.bind(this);
        setUp();
    }

    private void setUp() {
        // A missing extra means mode 1.
        mode = getIntent().getIntExtra("forWhat", 1);
        requester = new UserRequest(this);
        // The helper must exist before the mode switch below, which calls updateSendButton on it.
        smsPresenter = new VerifyCodeHelper(phone, smsCode, this, new VerifyCodeHelper.InputListener() {

            @Override
            public void onSubmitEnabledChanged(boolean enabled) { }

            @Override
            public void onPhoneConfirmed(String phoneNumber) {
                // Modes 1, 4 and 5 send the code to the typed number, while 2 and 3 send it to the
                // logged-in account's mobile. Any other mode sends empty params with func -1.
                HashMap<String, String> params = new HashMap<>(1);
                switch (mode) {
                    case 1:
                    case 4:
                    case 5:
                        params.put("mobile", phoneNumber);
                        break;
                    case 2:
                    case 3:
                        params.put("mobile", UserSession.getInstance().getLoginStat().getMobile());
                        break;
                    default:
                        break;
                }
                requester.request(getSendCodeFunc(), params);
            }
        });

        switch (mode) {
            case 2:
            case 3:
            case 4:
                // Modes 2 to 4 work on the account's own number, so it is put into the phone item
                // and the item is hidden. onClick later reads the mobile back from this item.
                String mobile = UserSession.getInstance().getLoginStat().getMobile();
                phone.setSecondEditText(mobile);
                phone.setVisibility(View.GONE);

                if (mode == 2) {
                    toolbar.setRightTextButton("确定");
                } else if (mode == 4) {
                    toolbar.setTitle("验证旧手机");
                }
                // The number goes straight to the helper, because the hidden item gets no typing.
                smsPresenter.updateSendButton(mobile);
                break;
            case 5:
                toolbar.setTitle("验证新手机");
                toolbar.setRightTextButton("确定");
                phone.setSecondHint("输入新手机号码");
                break;
            default:
                break;
        }
        // Both toolbar controls are handled by onClick, told apart by view id.
        toolbar.findViewById(R.id.toolbar_left_image).setOnClickListener(this);
        toolbar.findViewById(R.id.toolbar_right_text).setOnClickListener(this);
    }

    /**
     * Maps the mode to its send-code func, for example mode 4 to 10081. Any unknown mode gives -1.
     * These five values must stay in step with the lists in showProgress, dismissProgress and
     * resetSmsTimer.
     */
    public int getSendCodeFunc() {
        int func;
        switch (mode) {
            case 1:
                func = 10020;
                break;
            case 2:
                func = 10110;
                break;
            case 3:
                func = 10100;
                break;
            case 4:
                func = 10081;
                break;
            case 5:
                func = 10083;
                break;
            default:
                func = -1;
                break;
        }
        return func;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown is paused and resumed with the screen's lifecycle.
        smsPresenter.pauseCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        smsPresenter.resumeCountdown();
    }

    @Override
    public void showProgress(int func) {
        // The send-code funcs start the countdown in place of the base progress display, so a sent
        // code shows on the button itself.
        switch (func) {
            case 10020:
            case 10110:
            case 10100:
            case 10081:
            case 10083:
                smsPresenter.startCountdown();
                break;
            default:
                super.showProgress(func);
                break;
        }
    }

    @Override
    public void dismissProgress(int func) {
        // The base handling is skipped only for the send-code funcs. This list must match the one
        // in showProgress and resetSmsTimer.
        switch (func) {
            case 10020:
            case 10110:
            case 10100:
            case 10081:
            case 10083:
                break;
            default:
                super.dismissProgress(func);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_image:
                finish();
                break;
            case R.id.toolbar_right_text:
                // Mode 1 validates both inputs and submits 10021; a reply with a token leads to
                // the password reset screen.
                if (mode == 1) {
                    if (smsPresenter.validatePhone() && smsPresenter.validateCode()) {
                        HashMap<String, String> params = new HashMap<>(2);
                        params.put("mobile", phone.getSecondEditText());
                        params.put("verifyCode", smsCode.getSecondEditText());
                        requester.request(10021, params);
                    }
                } else if (mode == 2) {
                    // Modes 2 and 3 check only the code, since the phone was filled from the
                    // session.
                    if (smsPresenter.validateCode()) {
                        // The bank card details come unchanged from the intent that opened this
                        // screen.
                        HashMap<String, String> params = new HashMap<>(10);
                        params.put("mobile", phone.getSecondEditText());
                        params.put("verifyCode", smsCode.getSecondEditText());
                        params.put("bankId", getIntent().getStringExtra("bankId"));
                        params.put("bankPayee", getIntent().getStringExtra("bankPayee"));
                        params.put("bankAccount", getIntent().getStringExtra("bankAccount"));
                        params.put("idCardNo", getIntent().getStringExtra("idCardNo"));
                        params.put("reservedPhone", getIntent().getStringExtra("reservedPhone"));

                        requester.request(10106, params);
                    }
                } else if (mode == 3) {
                    if (smsPresenter.validateCode()) {
                        HashMap<String, String> params = new HashMap<>(2);
                        params.put("mobile", phone.getSecondEditText());
                        params.put("verifyCode", smsCode.getSecondEditText());
                        requester.request(10101, params);
                    }
                } else if (mode == 4) {
                    if (smsPresenter.validatePhone() && smsPresenter.validateCode()) {
                        HashMap<String, String> params = new HashMap<>(2);
                        params.put("mobile", phone.getSecondEditText());
                        params.put("verifyCode", smsCode.getSecondEditText());
                        requester.request(10082, params);
                    }
                } else if (mode == 5) {
                    // Mode 5 sends the oldMobile and verifyToken passed on from the mode-4 screen,
                    // together with the new number and its code.
                    if (smsPresenter.validatePhone() && smsPresenter.validateCode()) {
                        HashMap<String, String> params = new HashMap<>(4);
                        params.put("oldMobile", getIntent().getStringExtra("oldMobile"));
                        params.put("verifyToken", getIntent().getStringExtra("verifyToken"));
                        params.put("mobile", phone.getSecondEditText());
                        params.put("verifyCode", smsCode.getSecondEditText());
                        requester.request(10084, params);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestResult(ApiResponse apiResponse) {
        switch (apiResponse.getFunc()) {
            // A successful send only toasts, because the countdown already began in showProgress.
            case 10020:
            case 10081:
            case 10083:
            case 10100:
            case 10110:
                showToast("验证码已发送");
                break;
            case 10084:
                showToast("修改手机号成功");
                // The session keeps the new number only after the server accepts the change.
                UserSession.getInstance().getLoginStat().setMobile(phone.getSecondEditText());
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case 10021:
                // For 10021, 10101 and 10082 the payload is cast to VerifyCredentials, whose token
                // and mobile are handed to the next screen.
                VerifyCredentials credentials = (VerifyCredentials) apiResponse.getObj();
                Intent intent = new Intent(getContext(), ResetPasswordActivity.class);
                intent.putExtra("verifyToken", credentials.getVerifyToken());
                intent.putExtra("mobile", credentials.getMobile());
                intent.putExtra("forWhat", 2);
                startActivity(intent);
                finish();
                break;
            case 10106:
                showToast("绑定银行卡成功");
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case 10101:
                credentials = (VerifyCredentials) apiResponse.getObj();
                intent = new Intent(getContext(), TradePasswordActivity.class);
                intent.putExtra("mobile", credentials.getMobile());
                intent.putExtra("verifyToken", credentials.getVerifyToken());
                intent.putExtra("forWhat", 1);
                // FLAG_ACTIVITY_FORWARD_RESULT hands this screen's result target to the trade
                // password screen. Its RESULT_OK then reaches the caller that opened this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
                break;
            case 10082:
                credentials = (VerifyCredentials) apiResponse.getObj();
                intent = new Intent(getContext(), VerifyPhoneActivity.class);
                intent.putExtra("oldMobile", credentials.getMobile());
                intent.putExtra("verifyToken", credentials.getVerifyToken());
                intent.putExtra("forWhat", 5);
                // The same forwarding lets the mode-5 screen report the phone change straight to
                // the original caller.
                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(ApiResponse apiResponse) {
        // Both the error and failure paths reset the countdown for the send-code funcs, so the
        // user can request a code again at once.
        resetSmsTimer(apiResponse.getFunc());
    }

    @Override
    public void onRequestFailed(ApiResponse apiResponse) {
        resetSmsTimer(apiResponse.getFunc());
    }

    /**
     * The other funcs never started the countdown and are ignored.
     */
    private void resetSmsTimer(int func) {
        switch (func) {
            case 10020:
            case 10110:
            case 10100:
            case 10083:
            case 10081:
                smsPresenter.resetCountdown();
                break;
            default:
                break;
        }
    }
}
