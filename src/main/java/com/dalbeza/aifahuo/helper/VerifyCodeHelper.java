/*
 * Runs a phone-plus-code form on two TextItems: text watchers tell the InputListener whether both
 * fields hold text, and the send button on the code item is enabled only for a phone of 1 followed
 * by ten digits while no countdown runs. Pressing that button checks the phone, reports it through
 * onPhoneConfirmed and focuses the code field. startCountdown drives the button label through a
 * 60-second chain of Handler messages, and pauseCountdown and resumeCountdown stop and restart
 * that chain, subtracting the seconds spent in between.
 */
package com.dalbeza.aifahuo.helper;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.TextItem;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.util.text.TextWatcherAdapter;
import com.dalbeza.aifahuo.view.ToastView;

import java.util.Locale;
import java.util.regex.Pattern;

public class VerifyCodeHelper {

    private Pattern phonePattern;
    /**
     * Zero means no countdown; updateSendButton keeps the button off while it is above zero.
     */
    private int remainingSeconds = 0;
    /**
     * All ticks share this what value, so one removeMessages call drops whichever tick is pending.
     */
    private final int tickWhat = 1;
    private Handler handler;
    private TextItem phoneItem;
    private TextItem codeItem;
    private ToastView tipView;
    /**
     * Set only by pauseCountdown; resumeCountdown measures the time away from it.
     */
    private long lastTickMillis;
    private InputListener listener;

    public VerifyCodeHelper(TextItem phoneItem, TextItem codeItem, ToastView tipView, InputListener listener) {
        this.phoneItem = phoneItem;
        this.codeItem = codeItem;
        this.tipView = tipView;
        this.listener = listener;

        // find with both anchors still needs the whole string to match: eleven digits starting
        // with 1 pass, ten digits or a leading 2 fail.
        phonePattern = Pattern.compile("^1[0-9]{10}$");
        phoneItem.setEditTextMaxLength(11);
        phoneItem.setEditTextInputType(5);
        phoneItem.getSecondEdit().addTextChangedListener(new TextWatcherAdapter() {
            @Override public void afterTextChanged(Editable editable) {
                // The phone text is trimmed, while the code field's text is only checked for a
                // nonzero length.
                listener.onSubmitEnabledChanged(editable.toString().trim().length() > 0 && codeItem.getSecondEditText().length() > 0);
                updateSendButton(editable.toString().trim());
            }
        });
        codeItem.setEditTextMaxLength(6);
        codeItem.setEditTextInputType(3);
        codeItem.getSecondEdit().addTextChangedListener(new TextWatcherAdapter() {
            @Override public void afterTextChanged(Editable editable) {
                listener.onSubmitEnabledChanged(editable.toString().trim().length() > 0 && phoneItem.getSecondEditText().length() > 0);
            }
        });
        codeItem.findViewById(R.id.state_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validatePhone()) {
                    listener.onPhoneConfirmed(phoneItem.getSecondEditText());
                    codeItem.requestSecondFocus();
                }
            }
        });
        codeItem.disableView(R.id.state_button);
    }

    public void startCountdown() {
        if (handler == null) {
            // each message carries the seconds left and schedules the next tick one second later
            handler = new Handler(new Handler.Callback() {
                @Override public boolean handleMessage(Message message) {
                    // Trace: startCountdown sends 60, shown as 60s while remainingSeconds becomes
                    // 59 and a tick is queued one second later; the tick carrying 1 sets
                    // remainingSeconds to 0, and the following tick carrying 0 restores the label
                    // and queues nothing.
                    if (message.arg1 > 0) {
                        codeItem.setStateButtonText(String.format(Locale.CHINA, "重新发送(%ds)", message.arg1), false);
                        Message next = handler.obtainMessage(tickWhat);
                        next.arg1 = remainingSeconds = message.arg1 - 1;
                        handler.sendMessageDelayed(next, 1000);
                    } else {
                        codeItem.setStateButtonText("获取验证码", true);
                    }
                    return true;
                }
            });
        }
        Message m = handler.obtainMessage(tickWhat);
        // Every call restarts from 60; a tick already queued is dropped, so one chain runs.
        handler.removeMessages(tickWhat);
        m.arg1 = remainingSeconds = 60;
        handler.sendMessage(m);
    }

    public void updateSendButton(String phone) {
        // The button stays off while a countdown runs.
        if (isPhoneValid(phone) && remainingSeconds == 0) {
            codeItem.enableView(R.id.state_button);
        } else {
            codeItem.disableView(R.id.state_button);
        }
    }

    public void resetCountdown() {
        if (handler != null) {
            handler.removeMessages(tickWhat);
        }
        remainingSeconds = 0;
        // The label comes back with the second argument taken from the phone's current validity.
        codeItem.setStateButtonText("获取验证码", isPhoneValid(phoneItem.getSecondEditText()));
    }

    private boolean isPhoneValid(String phone) {
        return phonePattern.matcher(phone).find();
    }

    public boolean validatePhone() {
        if (!isPhoneValid(phoneItem.getSecondEditText())) {
            tipView.showToast("请输入正确手机号");
            return false;
        }
        return true;
    }

    public boolean validateCode() {
        String code = codeItem.getSecondEditText();
        // Accepts four or six characters, so for example five is rejected; the field itself is
        // capped at six.
        if (code.length() != 4 && code.length() != 6) {
            tipView.showToast("验证码位数不正确");
            return false;
        }
        return true;
    }

    public void resumeCountdown() {
        if (handler != null) {
            // Seconds away, rounded down: 40 left and 15.8 s away resumes at 25. If pauseCountdown
            // never ran, lastTickMillis is 0, so delta is huge and the countdown resets.
            long delta = (System.currentTimeMillis() - lastTickMillis) / 1000;
            Logger.debug(String.format(Locale.US, "count left => %d, delta => %d", remainingSeconds, delta));
            if (delta > remainingSeconds) {
                resetCountdown();
            } else {
                // When delta equals the seconds left, this sends 0, which restores the label
                // through the tick handler.
                remainingSeconds -= delta;
                Message m = handler.obtainMessage(tickWhat);
                m.arg1 = remainingSeconds;
                handler.sendMessage(m);
            }
        }
    }

    public void pauseCountdown() {
        if (handler != null) {
            lastTickMillis = System.currentTimeMillis();
            // remainingSeconds keeps the value set by the last tick, which resumeCountdown starts
            // from.
            handler.removeMessages(tickWhat);
            Logger.debug(String.format(Locale.US, "stop at %d, count left => %d", lastTickMillis, remainingSeconds));
        }
    }

    public interface InputListener {
        void onSubmitEnabledChanged(boolean enabled);
        void onPhoneConfirmed(String phone);
    }

}
