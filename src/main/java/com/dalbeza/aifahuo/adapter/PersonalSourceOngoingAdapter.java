/*
 * Turns each GoodsSource into a row. Edit and cancel taps are sent as local broadcasts carrying
 * the source id, and audio taps go to the shared AudioPlayer singleton. The player reports back
 * through onStateSet and onStateCleared with a key and an audio source number. Each row compares
 * these with its own position-based key to start or reset its playing animation. The ParamsView
 * given to the constructor becomes that player's bridge.
 */
package com.dalbeza.aifahuo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.CountDownText;
import com.dalbeza.aifahuo.model.GoodsSource;
import com.dalbeza.aifahuo.helper.AudioPlayer;
import com.dalbeza.aifahuo.view.ParamsView;

import java.util.Locale;

/**
 * Adapter for the user's ongoing goods sources; every row is a OngoingSourceViewHolder with a count-down, route,
 * voice note and edit/cancel buttons.
 */
public class PersonalSourceOngoingAdapter extends HeaderFooterAdapter {
    private AudioPlayer audioPlayer;

    public PersonalSourceOngoingAdapter(int pageId, Context context, ParamsView paramsView) {
        super(pageId, context, "PersonalSourceOngoingAdapter");
        // getInstance returns one shared player, so this call and the one in SourceAdapter both
        // configure the same object.
        audioPlayer = AudioPlayer.getInstance();
        audioPlayer.setBridge(paramsView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Item rows get a OngoingSourceViewHolder row; the base class builds the load-more footer, as in SourceAdapter.
        if (viewType != TYPE_ITEM) return super.onCreateViewHolder(parent, viewType);
        return new OngoingSourceViewHolder(inflater.inflate(R.layout.ps_o, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer positions get no binding here; every other position is treated as an item and
        // cast to GoodsSource.
        if (isFooterPosition(position)) return;
        GoodsSource source = (GoodsSource)getItem(position);
        ((OngoingSourceViewHolder)holder).bind(source, position);
    }

    public class OngoingSourceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, AudioPlayer.AudioListener {
        @BindView(R.id.count_down) CountDownText countDown;
        @BindView(R.id.startAddress) TextView startAddress;
        @BindView(R.id.endAddress) TextView endAddress;
        @BindView(R.id.audio) View audio;
        @BindView(R.id.audioLength) TextView audioLength;
        @BindView(R.id.edit) TextView edit;
        @BindView(R.id.cancel) TextView cancel;

        /**
         * Saved at bind time and used only to build the audio key, so a recycled holder takes on
         * the key of its new position.
         */
        private int position;
        private String audioUrl;
        /**
         * Sent under the extra key "id" in both the edit and the cancel broadcasts.
         */
        private int sourceId;

        public OngoingSourceViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        public void bind(GoodsSource source, int position) {
            this.position = position;
            audioUrl = source.getGoodsDescriptionUrl();
            sourceId = source.getSrcId();

            startAddress.setText(source.getStartCity());
            // The duration is printed as it is, followed by two apostrophes; a duration of 12
            // gives the label 12''.
            audioLength.setText(String.format(Locale.US, "%s''", source.getGoodsDescriptionDuration()));
            // without an end county only the end city is shown
            if (source.getEndCounty() == null)
                endAddress.setText(source.getEndCity());
            else
                endAddress.setText(String.format(Locale.CHINA, "%s • %s", source.getEndCity(), source.getEndCounty()));
            countDown.setTime(source.getSrcExpireDate());
        }

        @OnClick({R.id.audio, R.id.edit, R.id.cancel})
        @Override
        public void onClick(View v) {
            // The edit and cancel branches only broadcast the id, and the row changes no data
            // itself; the audio branch hands playback to the player.
            switch (v.getId()) {
                case R.id.edit:
                    Intent intent = new Intent("aifahuo.source_edit");
                    intent.putExtra("id", sourceId);
                    LocalBroadcastManager.getInstance(itemView.getContext()).sendBroadcast(intent);
                    break;
                case R.id.cancel:
                    // intent was declared in the edit case, and it stays in scope across the whole
                    // switch, so it is reassigned here rather than redeclared.
                    intent = new Intent("aifahuo.source_cancel");
                    intent.putExtra("id", sourceId);
                    LocalBroadcastManager.getInstance(itemView.getContext()).sendBroadcast(intent);
                    break;
                case R.id.audio:
                    // Audio source 2 plus the row key lets onStateSet tell which row should
                    // animate.
                    audioPlayer.play(this, audioUrl, 2, audioKey());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStateSet(String key, int audioSource) {
            // Both the key and the source must match, so the row at position 3 animates only for
            // key pso_3 sent with source 2.
            if (key.equals(audioKey()) && audioSource == 2) {
                AudioPlayer.showPlayingAnimation(audio);
            }
        }

        @Override
        public void onStateCleared(String key, int audioSource) {
            // The key is not checked here, so every row that receives a clear for source 2 resets
            // its animation, not just the row that was playing.
            if (audioSource == 2) {
                AudioPlayer.resetAnimation(audio);
            }
        }

        private String audioKey() {
            // The pso_ prefix keeps these keys apart from the sa_ keys that SourceAdapter rows use
            // on the same player.
            return "pso_" + position;
        }
    }
}
