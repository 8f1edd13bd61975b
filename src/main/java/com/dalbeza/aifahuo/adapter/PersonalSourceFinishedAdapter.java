/*
 * Lists finished GoodsSource records, each with a voice description that can be played and buttons
 * to delete it or search again. Rows are FinishedSourceViewHolder instances inflated from ps_f,
 * and each holder saves the source id, audio key and adapter position at bind time. Audio taps go
 * to the AudioPlayer from getInstance, which the constructor hands the ParamsView. The player's
 * state callbacks start or reset each row's animation. Delete and re-search taps are sent as local
 * broadcasts carrying the source id, and the actual work is left to whatever receiver listens for
 * them.
 */
package com.dalbeza.aifahuo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.helper.AudioPlayer;
import com.dalbeza.aifahuo.model.GoodsSource;
import com.dalbeza.aifahuo.view.ParamsView;

import java.util.Locale;

public class PersonalSourceFinishedAdapter extends HeaderFooterAdapter {
    private AudioPlayer audioPlayer = AudioPlayer.getInstance();

    public PersonalSourceFinishedAdapter(int pageId, Context context, ParamsView params) {

        super(pageId, context, "PersonalSourceFinishedAdapter");
        audioPlayer.setBridge(params);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType)
    {
        final RecyclerView.ViewHolder vh;
        // Item rows get a FinishedSourceViewHolder row; the base class builds the load-more footer.
        if (viewType != TYPE_ITEM) return super.onCreateViewHolder(parent, viewType);
        vh = new FinishedSourceViewHolder(inflater.inflate(R.layout.ps_f, parent, false));

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Footer rows get no bind call; every other position is cast to a FinishedSourceViewHolder
        // and a GoodsSource.
        if (isFooterPosition(position)) return;
        FinishedSourceViewHolder viewHolder = (FinishedSourceViewHolder) holder;
        GoodsSource goodsSource = (GoodsSource) getItem(position);
        viewHolder.bindSource(goodsSource, position);
    }


    public class FinishedSourceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, AudioPlayer.AudioListener{

        @BindView(R.id.audio)
        View audio;
        @BindView(R.id.created)
        TextView created;
        @BindView(R.id.startAddress)
        TextView startAddress;
        @BindView(R.id.endAddress)
        TextView endAddress;
        @BindView(R.id.audioLength)
        TextView audioLength;
        @BindView(R.id.delete)
        TextView delete;
        @BindView(R.id.re_)
        TextView reSearch;

        /**
         * position is the adapter position at bind time and feeds buildAudioKey; sourceId is the
         * payload of the delete and re-search broadcasts.
         */
        private int sourceId, position;
        private String audioKey;

        public FinishedSourceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindSource(GoodsSource goods, int position){
            this.position = position;
            audioKey = goods.getGoodsDescriptionUrl();
            sourceId = goods.getSrcId();
            startAddress.setText(goods.getStartCity());
            // The duration is followed by two apostrophes, so 15 prints as 15''.
            audioLength.setText(String.format(Locale.US, "%s''", goods.getGoodsDescriptionDuration()));
            // Without a county only the end city is shown; otherwise city and county are joined
            // with a bullet, so city A and county B give "A • B".
            if (goods.getEndCounty() == null) {
                endAddress.setText(goods.getEndCity());
            }else {
                endAddress.setText(String.format(Locale.CHINA, "%s • %s", goods.getEndCity(), goods.getEndCounty()));
            }
            created.setText(String.format(Locale.CHINA, "发布时间 %s", goods.formatCreated()));
        }

        @OnClick({R.id.audio,R.id.delete,R.id.re_})
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.audio:
                    // Plays this row's audio with play type 2 and this row's key; onStateSet
                    // checks the same type and key to decide whether this holder animates.
                    audioPlayer.play(this, audioKey, 2, buildAudioKey());
                    break;
                case R.id.delete:
                    // Local broadcasts stay inside the app process; a receiver registered for this
                    // action string reads the id extra.
                    Intent deleteIntent = new Intent("aifahuo.source_delete");
                    deleteIntent.putExtra("id", sourceId);
                    android.support.v4.content.LocalBroadcastManager.getInstance(itemView.getContext()).sendBroadcast(deleteIntent);
                    break;
                case R.id.re_:
                    Intent reSearchIntent = new Intent("aifahuo.source_re_search");
                    reSearchIntent.putExtra("id", sourceId);
                    android.support.v4.content.LocalBroadcastManager.getInstance(itemView.getContext()).sendBroadcast(reSearchIntent);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStateSet(String key, int playType) {
            // Only the holder whose key, "psf_" plus its bound position, matches the player's key
            // starts the animation, so position 3 reacts only to "psf_3".
            if (key.equals(buildAudioKey()) && playType == 2){
                AudioPlayer.showPlayingAnimation(audio);
            }
        }

        @Override
        public void onStateCleared(String key, int playType) {
            // Clearing ignores the key, so any type-2 clear resets this holder's animation,
            // whichever row was playing.
            if (playType == 2){
                AudioPlayer.resetAnimation(audio);
            }
        }

        private String buildAudioKey(){
            return "psf_"+position;
        }
    }
}
