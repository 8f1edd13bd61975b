/*
 * Edits the user's login name and submits it to the server. onCreate limits input to 10 characters
 * and prefills it from the "text" extra. The toolbar's right text validates the trimmed name,
 * sends it under request code 10085 and remembers it in sentName. When onRequestResult runs, the
 * local profile takes that name and is marked not changeable, and the screen closes with
 * RESULT_OK.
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
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.model.UserProfile;
import com.dalbeza.aifahuo.request.UserRequest;
import com.dalbeza.aifahuo.manager.UserSession;

import java.util.HashMap;

public class SingleEditTextActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.input)
    EditText input;
    private UserRequest profilePresenter;
    /**
     * The name of the pending rename request, stored locally once the server accepts it.
     */
    private String sentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_text_modify);
        ButterKnife.bind(this);
        input.setHint("换个名字");
        // LengthFilter caps typed or pasted text at 10 characters, and that count includes any
        // spaces that are later trimmed. Together with the check in onClick, an accepted name is 2
        // to 10 characters long.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        toolbar.setTitle("修改用户名");
        input.setText(getIntent().getStringExtra("text"));
        profilePresenter = new UserRequest(this);
    }

    @Override
    @OnClick({R.id.toolbar_left_image, R.id.toolbar_right_text, R.id.delete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_image:
                finish();
                break;
            case R.id.delete:
                // This only empties the field; nothing is sent to the server.
                input.setText(null);
                break;
            case R.id.toolbar_right_text:
                String name = input.getText().toString().trim();
                // Requires at least two characters after trimming. For example, "  a " trims to
                // "a", which has length 1, so it only shows the toast.
                if(name.length() > 1) {
                    HashMap<String, String> map = new HashMap<>(1);
                    map.put("loginName", name);
                    sentName = name;
                    profilePresenter.request(10085, map);
                } else {
                    showToast("用户名长度不正确");
                }
                break;
        }
    }

    @Override
    public void onRequestResult(ApiResponse response) {
        showToast("修改用户名成功");
        UserProfile userInfo = UserSession.getInstance().getLoginStat();
        // The name sent in the request, not the field, which may have been edited meanwhile.
        userInfo.setLoginName(sentName);
        userInfo.setLoginNameChangeable("0");
        setResult(RESULT_OK);
        finish();
    }
}
