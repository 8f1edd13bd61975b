/*
 * Shows the wallet balance and re-reads it whenever an action started from here succeeds. onCreate
 * binds views, wires clicks and requests the account for the stored role. onRequestResult then
 * copies the session's AccountInfo into the account field, relabels the password item and counts
 * the balance up from zero. Screens started for a result cause the same request again when they
 * return RESULT_OK.
 */
package com.dalbeza.aifahuo.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.AppDialog;
import com.dalbeza.aifahuo.custom.TextItem;
import com.dalbeza.aifahuo.custom.Toolbar;
import com.dalbeza.aifahuo.model.AccountInfo;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.request.UserRequest;
import com.dalbeza.aifahuo.manager.UserSession;
import android.animation.AnimatorListenerAdapter;
import com.dalbeza.aifahuo.helper.RolePreference;

import java.text.DecimalFormat;

/**
 * Wallet screen: shows the balance with a count-up animation and routes to recharge, withdraw,
 * detail and trade-password screens. The account shown is refreshed by requestRole and delivered
 * through onRequestResult.
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.money)
    TextView money;
    @BindView(R.id.recharge)
    TextItem recharge;
    @BindView(R.id.withdraw)
    TextItem withdraw;
    @BindView(R.id.trade_pwd)
    TextItem tradePwd;
    /**
     * Stays null until the first onRequestResult; the trade_pwd click checks it and re-requests
     * instead of acting on missing state.
     */
    private AccountInfo account = null;
    private UserRequest presenter;
    private int role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet);
        // Binding must run before the listener calls below, since the view fields are null until
        // ButterKnife fills them.
        ButterKnife.bind(this);

        toolbar.findViewById(R.id.toolbar_left_image).setOnClickListener(this);
        toolbar.findViewById(R.id.toolbar_right_text).setOnClickListener(this);
        recharge.setOnClickListener(this);
        withdraw.setOnClickListener(this);
        tradePwd.setOnClickListener(this);
        presenter = new UserRequest(this);
        // The role is kept in a field so that retries from the trade_pwd click and from
        // onActivityResult request the same role.
        role = RolePreference.getInstance().getRole(getContext());
        presenter.requestRole(role);
    }

    private ValueAnimator moneyAnimator;

    private void animateMoney(float target) {

        // Ending a running animation jumps it to its final value and fires onAnimationEnd, so the
        // exact balance is written before the new count-up restarts from zero.
        if (moneyAnimator != null && moneyAnimator.isRunning()) {
            moneyAnimator.end();
        }
        // Two fixed decimals during the count-up: an animated value of 12.5 shows as "¥ 12.50".
        final DecimalFormat form = new DecimalFormat("0.00");
        // The animation runs on floats, which keep only about seven significant digits: 1234567.89
        // becomes 1234567.875, so the frames are approximate and the end listener replaces them.
        moneyAnimator = ValueAnimator.ofFloat(0f, target);
        moneyAnimator.setDuration(1000);
        moneyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                money.setText("¥ " + form.format(animation.getAnimatedValue()));
            }
        });
        moneyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 设置精确值
                AccountInfo info = UserSession.getInstance().getAccountInfo();
                // The final text comes from the session's formatted balance, not the animated
                // float, so it reflects the account the session holds when the animation ends.
                money.setText(info.getFormattedBalance());
            }
        });
        moneyAnimator.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ending here leaves the exact balance on screen and stops frame updates while the
        // activity is not in front.
        if (moneyAnimator != null && moneyAnimator.isRunning()) {
            moneyAnimator.end();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_image:
                finish();
                break;
            case R.id.toolbar_right_text:
                startActivity(new Intent(getContext(), WalletDetailActivity.class));
                break;
            case R.id.recharge:
                // Request codes 199 to 202 are not told apart on return; onActivityResult
                // refreshes for any of them.
                startActivityForResult(new Intent(getContext(), RechargeActivity.class), 199);
                break;
            case R.id.withdraw:
                // Withdraw reads the session directly rather than the account field. The checks
                // run in order, password first and then bank card, and only when both are at
                // status 1 does WithdrawActivity open.
                AccountInfo info = UserSession.getInstance().getAccountInfo();
                if (info.getPayPwdStatus() != 1) {
                    new AppDialog.Builder(getContext())
                            .setTitle("您还没有设置支付密码")
                            .setRightButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(getContext(), VerifyPhoneActivity.class);
                                    // forWhat 3 with request code 202 is sent on every password
                                    // path, including both branches of the trade_pwd click.
                                    intent.putExtra("forWhat", 3);
                                    startActivityForResult(intent, 202);
                                }
                            })
                            .setLeftButton("取消", null)
                            .show();

                } else if (info.getCardBindingStatus() != 1) {
                    new AppDialog.Builder(getContext())
                            .setTitle("您还没有绑定银行卡")
                            .setRightButton("去绑卡", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(getContext(), BindCardActivity.class);
                                    startActivityForResult(intent, 200);
                                }
                            })
                            .setLeftButton("取消", null)
                            .show();
                } else {
                    startActivityForResult(new Intent(getContext(), WithdrawActivity.class), 201);
                }
                break;
            case R.id.trade_pwd:
                // Unlike withdraw, this path uses the field filled by onRequestResult, so before
                // the first response it only shows an error and retries.
                if (account == null) {
                    showToast("状态错误");
                    presenter.requestRole(role);
                } else {
                    // Only status 0 goes to phone verification; any other value opens
                    // TradePasswordActivity.
                    if (account.getPayPwdStatus() == 0) {
                        Intent intent = new Intent(getContext(), VerifyPhoneActivity.class);
                        intent.putExtra("forWhat", 3);
                        startActivityForResult(intent, 202);
                    } else {
                        Intent intent = new Intent(getContext(), TradePasswordActivity.class);
                        intent.putExtra("forWhat", 3);
                        startActivityForResult(intent, 202);
                    }
                }
                break;
        }
    }

    @Override
    public void showProgress(int requestCode) {

    }

    @Override
    public void onRequestResult(ApiResponse response) {
        // The response object is not read; the account comes from UserSession, and the label
        // changes to the modify text only at status 1 and is not changed back here.
        account = UserSession.getInstance().getAccountInfo();
        if (1 == account.getPayPwdStatus()) {
            tradePwd.setTextStart("修改支付密码");
        }
        // Each result restarts the count-up from zero, including refreshes after a returned
        // screen.
        animateMoney((float) account.getUserBalance());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens trigger no request, so the balance and labels stay as last loaded.
        if (resultCode == Activity.RESULT_OK) {
            presenter.requestRole(role);
        }
    }
}
