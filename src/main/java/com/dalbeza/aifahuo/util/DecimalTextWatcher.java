/*
 * Keeps a price field's text to at most six integer digits and two decimals, editing the Editable
 * in place and warning through the HostView toast each time it cuts text.
 */
package com.dalbeza.aifahuo.util;

import android.text.Editable;
import android.text.TextWatcher;

import com.dalbeza.aifahuo.view.HostView;

/**
 * 价格格式输入
 */
public class DecimalTextWatcher implements TextWatcher {

    private HostView messageView;

    public DecimalTextWatcher(HostView messageView) {

        this.messageView = messageView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Changing s here makes Android call this watcher again, and that second pass sees text
        // that is already corrected.
        int pointPosition = s.toString().indexOf(".");

        if (pointPosition > -1) {

            // A leading point gets a zero in front, so ".5" becomes "0.5" and the point index
            // moves to 1.
            if (pointPosition == 0) {
                s.insert(0, "0");
                pointPosition = 1;
            }

            // Fraction digits are cut before integer digits because the cut uses pointPosition,
            // which is only right while the text in front of the point is unchanged. Example:
            // "12.345" has its point at 2, so text from index 5 on is deleted, leaving "12.34".
            if (pointPosition < s.length() - 1 && s.subSequence(pointPosition + 1, s.length()).length() > 2) {
                messageView.showToast("小数点后最多只能有两位数字");
                s.delete(pointPosition + 3, s.length());
            }

            // Example: in "1234567.8" the point is at 7, so delete(6, 7) leaves "123456.8".
            if (pointPosition > 6) {
                messageView.showToast("金额不能超过999999.99");
                s.delete(6, pointPosition);
            }
        } else {
            // Example: "1234567" has no point, so it is cut to "123456".
            if (s.length() > 6) {
                messageView.showToast("金额不能超过999999.99");
                s.delete(6, s.length());
            }
        }
    }
}
