/*
 * Plays one audio clip at a time through a single shared MediaPlayer and reports progress to an
 * AudioListener as state codes tied to a caller-chosen tag. play() stops any running clip first,
 * and a repeat call with the same tag while playing only stops it, so tapping the same item
 * toggles it. Local files are prepared and started at once, and onFileArrived() plays a path taken
 * from an ApiResponse with the stored listener and tag. Completion and errors end in stop(), which
 * releases the player and clears both states.
 */
package com.dalbeza.aifahuo.helper;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.util.AppUtils;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.view.ParamsView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {

    private static AudioPlayer instance;
    private MediaPlayer player;
    private Logger log = Logger.create("audio_player");
    /**
     * True only between a successful type-1 start and the next stop(); play() uses it to decide
     * whether to stop first.
     */
    private boolean playing;
    private AudioListener playStateListener;
    /**
     * Tag of the current item; every listener call reports it, and play() compares against it to
     * detect a repeat tap.
     */
    private String tag;
    private ParamsView bridge;

    private AudioPlayer() {

    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void setBridge(ParamsView bridge) {
        this.bridge = bridge;
    }

    /**
     * A null source does nothing. Type 1 plays a local file path. Type 2 only hands the URL to the
     * bridge under the key "url", and nothing plays here. Any other type only stops current
     * playback.
     */
    public void play(AudioListener listener, String source, int type, String tag) {
        if (source != null) {
            if (playing) {
                stop();
                // Same tag as the running clip: the call acts as a toggle and ends after stopping,
                // leaving nothing playing.
                if (tag.equals(this.tag)) {
                    log.info("stop audio play");
                    return;
                }
            }
            // Stored before the switch, so later callbacks and stop() report to the new item, even
            // for types that start nothing.
            playStateListener = listener;
            this.tag = tag;
            switch (type) {
                case 1:
                    try {
                        player = new MediaPlayer();
                        player.setOnErrorListener(this);
                        player.setOnInfoListener(this);
                        player.setOnPreparedListener(this);
                        player.setOnCompletionListener(this);
                        // Needs setBridge() to have been called first, since the bridge supplies
                        // the context.
                        player.setDataSource(bridge.getContext(), Uri.fromFile(new File(source)));
                        player.prepare();
                        player.start();
                        playing = true;
                        // State 2 is set once playback has started; the failure path below clears
                        // state 1 instead.
                        listener.onStateSet(tag, 2);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // nothing plays: the player is released and the listener told
                        player.release();
                        player = null;
                        listener.onStateCleared(tag, 1);
                    }
                    break;
                case 2:
                    if (bridge != null) {
                        HashMap<String, String> map = new HashMap<>(1);
                        map.put("url", source);
                        bridge.setParams(map);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * player.stop() is called only while playing. The player is always released. Both states 1 and 2 are
     * cleared for the current tag before the listener is dropped.
     */
    public void stop() {
        if (player != null) {
            if (playing) {
                player.stop();
            }
            player.release();
        }
        playing = false;
        if (playStateListener != null) {
            playStateListener.onStateCleared(tag, 1);
            playStateListener.onStateCleared(tag, 2);
        }
        playStateListener = null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // stop() releases the player and reports states 1 and 2 cleared to the listener still set.
        stop();
        if (playStateListener != null) {
            playStateListener.onStateCleared(tag, 2);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (playStateListener != null) {
            playStateListener.onStateCleared(tag, 1);
            playStateListener.onStateSet(tag, 2);
        }
        player.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        log.warn("audio play error => " + what);
        stop();
        // Returning false lets MediaPlayer follow with onCompletion, as the Android MediaPlayer
        // contract specifies.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                log.info("MEDIA_INFO_BAD_INTERLEAVING");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                log.info("MEDIA_INFO_BUFFERING_END");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                log.info("MEDIA_INFO_BUFFERING_START");
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                log.info("MEDIA_INFO_METADATA_UPDATE");
                break;
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                log.info("MEDIA_INFO_UNKNOWN");
                break;
            default:
                break;
        }
        // Only logs; false tells MediaPlayer the info was not handled here.
        return false;
    }

    public void onFileArrived(ApiResponse response) {
        log.info("file arrive");
        // The response object must be a String path; it is played as a local file, reusing the
        // listener and tag of the last play() call.
        play(playStateListener, (String) response.getObj(), 1, tag);
    }

    public static void showPlayingAnimation(View item) {
        ImageView animationView = item.findViewById(R.id.animation);
        // The cast requires R.drawable.audio to be an animation drawable; it becomes the
        // background of the item's animation view and starts running.
        AnimationDrawable animation = (AnimationDrawable) ContextCompat.getDrawable(item.getContext(), R.drawable.audio);
        AppUtils.setBackgroundCompat(animationView, animation);
        animation.start();
    }

    public static void resetAnimation(View item) {
        ImageView imageView = item.findViewById(R.id.animation);
        Drawable drawable = imageView.getBackground();
        // Only an animation background is stopped; the static drawable replaces the background
        // either way.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        AppUtils.setBackgroundCompat(imageView, ContextCompat.getDrawable(item.getContext(), R.drawable.yuyin3));
    }

    /**
     * Callbacks carry the tag given to play() and a state code; this class uses 1 and 2.
     */
    public interface AudioListener {
        void onStateSet(String tag, int state);

        void onStateCleared(String tag, int state);
    }

}
