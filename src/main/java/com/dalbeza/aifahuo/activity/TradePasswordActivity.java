/*
 * Runs a trade password flow in which every screen is a new instance of this activity, told its
 * step by the "forWhat" extra. Setting a password goes from step 1 to step 2: step 1 passes the
 * typed password on, and step 2 compares it and submits func 10102. Changing a password goes 3, 4,
 * 5: step 3 submits the old password (10104), the reply opens step 4, and step 4 passes the new
 * password to step 5, which compares it and submits 10103. After a successful submit the screen
 * sets RESULT_OK and finishes, and onActivityResult passes that back to screens started with
 * request codes 399 and 400.
 */
package com.dalbeza.aifahuo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.custom.PasswordLayout;
import com.dalbeza.aifahuo.custom.Toolbar;
import com.dalbeza.aifahuo.helper.PasswordKeyboard;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.request.UserRequest;
import com.dalbeza.aifahuo.util.ActivityHost;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TradePasswordActivity extends BaseActivity implements ActivityHost {
    @BindView(R.id.hint) TextView title;
    @BindView(R.id.password) PasswordLayout password;
    @BindView(R.id.error) TextView error;
    @BindView(R.id.forgot) TextView forgot;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.keyboard) View keyboard;
    /**
     * Feeds presses from the keyboard view into the password layout and is created in setUp.
     */
    private PasswordKeyboard passwordPresenter;

    // forWhat: 1 = enter new password, 2 = confirm it, 3 = enter old password,
    // 4 = enter replacement password, 5 = confirm replacement password
    private int mode;
    /**
     * Sends the numbered requests, whose replies arrive in onRequestResult or onError.
     */
    private UserRequest requester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_trade_password);
        // Binding must come before setUp, because setUp uses every bound view.
        ButterKnife.bind(this);
        setUp();
    }

    private void setUp() {
        requester = new UserRequest(this);
        passwordPresenter = new PasswordKeyboard(password, this);
        passwordPresenter.bindKeyListeners(keyboard);

        toolbar.findViewById(R.id.toolbar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A missing extra gives -1, which, like steps 1 and 4, falls to the default branch here
        // and keeps the layout's own texts. In the completion callback -1 does nothing.
        mode = getIntent().getIntExtra("forWhat", -1);
        switch (mode) {
            case 2:
                toolbar.setTitle("确认支付密码");
                title.setText("再一次输入支付密码");
                // Steps 2 and 5 only preset the mismatch text; it is shown by the completion
                // callback and hidden again by the next key press.
                error.setText("密码输入不一致，请重新输入");
                break;
            case 3:
                // Only the old-password step offers the forgot link, and it hides the error line.
                error.setVisibility(View.GONE);
                forgot.setVisibility(View.VISIBLE);
                toolbar.setTitle("修改支付密码");
                title.setText("请输入旧的支付密码");
                forgot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Forgetting the old password switches to SMS verification in its
                        // reset-trade-password mode (3), and this screen finishes.
                        Intent intent = new Intent(getContext(), VerifyPhoneActivity.class);
                        intent.putExtra("forWhat", 3);
                        startActivityForResult(intent, 202);
                        finish();
                    }
                });
                break;
            case 5:
                toolbar.setTitle("确认支付密码");
                title.setText("再一次输入新支付密码");
                error.setText("密码输入不一致，请重新输入");
                break;
            default:
                break;
        }

        password.setPasswordCallback(new PasswordLayout.PasswordCallback() {
            @Override
            public void onInputChanged() {
                // Any new input hides the mismatch or server message left from the last attempt.
                error.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPasswordComplete(int payMethod, String paymentPassword, String payData) {
                Intent intent;
                switch (mode) {
                    case 1:
                        // Step 1 forwards its own mobile and verifyToken plus the typed pwd to a
                        // new step-2 screen. Request code 399 lets this screen close itself when
                        // step 2 succeeds.
                        intent = new Intent(getContext(), TradePasswordActivity.class);
                        intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
                        intent.putExtra("verifyToken", getIntent().getStringExtra("verifyToken"));
                        intent.putExtra("pwd", paymentPassword);
                        intent.putExtra("forWhat", 2);
                        startActivityForResult(intent, 399);
                        break;
                    case 2:
                        // Example: step 1 typed "123456" and step 2 types "123465"; the strings
                        // differ, so the input is cleared and the mismatch text shown, and no
                        // request is sent.
                        if (getIntent().getStringExtra("pwd").equals(paymentPassword)) {
                            HashMap<String, String> params = new HashMap<>(3);
                            params.put("mobile", getIntent().getStringExtra("mobile"));
                            params.put("verifyToken", getIntent().getStringExtra("verifyToken"));
                            params.put("pwd", paymentPassword);
                            requester.execute(10102, params, true);
                        } else {
                            password.clearAll();
                            error.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        HashMap<String, String> params = new HashMap<>(1);
                        params.put("pwdOriginal", paymentPassword);
                        // The server checks the old password. On success onRequestResult reads
                        // pwdOriginal and verifyToken from the reply and moves on to step 4.
                        requester.execute(10104, params, true);
                        break;
                    case 4:
                        // Step 4 mirrors step 1 but carries pwdOriginal instead of mobile and uses
                        // request code 400.
                        intent = new Intent(getContext(), TradePasswordActivity.class);
                        intent.putExtra("pwdOriginal", getIntent().getStringExtra("pwdOriginal"));
                        intent.putExtra("verifyToken", getIntent().getStringExtra("verifyToken"));
                        intent.putExtra("pwd", paymentPassword);
                        intent.putExtra("forWhat", 5);
                        startActivityForResult(intent, 400);
                        break;
                    case 5:
                        // A match sends the old password, the token and the new password together
                        // as 10103.
                        if (getIntent().getStringExtra("pwd").equals(paymentPassword)) {
                            HashMap<String, String> params2 = new HashMap<>(3);
                            params2.put("pwdOriginal", getIntent().getStringExtra("pwdOriginal"));
                            params2.put("verifyToken", getIntent().getStringExtra("verifyToken"));
                            params2.put("pwd", paymentPassword);
                            requester.execute(10103, params2, true);
                        } else {
                            password.clearAll();
                            error.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public void startForResult(Intent intent, int requestCode) {
        // Lets ActivityHost callers start screens whose results come back to onActivityResult
        // here.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRequestResult(ApiResponse apiResponse) {
        switch (apiResponse.getFunc()) {
            case 10102:
            case 10103:
                // Set and change finish the same way, but only setting (10102) marks the session
                // account's pay password status as 1.
                if (apiResponse.getFunc() == 10102) {
                    UserSession.getInstance().getAccountInfo().setPayPwdStatus(1);
                    showToast("设置支付密码成功");
                } else {
                    showToast("修改支付密码成功");
                }
                // RESULT_OK is what makes the screen that started this one finish too, through its
                // 399 or 400 case.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case 10104:
                try {
                    // The 10104 reply payload is cast to a String of JSON. A missing key throws
                    // JSONException, which shows a parse-error toast and leaves the user on step
                    // 3.
                    JSONObject json = new JSONObject((String) apiResponse.getObj());
                    Intent intent = new Intent(getContext(), TradePasswordActivity.class);
                    intent.putExtra("pwdOriginal", json.getString("pwdOriginal"));
                    intent.putExtra("verifyToken", json.getString("verifyToken"));
                    intent.putExtra("forWhat", 4);
                    // Step 3 starts step 4 without a request code and finishes, so step 4 replaces
                    // it rather than reporting back to it.
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("解析出错");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(ApiResponse apiResponse) {
        // The server's message reuses the mismatch line and disappears on the next key press.
        error.setText(apiResponse.getServerMsg());
        error.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only success closes this screen. Backing out of step 2 returns RESULT_CANCELED, so step
        // 1 stays open for another try.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 399:
                case 400:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
