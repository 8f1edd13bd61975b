/*
 * Shows the personal_uline layout with two toolbar actions: the left image closes the screen, and
 * the right text opens EditLineActivity.
 */
package com.dalbeza.aifahuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalbeza.aifahuo.R;

public class NoPersonalLineActivity extends BaseActivity implements View.OnClickListener {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_uline);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.toolbar_left_image, R.id.toolbar_right_text})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toolbar_left_image:
                finish();
                break;
            case R.id.toolbar_right_text:
                startActivity(new Intent(getContext(), EditLineActivity.class));
                // Finishing right after the start means that leaving the editor does not return to
                // this screen.
                finish();
                break;
        }
    }


}
