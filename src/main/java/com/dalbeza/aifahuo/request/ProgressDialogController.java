/*
 * Shows a ProgressView under an integer code and dismisses it either on an explicit
 * dismissProgress call or on a timeout posted to the main looper. Each code has its own
 * ProgressState holding a lock flag, the last view shown and the time of the last lock change.
 * showProgress acts only while the state is unlocked, then locks it and schedules the timeout;
 * dismissProgress cancels that timeout, unlocks the state and dismisses the view.
 */
package com.dalbeza.aifahuo.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.view.ProgressView;

public class ProgressDialogController {
    public static Logger LOG=Logger.create("updateControl");
    /**
     * Holds one state per code; the map starts with room for 20.
     */
    private android.support.v4.util.ArrayMap<Integer, ProgressState> progressStates = new android.support.v4.util.ArrayMap<>(20);

    private class ProgressState{
        private boolean locked;
        private ProgressView dialog;
        /**
         * Set to System.nanoTime() on every lock change, so canUpdate measures nanoseconds since
         * that change.
         */
        private long lastUpdateNanos;

        public ProgressState(boolean locked,long lastUpdateNanos, ProgressView dialog) {
            this.locked = locked;
            this.dialog = dialog;
            this.lastUpdateNanos=lastUpdateNanos;
        }

        public void setDialog(ProgressView dialog) {
            this.dialog = dialog;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
            this.lastUpdateNanos=System.nanoTime();
        }

        public boolean canUpdate(){
            long delta=System.nanoTime()-lastUpdateNanos;
            // Refuses while locked, and also within 60 nanoseconds of the last lock change.
            if (locked || delta<60){
                LOG.info("cannot update");
                return false;
            }
            return true;
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the main thread when a timeout message fires; arg1 carries the code to
            // dismiss.
            dismissProgress(msg.arg1);
            return true;
        }
    });

    /**
     * 显示一个进度条，超过maxMillis后自动关闭
     *
     * @param updateCode   请求码，或者其他
     */
    public void showProgress(int updateCode, ProgressView progressView, int maxMillis) {
        ProgressState state = progressStates.get(updateCode);
        if (state == null) {
            // State is created lazily, unlocked and with no view, on the first call for a code.
            progressStates.put(updateCode, state = new ProgressState(false,0,null));
        }
        boolean canUpdate = state.canUpdate();
        if (canUpdate) {
            if (progressView != null) {
                LOG.info("show progress => "+updateCode);
                // The view is passed the code on show and on dismiss, and decides what these calls
                // mean.
                progressView.showProgress(updateCode);
                state.setDialog(progressView);
            }
            // Locking happens even when the view is null, so the timeout still runs later and
            // unlocks the code.
            state.setLocked(true);
            // Messages use the code as what, so this cancels any earlier timeout for the same code
            // before posting a new one.
            handler.removeMessages(updateCode);
            Message msg = handler.obtainMessage();
            msg.what = updateCode;
            msg.arg1 = updateCode;
            // Example: showProgress(7, view) through the default overload shows the view and posts
            // a dismiss 10000 ms later; another call for 7 in between is ignored because the state
            // is locked.
            handler.sendMessageDelayed(msg, maxMillis);
        }
    }

    /**
     * 显示进度框，默认消失时间为10秒
     */
    public void showProgress(int updateCode, ProgressView progressView) {
        showProgress(updateCode, progressView, 10000);
    }

    /**
     * 关闭进度条
     */
    public void dismissProgress(int updateCode) {
        // Cancelling first keeps a pending timeout from calling dismissProgress a second time.
        handler.removeMessages(updateCode);
        ProgressState state = progressStates.get(updateCode);
        if (state != null) {
            state.setLocked(false);
            if (state.dialog != null) {
                LOG.info("dismiss progress => "+updateCode);
                state.dialog.dismissProgress(updateCode);
                // The dialog is cleared so a later timeout or a repeated dismiss does not call
                // dismissProgress again.
                state.dialog = null;
            }
        }
    }
}
