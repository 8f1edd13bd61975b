/*
 * A six-digit password entry row. It inflates number_password, where each child wraps a TextView
 * that shows one digit. inputCount is the index of the last filled digit: setText fills the next
 * slot, deleteLast clears the last one, and clearAll repeats deleteLast. On the sixth digit, the
 * joined text of all digit views goes to the callback with the pay method and data from
 * setPayMethod. The callback must be set before any input, because setText and deleteLast call it
 * directly.
 */
package com.dalbeza.aifahuo.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbeza.aifahuo.R;

/**
 * 数字密码输入框
 */
public class PasswordLayout extends LinearLayout {

    private PasswordCallback passwordCallback;

    /**
     * -1 means empty and 5 means all six digits are filled.
     */
    private int inputCount = -1;
    private int payMethod;
    private String payData;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PasswordLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public PasswordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public PasswordLayout(Context context) {
        this(context, null);
    }

    public PasswordLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Inflating with this view as parent makes the layout's children this view's children,
        // each of which getDigitView treats as a ViewGroup whose first child is a TextView.
        inflate(getContext(), R.layout.number_password, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    public void setPasswordCallback(PasswordCallback callback) {
        this.passwordCallback = callback;
    }

    public void setPayMethod(int payMethod, String payData) {
        this.payMethod = payMethod;
        this.payData = payData;
    }

    public void setText(CharSequence text) {
        // Once full, further input is ignored and no callback fires.
        if (inputCount != 5) {
            // Fires before the slot is filled.
            passwordCallback.onInputChanged();

            inputCount += 1;
            if (inputCount < 6) {
                TextView textView = getDigitView(inputCount);
                textView.setText(text);
            }

            // From -1, six calls move inputCount through 0 to 5, and the sixth triggers
            // completion. The password joins the text of every child, so the inflated child count
            // decides its length.
            if (inputCount == 5) {
                StringBuilder payPassword = new StringBuilder();
                for (int i = 0; i < getChildCount(); i++) {
                    TextView textView = getDigitView(i);
                    payPassword.append(textView.getText());
                }
                passwordCallback.onPasswordComplete(payMethod, payPassword.toString(), payData);
            }
        }
    }

    public void deleteLast() {
        // Pulls an out-of-range count back to the last slot.
        if (inputCount >= getChildCount()) {
            inputCount = getChildCount() - 1;
        }
        if (inputCount >= 0 && inputCount < getChildCount()) {
            // The post-decrement clears the slot and then steps back; for example, at 2 it clears
            // digit 2 and leaves 1. When empty, nothing is cleared, but onInputChanged still
            // fires.
            TextView textView = getDigitView(inputCount--);
            textView.setText(null);
        }

        passwordCallback.onInputChanged();
    }

    public void clearAll() {
        // Each deleteLast lowers inputCount by one, so the loop stops at -1.
        while (inputCount >= 0) {
            deleteLast();
        }
    }

    public TextView getDigitView(int index) {
        // Takes the first child of the index-th container.
        return (TextView) ((ViewGroup) getChildAt(index)).getChildAt(0);
    }

    /**
     * 密码输入回调
     */
    public interface PasswordCallback {
        /**
         * 输入完毕时方法被调用
         *
         * @param password  输入完的密码
         * @param payMethod 支付方法
         * @param payData   通过 setPayMethod 传入的支付数据
         */
        void onPasswordComplete(int payMethod, String password, String payData);

        /**
         * 用户有输入操作
         */
        void onInputChanged();
    }
}
