/*
 * A TextView that shows remaining time as HH:MM:SS, refreshed once a second by a Handler message
 * that reschedules itself while the view is attached. Attaching starts the ticks and detaching
 * removes pending ones. setTime only stores the target, which the next tick picks up. The
 * remaining time is the target minus the current clock minus ApiConfig.lastRequestTime. When that
 * is not positive, the text shows 00:00:00 and the ticks keep running.
 */
package com.dalbeza.aifahuo.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalbeza.aifahuo.util.ApiConfig;

/**
 * 倒计时文本
 */
public class CountDownText extends TextView {

    /**
     * Stays -1 until setTime is called.
     */
    private long targetTime = -1;
    private Handler handler;

    /**
     * Message code that marks a tick; handleMessage reports other codes as unhandled.
     */
    final private int tickWhat = 1;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CountDownText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initHandler();
    }

    public CountDownText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandler();
    }

    public CountDownText(Context context) {
        this(context, null);
    }

    public CountDownText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                boolean handled = false;
                if (msg.what == tickWhat) {
                    long left = targetTime - System.currentTimeMillis() - ApiConfig.lastRequestTime;
                    if (left > 0) {
                        // Splits milliseconds into fields. For example, 3,725,000 ms gives 1 hour,
                        // leaving 125,000; then 2 minutes, leaving 5,000; then 5 seconds, shown as
                        // "01:02:05". There is no day field, so hours past 99 print with more
                        // digits.
                        int hour = (int) (left / (60 * 60 * 1000));
                        left -= hour * (60 * 60 * 1000L);
                        int minute = (int) (left / (60 * 1000));
                        left -= minute * (60 * 1000);
                        int second = (int) (left / 1000);
                        StringBuilder timeString = new StringBuilder();
                        // Each field is zero-padded to two digits.
                        if (hour < 10) {
                            timeString.append("0");
                        }
                        timeString.append(hour).append(":");

                        if (minute < 10) {
                            timeString.append(0);
                        }
                        timeString.append(minute).append(":");

                        if (second < 10) {
                            timeString.append(0);
                        }
                        timeString.append(second);

                        setText(timeString.toString());
                    } else {
                        setText("00:00:00");
                    }
                    // Reschedules whether or not time remains, so 00:00:00 is held until the view
                    // detaches.
                    handler.sendEmptyMessageDelayed(tickWhat, 1000);
                    handled = true;
                }
                return handled;
            }
        });
    }

    public void setTime(long time) {
        targetTime = time;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first tick runs immediately, so the text is filled as soon as the view attaches.
        handler.sendEmptyMessage(tickWhat);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing pending ticks stops the self-rescheduling chain.
        handler.removeMessages(tickWhat);
        super.onDetachedFromWindow();
    }
}
