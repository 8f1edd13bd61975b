/*
 * Shows a bottom popup with a numeric keypad that types into a PasswordLayout, with buttons to
 * close it or open phone verification. showKeyboard inflates the keypad layout, takes its
 * PasswordLayout, sets the completion callback and builds the popup. showWithPayMethod uses that
 * layout and popup, so showKeyboard must run before it. Key clicks append a key's text or delete
 * the last character. Closing the popup clears the entered characters and restores the window
 * alpha.
 */
package com.dalbeza.aifahuo.helper;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.activity.VerifyPhoneActivity;
import com.dalbeza.aifahuo.custom.PasswordLayout;
import com.dalbeza.aifahuo.util.ActivityHost;

public class PasswordKeyboard {
    private ActivityHost host;
    private PasswordLayout passwordLayout;
    private PopupWindow popupWindow;
    private boolean keyboardBuilt = false;

    /**
     * The layout passed here is replaced by the one found in the inflated view once showKeyboard
     * builds the keyboard.
     */
    public PasswordKeyboard(PasswordLayout passwordLayout, ActivityHost host) {
        this.passwordLayout = passwordLayout;
        this.host = host;
    }

    /**
     * passwordLayout stays null until showKeyboard runs; the long-press handler checks for that.
     */
    public PasswordKeyboard(ActivityHost host) {
        this.host = host;
    }

    /**
     * Does nothing once the popup exists. The setup matches the image picker's bottom popup, and
     * the dismiss listener restores the window alpha and clears the entered characters.
     */
    private void setupPopup(View content) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
            popupWindow.setWidth(android.widget.RelativeLayout.LayoutParams.FILL_PARENT);
            popupWindow.setHeight(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.BottomDialogAnimation);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ImagePicker.setBackgroundAlpha(host.getBaseActivity(), 1);
                    passwordLayout.clearAll();
                }
            });
            popupWindow.setContentView(content);

            bindKeyListeners(content);
        }
    }

    /**
     * Eleven keys share keyClickListener: k1 to k9, k11 and k12. k12 is the delete key, and a long
     * press on it clears everything instead of deleting one character.
     */
    public void bindKeyListeners(View content) {
        content.findViewById(R.id.k1).setOnClickListener(keyClickListener);
        content.findViewById(R.id.k2).setOnClickListener(keyClickListener);
        content.findViewById(R.id.k3).setOnClickListener(keyClickListener);
        content.findViewById(R.id.k4).setOnClickListener(keyClickListener);
        content.findViewById(R.id.k5).setOnClickListener(keyClickListener);
        content.findViewById(R.id.k6).setOnClickListener(keyClickListener);
        content.findViewById(R.id.k7).setOnClickListener(keyClickListener);
        content.findViewById(R.id.k8).setOnClickListener(keyClickListener);
        content.findViewById(R.id.k9).setOnClickListener(keyClickListener);
        content.findViewById(R.id.k11).setOnClickListener(keyClickListener);
        content.findViewById(R.id.k12).setOnClickListener(keyClickListener);

        content.findViewById(R.id.k12).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (passwordLayout != null) {
                    passwordLayout.clearAll();
                }
                // Returning true consumes the long press, so releasing the key does not also fire
                // a single delete.
                return true;
            }
        });
    }

    public void showWithPayMethod(int payKey, String payMethod) {
        // The pay method goes into the layout before the popup appears, so the layout already
        // holds it when shown. The window is then dimmed to 0.4 until dismissal.
        passwordLayout.setPayMethod(payKey, payMethod);
        popupWindow.showAtLocation(host.getBaseActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ImagePicker.setBackgroundAlpha(host.getBaseActivity(), 0.4f);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // k12 deletes the last character. Any other key must be a TextView whose text is
            // handed to PasswordLayout.setText.
            if (view.getId() == R.id.k12) {
                passwordLayout.deleteLast();
            } else {
                TextView textView = (TextView)view;
                passwordLayout.setText(textView.getText());
            }
        }
    };

    public void showKeyboard(PasswordLayout.PasswordCallback completionCallback) {
        // The keyboard view is built only once; keyboardBuilt is never reset, so later calls
        // keep the first callback.
        if (!keyboardBuilt) {
            keyboardBuilt = true;
            View view = host.getBaseActivity().getLayoutInflater().inflate(R.layout.keyboard_with_password, null);
            passwordLayout = view.findViewById(R.id.password);
            passwordLayout.setPasswordCallback(completionCallback);
            view.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            view.findViewById(R.id.forgot).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens VerifyPhoneActivity with forWhat set to 3 under request code 202. The
                    // keypad popup is not dismissed first.
                    Intent intent = new Intent(host.getBaseActivity(), VerifyPhoneActivity.class);
                    intent.putExtra("forWhat", 3);
                    host.startForResult(intent, 202);
                }
            });
            setupPopup(view);
        }
    }
}
