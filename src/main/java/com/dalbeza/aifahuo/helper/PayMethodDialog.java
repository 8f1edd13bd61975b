/*
 * Shows a bottom popup listing payment methods and runs the Alipay payment flow. initPopup builds
 * the popup once and tags each option with a number, showAtBottom displays it and dims the
 * activity, and a click dismisses it and reports the tag to PayMethodListener. The account-balance
 * option first requires a payment password. pay asks for the phone-state permission, then runs
 * AlipayTask on TaskExecutor, which parses the SDK result string into a PayResult and passes it to
 * the caller's ResponseListener.
 */
package com.dalbeza.aifahuo.helper;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.activity.VerifyPhoneActivity;
import com.dalbeza.aifahuo.custom.AppDialog;
import com.dalbeza.aifahuo.model.AccountInfo;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.model.PayResult;
import com.dalbeza.aifahuo.manager.TaskExecutor;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.request.ResponseListener;
import com.dalbeza.aifahuo.util.ActivityHost;
import com.dalbeza.aifahuo.util.Logger;

public class PayMethodDialog {
    private PopupWindow popupWindow;
    private PayMethodListener payListener;
    private PermissionRequester permissionRequester;
    private ActivityHost host;

    public interface PayMethodListener{
        /**
         * which is the tapped option's tag: 1 balance, 2 Alipay, 3 WeChat, 4 UnionPay.
         */
        void onPayMethodSelected(int which);
    }

    public PayMethodDialog(PayMethodListener listener, ActivityHost host){
        payListener = listener;
        this.host = host;
    }

    /**
     * Builds the popup with the balance option visible; showAtBottom still has to be called to
     * display it.
     */
    public void show(final Activity activity){
        initPopup(activity, false);
    }

    public void initPopup(final Activity activity, boolean hideAccountMoney) {
        // The popup is built only on the first call, and later calls return at once, so
        // hideAccountMoney only takes effect the first time.
        if (popupWindow == null){
            popupWindow = new PopupWindow();
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.BottomDialogAnimation);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores the opacity that showAtBottom lowered, on every dismiss including
                    // outside touches.
                    ImagePicker.setBackgroundAlpha(activity, 1);
                }
            });

            View rootView = LayoutInflater.from(activity).inflate(R.layout.pay_methods, null);
            popupWindow.setContentView(rootView);
            TextView textView = rootView.findViewById(R.id.account_money);
            if (hideAccountMoney){
                textView.setVisibility(View.GONE);
                rootView.findViewById(R.id.firstDivider).setVisibility(View.GONE);
            }else {
                textView.setOnClickListener(clickListener);
                // Each tag becomes the value passed to onPayMethodSelected.
                textView.setTag(1);
            }
            textView = rootView.findViewById(R.id.alipay);
            textView.setOnClickListener(clickListener);
            textView.setTag(2);
            textView = rootView.findViewById(R.id.wx_pay);
            textView.setOnClickListener(clickListener);
            textView.setTag(3);
            // The WeChat and UnionPay options have click handlers but are hidden.
            textView.setVisibility(View.GONE);
            textView = rootView.findViewById(R.id.union_pay);
            textView.setOnClickListener(clickListener);
            textView.setTag(4);
            textView.setVisibility(View.GONE);
            textView = rootView.findViewById(R.id.cancel);
            // Cancel has no tag, which is why onClick checks its id before reading a tag.
            textView.setOnClickListener(clickListener);
        }
    }

    /**
     * initPopup or show must run first, since popupWindow is created there.
     */
    public void showAtBottom(Activity activity) {
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ImagePicker.setBackgroundAlpha(activity, 0.4F);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissing comes first, so the background is restored even when cancel is tapped.
            popupWindow.dismiss();
            if (v.getId() != R.id.cancel && payListener != null){
                int payId = (int) v.getTag();
                AccountInfo accountInfo = UserSession.getInstance().getAccountInfo();
                // A balance payment with payPwdStatus other than 1 opens a prompt to set a
                // password instead of reporting the choice.
                if (1 == payId && accountInfo.getPayPwdStatus() != 1){
                    new AppDialog.Builder(PayMethodDialog.this.host.getBaseActivity())
                            .setTitle("您还没有设置支付密码")
                            .setRightButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(PayMethodDialog.this.host.getBaseActivity(), VerifyPhoneActivity.class);
                                    intent.putExtra("forWhat", 3);
                                    // The outcome returns to the host under request code 999, not
                                    // to payListener.
                                    PayMethodDialog.this.host.startForResult(intent, 999);
                                }
                            })
                            .setLeftButton("取消", null)
                            .show();
                }else payListener.onPayMethodSelected((Integer) v.getTag());
            }
        }
    };

    /**
     * Handles Alipay only: the order string goes to AlipayTask once READ_PHONE_STATE is granted. A
     * denial or block only shows a toast, and callback is not called.
     */
    public void pay(final String orderInfo, final ResponseListener callback, final ActivityHost host){
        //   支付宝支付
        permissionRequester = new PermissionRequester(host, Manifest.permission.READ_PHONE_STATE,
                "拒绝此权限,将无法使用支付宝支付,确定要拒绝吗?");
        permissionRequester.requestPermission(new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted(String permission) {
                // Runs on TaskExecutor rather than the calling thread, because PayTask.pay waits
                // until the payment finishes.
                TaskExecutor.getInstance().execute(new AlipayTask(orderInfo, callback, host));
            }

            @Override
            public void onDenied(String permission) {
                host.getBaseActivity().showToast("权限不足,无法调用支付宝支付");
            }

            @Override
            public void onBlocked(String permission) {
                host.getBaseActivity().showToast("权限不足,无法调用支付宝支付");
            }
        });
    }

    private class AlipayTask implements Runnable{
        private String orderInfo;
        private ResponseListener callback;
        private ActivityHost host;

        public AlipayTask(String orderInfo, ResponseListener callback, ActivityHost host){
            this.orderInfo = orderInfo;
            this.callback = callback;
            this.host = host;
        }

        @Override
        public void run() {
            PayTask alipay = new PayTask(host.getBaseActivity());

            // Response code 20014 carries a PayResult whose fields stay unset for any key not
            // found.
            ApiResponse response = new ApiResponse(20014);
            PayResult payResult = new PayResult();
            response.setObj(payResult);

            Logger.debug(orderInfo);
            String resultInfo = alipay.pay(orderInfo, true);
            // 结果格式为 key={value};key={value}，去掉两侧的花括号
            String[] split = resultInfo.split(";");
            for (String s1 : split) {
                // only the first '=' separates: the value may hold more
                String[] split1 = s1.split("=", 2);
                if (split1.length < 2) {
                    continue;
                }
                // Drops the first and last character of the value, so "memo={ok}" yields "ok".
                String s = split1[1].substring(1, split1[1].length() - 1);

                if (split1[0].equals("resultStatus")) {
                    payResult.setResultStatus(s);
                } else if (split1[0].equals("memo")) {
                    payResult.setMemo(s);
                } else if (split1[0].equals("result")) {
                    payResult.setResult(s);
                }
            }

            // callback runs on the executor thread that ran this task, not on the UI thread.
            callback.onResponse(response);
        }
    }
}
