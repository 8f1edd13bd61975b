/*
 * Shows account settings and sends each tapped item to its action. onCreate fills the phone item
 * from the logged-in profile and relabels the password item when LoginHelper reports state 1.
 * Changing the phone and setting a first password each open a screen for a result, and
 * onActivityResult refreshes the matching item on RESULT_OK. Changing an existing password opens
 * its screen without waiting for a result. Logout asks for confirmation first, and evaluate opens
 * the app's store page only if some installed app can handle it.
 */
package com.dalbeza.aifahuo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.AppDialog;
import com.dalbeza.aifahuo.custom.TextItem;
import com.dalbeza.aifahuo.custom.Toolbar;
import com.dalbeza.aifahuo.model.UserProfile;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.helper.LoginHelper;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.change_phone)
    TextItem cphone;
    @BindView(R.id.change_pwd)
    TextItem cpwd;
    @BindView(R.id.logout)
    Button logout;
    @BindView(R.id.evaluate)
    Button evaluate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        ButterKnife.bind(this);
        UserProfile userInfo = UserSession.getInstance().getLoginStat();
        cphone.setSecondText(userInfo.getFormattedMobile());
        // In state 1, the item shows the label for setting a password. onActivityResult replaces
        // that label once request 200 returns RESULT_OK.
        if(LoginHelper.getPasswordSetState(getContext()) == 1) {
            cpwd.setTextStart("设置密码");
        }
    }

    @Override
    @OnClick({R.id.toolbar_left_image, R.id.change_phone, R.id.change_pwd, R.id.logout,R.id.evaluate})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_image:
                finish();
                break;
            case R.id.change_phone:
                Intent verifyPhone = new Intent(getContext(), VerifyPhoneActivity.class);
                // Request code 201 links the VerifyPhoneActivity result to the phone refresh in
                // onActivityResult.
                verifyPhone.putExtra("forWhat", 4);
                startActivityForResult(verifyPhone, 201);
                break;
            case R.id.change_pwd:
                int state = LoginHelper.getPasswordSetState(getContext());
                // State 2 opens the reset screen with forWhat 1 and expects no result. State 1
                // uses forWhat 3 and request 200 so the label can change afterwards. Any other
                // state value only shows a toast.
                if(state == 2) {
                    Intent intent = new Intent(getContext(), ResetPasswordActivity.class);
                    intent.putExtra("forWhat", 1);
                    startActivity(intent);
                } else if(state == 1) {
                    Intent intent = new Intent(getContext(), ResetPasswordActivity.class);
                    intent.putExtra("forWhat", 3);
                    startActivityForResult(intent, 200);
                } else {
                    showToast("状态出错");
                }
                break;
            case R.id.logout:
                new AppDialog.Builder(getContext())
                       .setTitle("确定要退出当前账号?")
                       .setRightButton("确定", new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                               dialog.dismiss();
                               // Logout runs only when the confirm button is pressed, and the
                               // caller receives RESULT_OK after LoginHelper.logout has run.
                               LoginHelper.logout(getContext());
                               setResult(RESULT_OK);
                               finish();

                           }
                       })
                       .setLeftButton("取消", null)
                       .show();
                break;
            case R.id.evaluate:
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // resolveActivity returns null when no installed app handles market: links.
                // Checking first avoids the ActivityNotFoundException that startActivity would
                // throw, and shows a toast instead.
                if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    startActivity(intent);
                } else {
                    showToast("无可用应用市场");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing for either request code.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    cpwd.setTextStart("修改密码");
                    break;
                case 201:
                    // Re-reads the number from UserSession rather than from data. It then sends
                    // aifahuo.phone_changed through LocalBroadcastManager, which delivers only to
                    // receivers registered within this app's process.
                    cphone.setSecondText(UserSession.getInstance().getLoginStat().getFormattedMobile());
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("aifahuo.phone_changed"));
                    break;
            }
        }
    }
}
