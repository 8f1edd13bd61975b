/*
 * Lets the user change the login name. Input is limited to 10 characters. The toolbar's right text
 * sends the name when it has at least 2 characters, and the toolbar's left image closes the screen
 * without sending. A result from the request handler shows a success toast and closes the screen.
 */
package com.dalbeza.aifahuo.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.TextItem;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.request.BaseRequestHandler;
import com.dalbeza.aifahuo.request.FallbackRequestHandler;

import java.util.HashMap;

public class ChangeUserNameActivity extends BaseActivity implements View.OnClickListener{

    private BaseRequestHandler presenter;

    @BindView(R.id.input)
    TextItem input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_user_name);
        ButterKnife.bind(this);
        presenter = new FallbackRequestHandler(this);
        input.setEditTextMaxLength(10);
    }

    @Override
    @OnClick({R.id.toolbar_left_image,R.id.toolbar_right_text})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_image:
                finish();
                break;
            case R.id.toolbar_right_text:
                // A name of 0 or 1 characters sends nothing and shows no message, so the screen
                // simply stays open.
                if (input.getSecondEditText().length() < 2) {
                    // 昵称长度不少于2
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    // The name is the only parameter and is sent under the key loginName.
                    params.put("loginName", input.getSecondEditText());
                    // 10085 is the request code for saving the name. The reply comes back through
                    // onRequestResult.
                    presenter.request(10085, params);
                    break;
                }
        }
    }

    @Override
    public void onRequestResult(ApiResponse result) {
        showToast("修改成功");
        finish();
    }
}
