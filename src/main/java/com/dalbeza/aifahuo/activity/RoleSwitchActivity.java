/*
 * Lets the user pick one of two roles, starting from the one stored in RolePreference. The pick is
 * returned as the role extra of a RESULT_OK intent when the toolbar's right text is tapped. The
 * back button finishes with no result set. This screen itself only reads the preference and never
 * writes it.
 */
package com.dalbeza.aifahuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.CheckedImageWithText;
import com.dalbeza.aifahuo.helper.RolePreference;

public class RoleSwitchActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.consignor) CheckedImageWithText consignor;
    @BindView(R.id.carrier) CheckedImageWithText carrier;
    @BindView(R.id.hint_fahuo) ImageView hint_fahuo;
    @BindView(R.id.hint_zhaohuo) ImageView hint_zhaohuo;

    private int[] roleBuffer;
    private int role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.role_switch);
        ButterKnife.bind(this);

        roleBuffer = new int[2];
        setRole(RolePreference.getInstance().getRole(getContext()));
    }

    @Override
    @OnClick({R.id.toolbar_left_image, R.id.toolbar_right_text, R.id.carrier, R.id.consignor})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left_image:
                finish();
                break;
            case R.id.toolbar_right_text:
                Intent result = new Intent();
                result.putExtra("role", role);
                setResult(RESULT_OK, result);
                finish();
                break;
            case R.id.consignor:
                setRole(1);
                break;
            case R.id.carrier:
                setRole(2);
                break;
        }
    }

    /**
     * Role 1 checks consignor and shows hint_fahuo, and role 2 checks carrier and shows
     * hint_zhaohuo. Any other value checks neither and, because the second hint test is role == 1,
     * shows hint_zhaohuo.
     */
    private void setRole(int role) {
        this.role = role;
        consignor.setChecked(role == 1);
        carrier.setChecked(role == 2);
        hint_fahuo.setVisibility(role == 1 ? View.VISIBLE : View.INVISIBLE);
        hint_zhaohuo.setVisibility(role == 1 ? View.INVISIBLE : View.VISIBLE);

    }

}
