/*
 * Takes a recharge amount and runs it through one of two payment paths. The confirm text validates
 * the amount, hides the soft keyboard and shows a PayMethodDialog. Choosing method 2 sends request
 * 20281, whose sign starts the dialog's payment. Method 4 sends 20282, whose result opens a
 * password keyboard, and a completed password then sends 20283, whose success closes the screen.
 * onRequestResult branches on the function code of each response.
 */
package com.dalbeza.aifahuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.PasswordLayout;
import com.dalbeza.aifahuo.helper.PasswordKeyboard;
import com.dalbeza.aifahuo.helper.PayMethodDialog;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.model.PayNotice;
import com.dalbeza.aifahuo.model.PayResult;
import com.dalbeza.aifahuo.request.ResponseListener;
import com.dalbeza.aifahuo.request.UserRequest;
import com.dalbeza.aifahuo.util.ActivityHost;
import com.dalbeza.aifahuo.util.DecimalTextWatcher;

import java.util.HashMap;

public class RechargeActivity extends BaseActivity implements View.OnClickListener, PasswordLayout.PasswordCallback, ResponseListener, ActivityHost {
    @BindView(R.id.input)
    EditText input;

    private UserRequest payPresenter;
    private PasswordKeyboard payFlow;
    private PayMethodDialog payChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge);
        ButterKnife.bind(this);
        payPresenter = new UserRequest(this);
        payFlow = new PasswordKeyboard(this);
        input.addTextChangedListener(new DecimalTextWatcher(this));
        payChannel = new PayMethodDialog(new PayMethodDialog.PayMethodListener() {
            @Override
            public void onPayMethodSelected(int method) {
                // Both methods send the trimmed amount and tradeType "0" and differ only in
                // request code; any other method sends nothing.
                switch (method){
                    case 2:
                        HashMap<String, String> aliParams = new HashMap<>();
                        aliParams.put("amount", input.getText().toString().trim());
                        aliParams.put("tradeType", "0");
                        payPresenter.request(20281, aliParams);
                        break;
                    case 4:
                        HashMap<String, String> balanceParams = new HashMap<>();
                        balanceParams.put("amount", input.getText().toString().trim());
                        balanceParams.put("tradeType", "0");
                        payPresenter.request(20282, balanceParams);
                        break;
                }
            }
        }, this);
    }

    @Override
    public void onRequestResult(ApiResponse response) {
        switch (response.getFunc()){
            case 20281:
                PayNotice notice = (PayNotice)response.getObj();
                // The sign from the server is handed to the pay dialog; its result arrives in
                // onResponse.
                payChannel.pay(notice.getSign(), this, this);
                break;
            case 20282:
                // The string in the 20282 response is shown with method 4, the same method
                // onPasswordComplete later acts on.
                payFlow.showKeyboard(this);
                payFlow.showWithPayMethod(4, (String)response.getObj());
                break;
            case 20283:
                showToast("充值成功");
                finish();
                break;
        }
    }

    @OnClick({R.id.toolbar_left_image, R.id.toolbar_right_text})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toolbar_left_image:
                finish();
                break;
            case R.id.toolbar_right_text:
                // The dialog opens only for an amount that passes isAmountValid, and the keyboard
                // is hidden first so it does not cover the popup.
                if(isAmountValid()) {
                    hideKeyboard();
                    payChannel.initPopup(this, true);
                    payChannel.showAtBottom(this);
                }
                break;
        }
    }

    private boolean isAmountValid(){
        boolean validAmount = false;
        String amount = input.getText().toString().trim();
        // A lone dot counts as empty, since it has no digits.
        if(amount.length() == 0 || ".".equals(amount)){
            showToast("请输入金额");
        }else if(amount.compareTo("1") < 0){
            showToast(Gravity.CENTER, "充值金额不能小于1元");
        }else{
            validAmount = true;
        }
        return validAmount;
    }

    private void hideKeyboard(){
        View focused = getCurrentFocus();
        if(focused != null){
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    @Override
    public void onInputChanged() {

    }

    @Override
    public void onPasswordComplete(int payMethod, String password, String outTradeNo) {
        // Only method 4 is paid by password here; completions for any other method are ignored.
        if(payMethod == 4){
            HashMap<String, String> params = new HashMap<>(2);
            params.put("outTradeNo", outTradeNo);
            params.put("payPassWord", password);
            payPresenter.request(20283, params);
        }
    }

    @Override
    public void onResponse(ApiResponse response) {
        PayResult result = (PayResult)response.getObj();
        // Any status other than "9000" shows the result's own message and leaves the screen open.
        if("9000".equals(result.getResultStatus())){
            showToast("支付成功");
            finish();
        }else{
            showToast(result.getResultMessage());
        }
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public void startForResult(Intent data, int requestCode) {
        startActivityForResult(data, requestCode);
    }
}
