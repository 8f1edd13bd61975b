/*
 * Adds or edits one quick reply. When started with a FASTREPLY text it prefills the field and
 * shows the edit title. Saving sends request 10221 with the text and the current role, plus the
 * qreplyId extra when one was given. Any result shows a toast and finishes, and FastReplyActivity
 * then reloads its list in onRestart.
 */
package com.dalbeza.aifahuo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.helper.RolePreference;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.request.ItemListRequest;

import java.util.HashMap;

public class FastReplyAddEditActivity extends BaseActivity implements View.OnClickListener {

    private ItemListRequest presenter;
    private EditText editText;
    private ImageView leftImage;
    private TextView titleView;
    /**
     * A non-null value selects the edit title and the edit toast. The request switches on replyId
     * instead; FastReplyActivity's edit button sets both extras together.
     */
    private String originalReply;
    private String replyId;
    private TextView rightTextView;
    private InputMethodManager inputManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_fast_reply_add);
        initViews();
    }

    private void initViews() {

        editText = (EditText) findViewById(R.id.ed_fastreply);
        editText.requestFocus();
        editText.setFocusable(true);
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Focuses the field and forces the soft keyboard open as the screen starts.
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);

        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        leftImage = (ImageView) findViewById(R.id.toolbar_left_image);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        rightTextView = (TextView) findViewById(R.id.toolbar_right_text);

        rightTextView.setOnClickListener(this);
        leftImage.setOnClickListener(this);

        originalReply = getIntent().getStringExtra("FASTREPLY");
        replyId = getIntent().getStringExtra("qreplyId");
        if (originalReply != null) {
            editText.setText(originalReply);
            titleView.setText("编辑快捷回复");
        } else {
            titleView.setText("设置快捷回复");
        }
        // Places the cursor after any prefilled text; for a new reply the length is 0.
        editText.setSelection(editText.getText().length());
        presenter = new ItemListRequest(this);


    }

    @Override
    public void onRequestResult(ApiResponse response) {
        // The response is not read; the toast depends only on whether an original text was passed.
        if (originalReply != null) {
            showToast("编辑成功");
        } else {
            showToast("添加成功!");
        }

        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.toolbar_left_image:

                // Hides the keyboard opened in initViews before closing.
                inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                finish();

                break;
            case R.id.toolbar_right_text:

                // The check runs on the untrimmed text, so whitespace-only input passes and is
                // sent as is.
                if (TextUtils.isEmpty(editText.getText().toString())) {

                    showToast("请输入快捷回复");
                    return;
                } else {
                    HashMap<String, String> params = null;
                    // an existing reply id means the reply is edited instead of added
                    if (replyId != null) {
                        params = new HashMap<String, String>(3);
                        params.put("qreplyId", replyId);

                    } else {
                        params = new HashMap<String, String>(2);
                    }

                    // Both modes send the text and the role, and an edit adds qreplyId; the same
                    // request code 10221 serves add and edit.
                    params.put("qreplyStr", editText.getText().toString());
                    params.put("userRole", String.valueOf(RolePreference.getInstance().getRole(getContext())));
                    presenter.request(10221, params);

                }

                break;

            default:
                break;

        }

    }



}
