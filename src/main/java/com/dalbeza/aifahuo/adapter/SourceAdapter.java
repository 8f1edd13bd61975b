/*
 * Shows GoodsSource items with the poster's login name, route, voice-note length and expiry
 * count-down, and turns clicks into actions. Nearby-source taps broadcast the row's end address
 * locally. Chat taps open either the login screen or a chat with the poster, and audio taps go to
 * the shared AudioPlayer singleton. hideExtras is set only by a constructor; it hides the name,
 * the i1 view and the query link, stops their clicks, and drops the county from the end address.
 * Playback state comes back through onStateSet and onStateCleared, which each row matches against
 * its position-based key.
 */
package com.dalbeza.aifahuo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tendcloud.tenddata.TCAgent;
import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.activity.LoginActivity;
import com.dalbeza.aifahuo.custom.CountDownText;
import com.dalbeza.aifahuo.model.Address;
import com.dalbeza.aifahuo.model.GoodsSource;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.util.AppUtils;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.helper.AudioPlayer;
import com.dalbeza.aifahuo.view.ParamsView;

import java.util.Locale;

public class SourceAdapter extends HeaderFooterAdapter {
    private AudioPlayer audioPlayer;
    /**
     * Read by every holder: its constructor uses it to hide views, bind uses it to drop the
     * county, and onClick uses it to ignore the nearby actions.
     */
    private boolean hideExtras = false;

    /**
     * Behaves like the four-argument constructor with hideExtras false.
     */
    public SourceAdapter(int pageId, Context context, ParamsView paramsView) {
        super(pageId, context, "SourceAdapter");
        audioPlayer = AudioPlayer.getInstance();
        // The ParamsView becomes the bridge of the single shared player, which
        // PersonalSourceOngoingAdapter also configures.
        audioPlayer.setBridge(paramsView);
        hideExtras = false;
    }

    public SourceAdapter(int pageId, Context context, ParamsView paramsView, boolean hideExtras) {
        super(pageId, context, "SourceAdapter");
        audioPlayer = AudioPlayer.getInstance();
        audioPlayer.setBridge(paramsView);
        this.hideExtras = hideExtras;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        if (viewType == TYPE_ITEM)
            return new SourceViewHolder(inflater.inflate(R.layout.source_item, parent, false));
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows go to the base class; every other position is cast to
        // GoodsSource, and bind also accepts a null item.
        if (isHeaderPosition(position) || isFooterPosition(position))
            super.onBindViewHolder(holder, position);
        else {
            GoodsSource source = (GoodsSource)getItem(position);
            ((SourceViewHolder)holder).bind(source, position);
        }
    }

    public class SourceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, AudioPlayer.AudioListener {
        @BindView(R.id.name) TextView name;
        @BindView(R.id.startAddress) TextView startAddress;
        @BindView(R.id.endAddress) TextView endAddress;
        @BindView(R.id.count_down) CountDownText countDown;
        @BindView(R.id.audio) View audio;
        @BindView(R.id.audioLength) TextView audioLength;
        @BindView(R.id.i1) ImageView nearbyIcon;
        @BindView(R.id.query) TextView query;
        @BindView(R.id.chat) TextView chat;
        @BindView(R.id.i2) ImageView chatIcon;

        private int position;
        private String audioUrl;

        private int consignorId;

        /**
         * One Address per holder, refilled on each bind with the item's end province, city and
         * county, which a nearby-source tap then sends.
         */
        private Address addressHelper;

        public SourceViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // The whole row also gets this holder as its click listener, on top of the five views
            // the binder wires; onClick acts only on the ids it handles.
            v.setOnClickListener(this);
            addressHelper = new Address();
            // Done once at creation, because only a constructor sets the flag and bind never
            // changes these views' visibility; INVISIBLE keeps their space in the layout.
            if (SourceAdapter.this.hideExtras) {
                name.setVisibility(View.INVISIBLE);
                nearbyIcon.setVisibility(View.INVISIBLE);
                query.setVisibility(View.INVISIBLE);
            }
        }

        public void bind(GoodsSource source, int position) {
            Logger.debug("update source");
            // A null item puts fixed placeholder text in four views and returns early, so
            // position, audioUrl, the address and consignorId keep their values from the holder's
            // previous bind.
            if (source == null) {
                name.setText("出错了");
                startAddress.setText("出错了");
                endAddress.setText("出错了");
                countDown.setText("出错了");
                return;
            }
            this.position = position;
            audioUrl = source.getGoodsDescriptionUrl();
            addressHelper.setProvince(source.getEndProvince());
            addressHelper.setCity(source.getEndCity());
            addressHelper.setCounty(source.getEndCounty());

            // The poster's uid, which the chat tap passes to AppUtils.openChat.
            consignorId = source.getUid();
            name.setText(source.getLoginName());
            startAddress.setText(source.getStartCity());
            // the county is shown only when there is one and extras are not hidden
            if (source.getEndCounty() == null || hideExtras)
                endAddress.setText(source.getEndCity());
            else
                endAddress.setText(String.format(Locale.CHINA, "%s • %s", source.getEndCity(), source.getEndCounty()));
            // A duration of 45 gives the label 45'', the value followed by two apostrophes.
            audioLength.setText(String.format(Locale.US, "%s''", source.getGoodsDescriptionDuration()));
            countDown.setTime(source.getSrcExpireDate());
        }

        @OnClick({R.id.query, R.id.audio, R.id.i1, R.id.i2, R.id.chat})
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // query and i1 share one action, and so do chat and i2 below.
                case R.id.query:
                case R.id.i1:
                    // 如果指定了隐藏这些控件，则点击无效
                    if (!SourceAdapter.this.hideExtras) {
                        TCAgent.onEvent(itemView.getContext(), "CLICK_NEARBY_SOURCE");
                        Intent intent = new Intent("aifahuo.nearby_sources");
                        // Only the end address goes into the broadcast, read from the Address
                        // filled in the last bind.
                        Address.writeEndToIntent(intent, addressHelper);
                        LocalBroadcastManager.getInstance(itemView.getContext()).sendBroadcast(intent);
                    }
                    break;
                case R.id.i2:
                case R.id.chat:
                    // A logged-out user is sent to the login screen, and this tap opens no chat.
                    if (!UserSession.getInstance().isLoggedIn()) {
                        Intent intent = new Intent(itemView.getContext(), LoginActivity.class);
                        itemView.getContext().startActivity(intent);
                    }
                    else {
                        TCAgent.onEvent(itemView.getContext(), "CLICK_CONSIGNOR_CHAT");
                        AppUtils.openChat(itemView.getContext(), consignorId, 1);
                    }
                    break;
                case R.id.audio:
                    TCAgent.onEvent(itemView.getContext(), "CLICK_AUDIO_LISTEN");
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
            // The row at position 5 animates only for key sa_5 sent with source 2; keys from
            // PersonalSourceOngoingAdapter rows start with pso_ and never match.
            if (key.equals(audioKey()) && audioSource == 2) {
                AudioPlayer.showPlayingAnimation(audio);
            }
        }

        @Override
        public void onStateCleared(String key, int audioSource) {
            // The key is not compared, so any clear for source 2 resets this row's animation.
            if (audioSource == 2) {
                AudioPlayer.resetAnimation(audio);
            }
        }

        // key unique to this view holder's position
        private String audioKey() {
            return "sa_" + position;
        }
    }
}
