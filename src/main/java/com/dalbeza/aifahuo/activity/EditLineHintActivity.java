/*
 * Shows a screen with three actions after binding its views in onCreate. Back closes it. The other
 * two log an analytics event through TCAgent, open either the line details or the authentication
 * screen, and finish this one so it does not stay behind them.
 */
package com.dalbeza.aifahuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tendcloud.tenddata.TCAgent;
import com.dalbeza.aifahuo.R;

public class EditLineHintActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_line_hint);
        ButterKnife.bind(this);
    }

    @Override
    @OnClick({R.id.toolbar_left_image,R.id.view,R.id.auth})
    public void onClick(View view){
        // Dispatches on the clicked view's id; any id other than the three bound ones does
        // nothing.
        switch (view.getId()){
            case R.id.toolbar_left_image:
                finish();
                break;
            case R.id.view:
                TCAgent.onEvent(getContext(),"CLICK_EDIT_SUCCESS_SEE_LINE");
                startActivity(new Intent(getContext(), LineDetailsActivity.class));
                finish();
                break;
            case R.id.auth:
                TCAgent.onEvent(getContext(),"CLICK_EDIT_SUCCESS_APPLY_IDENTIFY");
                // CopAuthActivity is opened without extras.
                Intent intent=new Intent(getContext(),CopAuthActivity.class);
                startActivity(intent);
                finish();
                break;
            default:break;
        }
    }
}
