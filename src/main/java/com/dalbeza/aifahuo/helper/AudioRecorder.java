/*
 * Records microphone audio to an AMR file in the app cache, capped at 60 seconds, and reports the
 * start, a per-second countdown and a result code to a RecordCallback. start() prepares a
 * MediaRecorder and posts a delayed start message; scheduleStop() and cancel() post a stop
 * message, so the recorder is started and stopped only in the Handler callback, in message order.
 * The stop handler releases the recorder, deletes the file when the stop came less than one second
 * into recording or was a cancel, and resets its flags so the next start() builds a fresh recorder
 * and file.
 */
package com.dalbeza.aifahuo.helper;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dalbeza.aifahuo.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class AudioRecorder {

    private final int MSG_TICK = 1;
    private final int MSG_START = 2;
    private final int MSG_STOP = 3;
    /**
     * Used both as the recorder's maximum duration and as the first countdown value.
     */
    private final int maxDurationSeconds = 60;
    private final int tickIntervalMs = 1000;
    private Logger log = Logger.create("audio");
    /**
     * Handler(Callback) binds to the Looper of the thread that constructs this object, so messages
     * are handled on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_START:
                    startPending = false;
                    // MSG_START is posted only after a recorder was prepared; the recording check
                    // keeps the same recorder from being started twice.
                    if (encoderReady && !recording) {
                        log.info("start recording");
                        if (listener != null) {
                            listener.onStarted();
                        }
                        recording = true;
                        recorder.start();
                        // Until this point startTimeNanos is Long.MAX_VALUE, which makes
                        // scheduleStop() use its full one-second delay.
                        startTimeNanos = System.nanoTime();
                        Message msg = handler.obtainMessage(MSG_TICK);
                        // The countdown begins at 60 and drops by one per second, so the tick with
                        // 0 arrives about 60 seconds after start and triggers scheduleStop().
                        msg.arg1 = maxDurationSeconds;
                        handler.sendMessage(msg);
                    } else {
                        log.info("can not start recording");
                    }
                    break;
                case MSG_STOP:
                    if (recorder != null && recording) {
                        log.info(String.format(Locale.US, "stop recording,file => %s", outputFile.getAbsolutePath()));
                        recorder.stop();
                        recorder.release();
                    } else {
                        log.info("can not stop recording");
                        // stopped before it started: the prepared recorder is still released
                        if (recorder != null) {
                            recorder.release();
                        }
                    }
                    // 1 -> valid recording, 2 -> too short, 3 -> cancelled
                    int result = ((long) message.obj) > 0 || cancelled ? ( cancelled ? 3 : 2) : 1;
                    if(result != 1){
                        log.info("recording not valid, try to delete tmp file");
                        deleteFile();
                        // getFile() returns null afterwards, so only a valid recording stays
                        // reachable.
                        outputFile = null;
                    }
                    if (listener != null) {
                        listener.onStopped(result);
                    }
                    recorder = null;
                    recording = false;
                    encoderReady = false;
                    cancelled = false;
                    startPending = false;
                    stopPending = false;
                    startTimeNanos = Long.MAX_VALUE;
                    break;
                case MSG_TICK:
                    if (listener != null) {
                        listener.onTick(message.arg1);
                    }
                    if (message.arg1 > 0) {
                        Message next = handler.obtainMessage(MSG_TICK);
                        next.arg1 = (message.arg1 - 1);
                        handler.sendMessageDelayed(next, tickIntervalMs);
                    } else {
                        if (recording) {
                            scheduleStop();
                        }
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });
    private MediaRecorder recorder;

    private RecordCallback listener;
    /**
     * True from the moment start() begins preparing a recorder until the stop handler resets it.
     */
    private boolean encoderReady = false;
    private File outputFile;
    private String prefix;
    private MediaRecorder.OnInfoListener infoListener;
    private MediaRecorder.OnErrorListener errorListener;
    private String fileName;
    private boolean startPending = false;
    private boolean stopPending = false;
    private boolean recording = false;
    private boolean cancelled = false;
    private long startTimeNanos = Long.MAX_VALUE;

    public AudioRecorder(String prefix, MediaRecorder.OnInfoListener infoListener, MediaRecorder.OnErrorListener errorListener) {
        this.prefix = prefix;
        this.infoListener = infoListener;
        this.errorListener = errorListener;
    }

    public void start(Context context) {
        // Calls made while a start is pending, a recording runs or a stop is pending are ignored.
        if (startPending || recording || stopPending) {
            return;
        }
        if (!encoderReady) {
            log.info("initialize encoder");
            encoderReady = true;
            // The previous file is deleted first, so a finished recording must be used before the
            // next start().
            deleteFile();
            if (!createOutputFile(context)) {
                encoderReady = false;
                return;
            }
            recorder = new MediaRecorder();
            // The source must be set before the output format and the encoder after it, all before
            // prepare(), or MediaRecorder rejects the call.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setMaxDuration(maxDurationSeconds * 1000);
            recorder.setOnErrorListener(errorListener);
            recorder.setOnInfoListener(infoListener);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            try {
                recorder.prepare();
            } catch (IOException e) {
                log.info("failed to prepare recorder");
                // nothing to start: the next start() builds a new recorder
                recorder.release();
                recorder = null;
                encoderReady = false;
                return;
            }
        }
        log.info("schedule pending start message");
        handler.removeMessages(MSG_START);
        // The 200 ms delay lets a quick stop remove this start: recording never begins, the
        // prepared recorder is released and the result is 2.
        handler.sendEmptyMessageDelayed(MSG_START, 200);
        startPending = true;
    }

    private boolean createOutputFile(Context context) {
        boolean result = false;
        fileName = buildFileName(prefix);
        outputFile = new File(context.getCacheDir(), fileName);
        try {
            // createNewFile() returns false when the name already exists, which also aborts
            // start().
            if (!outputFile.createNewFile()) {
                log.info("failed to create file");
            } else {
                log.info("create file => " + outputFile.getAbsolutePath());
                result = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            log.info("create audio file failed,do something");
        }
        return result;
    }

    public void scheduleStop() {
        // Acts only while a start is pending or a recording runs, and only once per recording.
        if (!(startPending || recording) || stopPending) {
            return;
        }
        long delay;
        handler.removeMessages(MSG_START);
        handler.removeMessages(MSG_TICK);
        // remaining milliseconds until the recording has lasted one second
        delay = 1000 - (System.nanoTime() - startTimeNanos) / 1000000;
        // The clamp keeps delay within 0 to 1000: a recording 2.5 s long gives 0, and a stop
        // before recording started gives 1000.
        delay = delay >= 0 ? delay : 0;
        delay = delay > 1000 ? 1000 : delay;
        Message message = handler.obtainMessage(MSG_STOP);
        message.obj = delay;
        handler.sendMessageDelayed(message, delay);
        stopPending = true;
        log.info("schedule stop message, delay => " + delay);
    }

    /**
     * A cancelled recording reports result 3 and its file is deleted, whatever its length. While
     * idle there is nothing to cancel, and the next recording is not affected.
     */
    public void cancel() {
        cancelled = startPending || recording;
        scheduleStop();
    }

    private String buildFileName(String prefix) {
        // The name is the prefix followed by the current time in milliseconds, passed through
        // FormatUtil.toFileName.
        return FormatUtil.toFileName(prefix + System.currentTimeMillis());
    }

    public File getFile() {
        return outputFile;
    }

    public void setListener(RecordCallback listener) {
        this.listener = listener;
    }

    public void deleteFile() {
        if (outputFile != null && outputFile.exists()) {
            if (outputFile.delete()) {
                log.info("delete file => " + outputFile.getAbsolutePath());
            } else {
                log.info("failed to delete file => " + outputFile.getAbsolutePath());
            }
        }
    }

    /**
     * Returns the length in milliseconds read by MediaPlayer, or -1 when there is no file or
     * MediaPlayer.create() cannot open it.
     */
    public int getDuration(Context context) {
        int duration = -1;
        if (outputFile != null && outputFile.exists()) {
            MediaPlayer player = MediaPlayer.create(context, Uri.fromFile(outputFile));
            if (player != null) {
                duration = player.getDuration();
                player.release();
            }
        }
        return duration;
    }

    public int getDurationSeconds(Context context) {
        int duration = getDuration(context);
        // Partial seconds round up: 2300 ms gives 3, 2000 ms gives 2.
        return duration % 1000 == 0 ? duration / 1000 : (duration / 1000 + 1);
    }

    /**
     * onTick gets the seconds left from 60 down to 0; onStopped gets 1, 2 or 3 as set in the stop
     * handler.
     */
    public interface RecordCallback {
        void onTick(int second);

        void onStopped(int reason);

        void onStarted();
    }

}
