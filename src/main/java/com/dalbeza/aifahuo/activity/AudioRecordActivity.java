/*
 * Runs a hold-to-record voice screen and uploads the result. A touch listener on the record view
 * starts the AudioRecorder on press, arms cancelling on a long enough upward drag, and on release
 * either cancels or schedules a stop. The recorder reports back through onStarted, onTick and
 * onStopped, which drive the icon, countdown and hint. A successful take goes to uploadRecording,
 * whose outcome arrives in onRequestResult, onRequestFailed or onError; success returns the file
 * path, length and returned id to the caller. Recording starts only after the RECORD_AUDIO request
 * has granted permission and while no upload is running.
 */
package com.dalbeza.aifahuo.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.Toolbar;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.request.AppUpdateHandler;
import com.dalbeza.aifahuo.util.ActivityHost;
import com.dalbeza.aifahuo.util.AppUtils;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.helper.AudioRecorder;
import com.dalbeza.aifahuo.helper.DensityUtil;
import com.dalbeza.aifahuo.helper.PermissionRequester;

import java.util.HashMap;

public class AudioRecordActivity extends BaseActivity implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener, AudioRecorder.RecordCallback, ActivityHost {
    /**
     * Sends the upload in uploadRecording; its outcome comes back through this activity's request
     * callbacks.
     */
    private AppUpdateHandler presenter;

    /**
     * Set by the permission callbacks; ACTION_DOWN ignores presses while it is false.
     */
    private boolean permissionGranted = false;
    /**
     * Set once an upward drag passes cancelDistance and decides between cancel and stop on
     * release. Only resetRecordingUi clears it.
     */
    private boolean cancelPending = false;
    /**
     * Records that one automatic re-upload has already been tried, so a later failure falls back
     * to a manual retry button. Nothing resets it.
     */
    private boolean retried = false;
    /**
     * True from the start of an upload until it fails; it blocks new recordings meanwhile.
     */
    private boolean uploading = false;
    private AudioRecorder recorder;
    private AnimationDrawable micAnimation;
    private Drawable staticIcon;
    @BindView(R.id.record)
    View record;
    @BindView(R.id.progress)
    View progress;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.count_down)
    TextView countDown;
    @BindView(R.id.icon)
    View icon;

    @BindView(R.id.yuan)
    ImageView yuan;
    @BindView(R.id.huatong)
    ImageView huatong;

    @BindView(R.id.progress_hint)
    TextView hint;
    /**
     * Upward drag distance, from DensityUtil.dp2px of 60, beyond which a release cancels instead
     * of stopping.
     */
    private int cancelDistance;
    /**
     * Y of the last ACTION_DOWN, used as the baseline for the drag test.
     */
    private float touchStartY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_record);
        ButterKnife.bind(AudioRecordActivity.this);

        presenter = new AppUpdateHandler(this);
        cancelDistance = DensityUtil.dp2px(getContext(), 60.0F);
        // The recorder is keyed by the logged-in user's uid. It gets this activity as its
        // MediaRecorder listeners and, through setListener, as its record callback.
        recorder = new AudioRecorder(String.valueOf(UserSession.getInstance().getLoginStat().getUid()), this, this);
        recorder.setListener(this);

        toolbar.findViewById(R.id.toolbar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        new PermissionRequester(this, Manifest.permission.RECORD_AUDIO,
                "拒绝此权限将无法录制语音,确定要拒绝吗?")
                .requestPermission(new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted(String s) {
                        permissionGranted = true;
                    }

                    @Override
                    public void onDenied(String s) {
                        permissionGranted = false;
                    }

                    @Override
                    public void onBlocked(String s) {
                        permissionGranted = false;
                    }
                });
        //触发录音
        record.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = event.getY();
                        // Even when the press is ignored, touchStartY is still updated, and
                        // ACTION_UP below still calls cancel or scheduleStop.
                        if (permissionGranted && !uploading) {
                            // Hides the toolbar's right text, which handleUploadResult may have
                            // turned into a re-upload button.
                            toolbar.hideView(R.id.toolbar_right_text);
                            recorder.start(getContext());
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: with cancelDistance 180 and a press at y 500, moving to y 310
                        // gives 190 and arms cancelling, while y 330 gives 170 and does not.
                        // Dragging back down does not disarm it.
                        if (touchStartY - event.getY() > cancelDistance) {
                            if (!cancelPending) {
                                cancelPending = true;
                                hint.setText("松手取消录音");
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (cancelPending) {
                            recorder.cancel();
                        } else {
                            recorder.scheduleStop();
                        }
                        break;
                }
                // Returning true consumes the DOWN event, so the later MOVE and UP events of this
                // gesture reach this listener.
                return true;
            }
        });
        // The cast requires mic_anim to be an animation drawable. onStarted, onTick and onStopped
        // swap these two drawables onto icon.
        micAnimation = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.mic_anim);
        staticIcon = ContextCompat.getDrawable(getContext(), R.drawable.image1);
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // Any recorder error ends the take through the normal stop path, so the UI is reset by
        // onStopped.
        recorder.scheduleStop();
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // Only the max-duration notice ends the take; other info codes are ignored.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            recorder.scheduleStop();
        }
    }

    /**
     * Returns the screen to idle after every stop, whatever the reason, and clears cancelPending
     * so the next gesture starts unarmed.
     */
    private void resetRecordingUi() {
        icon.setVisibility(View.VISIBLE);
        countDown.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.INVISIBLE);
        yuan.setColorFilter(Color.TRANSPARENT);
        huatong.setColorFilter(Color.TRANSPARENT);
        hint.setText("上滑取消录音");
        cancelPending = false;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public void startForResult(Intent intent, int requestCode) {
    }

    @Override
    public void onStarted() {
        // Tints yuan and huatong while recording; resetRecordingUi sets both tints back to
        // transparent.
        yuan.setColorFilter(ContextCompat.getColor(getContext(), R.color.divider));
        huatong.setColorFilter(Color.WHITE);
        progress.setVisibility(View.VISIBLE);
        countDown.setVisibility(View.INVISIBLE);
        AppUtils.setBackgroundCompat(icon, micAnimation);
        micAnimation.start();
    }

    @Override
    public void onTick(int remain) {
        Logger.debug("counting");
        // Below 10 remaining, the number replaces the animated icon. For example, remain 9 hides
        // icon and shows "9", while remain 10 leaves the animation running. Later ticks under 10
        // repeat the same steps harmlessly.
        if (remain < 10) {
            micAnimation.stop();
            AppUtils.setBackgroundCompat(icon, staticIcon);
            icon.setVisibility(View.INVISIBLE);
            countDown.setVisibility(View.VISIBLE);
            countDown.setText(String.valueOf(remain));
        }
    }

    @Override
    public void onStopped(int reason) {
        // The animation is stopped and the static icon restored here too, since a take can end
        // before onTick ever swapped them.
        micAnimation.stop();
        AppUtils.setBackgroundCompat(icon, staticIcon);
        progress.setVisibility(View.INVISIBLE);
        Logger.debug("stop recording");
        // 1: recorded, 2: too short, 3: cancelled
        switch (reason) {
            case 1:
                showToast(Gravity.CENTER, "录制成功");
                // Only a successful take is uploaded; too-short and cancelled takes just show a
                // toast. Any other reason value skips the toast but still resets the UI.
                uploadRecording();
                break;
            case 2:
                showToast(Gravity.CENTER, "录制时间过短");
                break;
            case 3:
                showToast(Gravity.CENTER, "已取消录制");
                break;
        }
        // Runs after the upload has started, so the idle UI shows while the upload is in flight;
        // the uploading flag keeps new presses out.
        resetRecordingUi();
    }

    @Override
    public void onRequestResult(ApiResponse response) {
        showToast("上传成功");
        Intent i = new Intent();
        // Reads path and length from the recorder again, so the recorder must still hold this
        // take's file. The response object is cast to a String id, and the cast throws if it is
        // anything else.
        i.putExtra("file", recorder.getFile().getAbsolutePath());
        i.putExtra("length", recorder.getDurationSeconds(getContext()));
        i.putExtra("audioTempId", (String) response.getObj());
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onRequestFailed(ApiResponse response) {
        // Both failure paths clear uploading so the user may record again, then share the retry
        // logic.
        uploading = false;
        handleUploadResult();
    }

    @Override
    public void onError(ApiResponse error) {
        uploading = false;
        handleUploadResult();
    }

    private void handleUploadResult() {
        // The first failure retries at once; later failures put a re-upload button in the
        // toolbar's right text. Example: fail, auto-retry, fail again, and the button appears;
        // each press that fails reinstalls the same button.
        if (retried) {
            toolbar.setRightTextButton("重新上传");
            toolbar.findViewById(R.id.toolbar_right_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadRecording();
                }
            });
        } else {
            retried = true;
            uploadRecording();
        }
    }

    private void uploadRecording() {
        uploading = true;
        HashMap<String, String> args = new HashMap<>(2);
        // The map carries the duration in seconds as text and the absolute path of the recorded
        // file.
        args.put("duration", String.valueOf(recorder.getDurationSeconds(getContext())));
        args.put("audio", recorder.getFile().getAbsolutePath());
        // Sends the duration and the local file path as request 20300; results come back through
        // onRequestResult, onRequestFailed or onError.
        presenter.request(20300, args);
    }
}
