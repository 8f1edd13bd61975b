/*
 * Runs a press-to-talk popup that records a spoken address and sends it through RongIM. One shared
 * instance holds an AudioRecorder built once; setup rebinds it to a new context, window, target
 * and record type and builds a fresh PopupWindow whose press button starts, cancels or stops the
 * recorder. Results come back through the recorder callbacks: onStarted animates the mic, onTick
 * swaps the mic for a number in the last ten seconds, and onStopped with code 1 sends a
 * NotifyMessage and, once that succeeds, sendVoice. setup must run before show, dismiss or any
 * callback, since they use the views and fields it sets.
 */
package com.dalbeza.aifahuo.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.Toolbar;
import com.dalbeza.aifahuo.message.NotifyMessage;
import com.dalbeza.aifahuo.request.ItemListRequest;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.view.HostView;
import com.dalbeza.aifahuo.view.ToastView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.util.HashMap;

public class VoiceRecordPopup implements MediaRecorder.OnErrorListener,MediaRecorder.OnInfoListener,AudioRecorder.RecordCallback {

    public Context context;
    private PopupWindow popupWindow;
    private WindowManager.LayoutParams layoutParams;
    public Window window;
    private AnimationDrawable micAnimation;
    private RelativeLayout backgroundLayout;
    /**
     * Used as the popup's background drawable colour in show.
     */
    private int backgroundColor;
    private AudioRecorder recorder;
    private String title;
    /**
     * Chooses title and prompt image in setup and is sent as the "type" parameter in sendVoice.
     */
    private int recordType;
    /**
     * RongIM user id of the receiver for both messages and the "to" parameter.
     */
    private String targetId;
    /**
     * One popup is shared, so each setup overwrites the previous target, context and views.
     */
    public static VoiceRecordPopup instance;

    public VoiceRecordPopup() {
        // The recorder is created once here and reused by every later setup.
        recorder = new AudioRecorder("addr_receive", this, this);
        recorder.setListener(this);
    }

    public static VoiceRecordPopup getInstance() {
        if (instance == null) {
            instance = new VoiceRecordPopup();
        }
        return instance;
    }


    /**
     * recordType 2 gives the receiving-address title and 1 the shipping-address title; any other
     * value leaves title as it was, which is null on first use. The context must also be a
     * HostView here and a ToastView in onStopped, or the casts throw.
     */
    public void setup(Context context, final Window window, String targetId, int backgroundColor, int recordType) {
        this.targetId = targetId;
        this.recordType = recordType;
        this.context = context;
        this.window = window;
        this.backgroundColor = backgroundColor;
        this.layoutParams = window.getAttributes();
        // Each setup inflates a new layout and PopupWindow, so views from an earlier setup are no
        // longer reached by show, dismiss or onTick.
        View rootView = LayoutInflater.from(this.context).inflate(R.layout.popupwindow_record, null);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        final ImageView promptImage = rootView.findViewById(R.id.iv_prompt);
        final ImageView micImage = rootView.findViewById(R.id.iv_mic);
        final ImageView pressView = rootView.findViewById(R.id.iv_press);
        final TextView cancelText = rootView.findViewById(R.id.tv_cancel_record);
        final ImageView micAltImage = rootView.findViewById(R.id.iv_mic_);
        final TextView sayText = rootView.findViewById(R.id.tv_say);
        final ImageView leftImage = rootView.findViewById(R.id.toolbar_left_image);
        backgroundLayout = rootView.findViewById(R.id.re_background);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);

        if (2==recordType){
            title="收货地址";
            promptImage.setImageResource(R.drawable.ic_yuyinshouhuo);
        }else if (1==recordType){
            title="发货地址";
            promptImage.setImageResource(R.drawable.ic_yuyinfahuo);
        }
        toolbar.setTitle(title);

        micImage.setImageResource(R.drawable.mic_anim);
        micAnimation = (AnimationDrawable) micImage.getDrawable();
        // Calling stop right after loading the animated drawable keeps the mic still until
        // onStarted is called.
        micAnimation.stop();
        pressView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // releasing above the press button cancels the recording; the touch's y is
                // measured from the button's own top
                float height = 0;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Press: button greyed, mic and hint turned white, recording started with
                        // the current context and the overlay shown.
                        pressView.setColorFilter(Color.parseColor("#999999"));
                        micAltImage.setColorFilter(Color.parseColor("#ffffff"));
                        sayText.setTextColor(Color.parseColor("#ffffff"));
                        recorder.start(VoiceRecordPopup.this.context);
                        backgroundLayout.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getY() < height) {
                            cancelText.setText("松开取消发送");
                            cancelText.setBackgroundResource(R.drawable.background_record_red);
                        } else {
                            cancelText.setText("上移取消发送");
                            cancelText.setBackgroundResource(R.drawable.background_record_gray);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e("TAG", "up");
                        // Every release closes the popup first; the release position then decides
                        // between cancel and scheduleStop.
                        dismiss();
                        backgroundLayout.setVisibility(View.INVISIBLE);
                        if (event.getY() < height) {
                            recorder.cancel();
                        }else{
                            recorder.scheduleStop();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // the system took the gesture: the recording is thrown away
                        dismiss();
                        backgroundLayout.setVisibility(View.INVISIBLE);
                        recorder.cancel();
                        break;
                    default:
                        break;
                }

                // Returning true for ACTION_DOWN is what makes the later MOVE, UP and CANCEL
                // events reach this listener.
                return true;
            }
        });

        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only closes the popup; it makes no recorder call.
                dismiss();
            }
        });
        // Built per setup from the current context; sendVoice relies on it.
        tracker = new ItemListRequest((HostView) context);
    }

    public void show() {
        // The window stays fully opaque; the shade comes from the popup's own background colour.
        layoutParams.alpha = 1f;
        window.setAttributes(layoutParams);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        popupWindow.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    public void dismiss(){
        // Stopping the animation here means the next show starts with a still mic until onStarted.
        micAnimation.stop();
        popupWindow.dismiss();
    }

    public void sendVoice(File file, int duration){
        // Five entries, so the map is sized 5; "from" is the current RongIM user.
        HashMap<String, String> params = new HashMap<>(5);
        params.put("type", String.valueOf(recordType));
        params.put("audio", file.getAbsolutePath());
        params.put("duration", String.valueOf(duration));
        params.put("from", RongIM.getInstance().getCurrentUserId());
        params.put("to", targetId);
        // The request goes out before the voice message and does not wait for it.
        tracker.request(10223, params);

        // The voice message points at the recorded file's local URI and carries the same duration
        // as the request; the callbacks below only log.
        VoiceMessage voiceMessage = VoiceMessage.obtain(Uri.fromFile(file), duration);
        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, voiceMessage);
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                Log.e("TAG","voice储存");
            }

            @Override
            public void onSuccess(Message message) {
                Log.e("TAG","voice回调");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Log.e("TAG","voice错误");
            }
        });
    }

    /**
     * Assigned at the end of each setup; sendVoice uses it.
     */
    ItemListRequest tracker;

    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {
        // Any MediaRecorder error discards the recording.
        recorder.cancel();
    }

    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        // Reaching the maximum duration takes the same path as a release over the button: a
        // scheduled stop.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            recorder.scheduleStop();
        }
    }

    @Override
    public void onStarted() {
        micAnimation.start();
    }

    @Override
    public void onTick(int remainingDuration) {
        // Views are looked up in the current popup's content on every tick.
        TextView timeText = popupWindow.getContentView().findViewById(R.id.tv_time);
        ImageView micImage = popupWindow.getContentView().findViewById(R.id.iv_mic);
        // Example: 12 left keeps the mic visible; 9 left hides it and shows 9.
        if (remainingDuration < 10) {
            micImage.setVisibility(View.GONE);
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(String.valueOf(remainingDuration));
        } else {
            micImage.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStopped(int code) {
        // Code 1 sends, code 2 shows a too-short toast, code 3 a cancelled toast; other codes do
        // nothing.
        switch (code){
            case 1:
                Logger logger=new Logger("aifahuo");
                logger.warn("targetId:"+targetId);
                // the notify message goes out first, the voice message follows once it is sent
                RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, new NotifyMessage(title, title, RongIM.getInstance().getCurrentUserId(), targetId), "", "", new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer messageId) {
                        handleSent(messageId);
                    }

                    @Override
                    public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                        ((ToastView)context).showToast("发送失败");
                    }

                    public void handleSent(Integer msgId) {
                        // The message id is not used; file and duration are read from the recorder
                        // when the notify succeeds.
                        sendVoice(recorder.getFile(), recorder.getDuration(context));
                    }
                });
                break;
            case 2:
                ((ToastView)context).showToast("录制时间过短");
                break;
            case 3:
                ((ToastView)context).showToast("取消录制");
                break;
            default:
                break;
        }
    }

}
