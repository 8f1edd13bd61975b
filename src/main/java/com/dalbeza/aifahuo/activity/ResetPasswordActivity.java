/*
 * Runs one password form in three modes chosen by the forWhat extra. Mode 1 needs the old and new
 * password. Mode 2 sends the new password with the mobile and verifyToken extras from the caller,
 * and mode 3 sends only the new password. The confirm button validates the fields, then sends a
 * UserRequest with code 10080, 10022 or 10086 depending on the mode. onRequestResult closes the
 * screen when the matching result arrives. Only mode 3 also records the change through LoginHelper
 * and returns RESULT_OK.
 */
package com.dalbeza.aifahuo.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.Toolbar;
import com.dalbeza.aifahuo.helper.LoginHelper;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.request.UserRequest;

import java.util.HashMap;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.password_o) EditText password_o;
    @BindView(R.id.password_n1) EditText password_n1;
    @BindView(R.id.password_n2) EditText password_n2;
    @BindView(R.id.p1) View p1;


    private UserRequest passwordPresenter;
    private int mode;

    /**
     * 修改密码: 1
     * 忘记密码: 2
     * 设置密码: 3
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_psw);
        ButterKnife.bind(this);
        passwordPresenter = new UserRequest(this);
        // Without the extra the screen behaves as mode 1.
        mode = getIntent().getIntExtra("forWhat", 1);
        switch (mode) {
            case 1:
                toolbar.setTitle("修改密码");
                password_o.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                break;
            // Mode 3 has no break, so after setting its title it also hides p1 like mode 2; mode 2
            // keeps the layout's own title.
            case 3:
                toolbar.setTitle("设置密码");
            case 2:
                p1.setVisibility(View.GONE);
                break;
        }

        // The new-password fields are capped at 16 in every mode; checkInput tests only the lower
        // bound of 6.
        password_n1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        password_n2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
    }

    @Override
    @OnClick({R.id.toolbar_left_image, R.id.toolbar_right_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left_image:
                finish();
                break;
            case R.id.toolbar_right_text:
                if (checkInput()) {
                    switch (mode) {
                        case 1:
                            HashMap<String, String> map = new HashMap<>(2);
                            map.put("pwdOriginal", password_o.getText().toString());
                            // Only password_n2 is sent, because checkInput has already required it
                            // to equal password_n1.
                            map.put("pwd", password_n2.getText().toString());
                            passwordPresenter.request(10080, map);
                            break;
                        case 2:
                            HashMap<String, String> map2 = new HashMap<>(3);
                            map2.put("mobile", getIntent().getStringExtra("mobile"));
                            map2.put("verifyToken", getIntent().getStringExtra("verifyToken"));
                            map2.put("pwd", password_n2.getText().toString());
                            passwordPresenter.request(10022, map2);
                            break;
                        case 3:
                            HashMap<String, String> map3 = new HashMap<>(1);
                            map3.put("pwd", password_n2.getText().toString());
                            passwordPresenter.request(10086, map3);
                            break;

                    }
                }
                break;
        }
    }



    @Override
    public void onRequestResult(ApiResponse response) {
        // Any other result code is ignored.
        switch (response.getFunc()) {
            case 10086:
                showToast("设置密码成功");
                LoginHelper.markPasswordModified(getContext());
                setResult(RESULT_OK);
                finish();
                break;

            case 10080:
                showToast("修改密码成功");
                finish();
                break;

            case 10022:
                showToast("重置密码成功");
                finish();
                break;

        }
    }

    private boolean checkInput() {
        boolean ok = false;
        // Checks stop at the first failure. The old password is tested only in mode 1. The new one
        // needs at least 6 characters in n1 and an exact match in n2, so abcdef against abcdeg
        // fails on the match.
        if (mode == 1 && password_o.getText().length() < 6) {
            showToast("密码长度只能在6到16字符之间");
        } else if (password_n1.getText().length() < 6) {
            showToast("密码长度只能在6到16字符之间");
        } else if (!password_n1.getText().toString().equals(password_n2.getText().toString())) {
            showToast("两次输入的密码不一致");
        } else {
            ok = true;
        }
        return ok;
    }

}
