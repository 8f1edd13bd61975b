/*
 * Settings screen for one private conversation, whose peer id comes from the "targetId" intent
 * extra. initViews looks up the views, then asks the RongIM client for the peer's blacklist status
 * and for the conversation. It fills the blacklist and top switches when those asynchronous
 * answers arrive. Clicks on the switches send the new state back through RongIM and record an
 * analytics event with TCAgent, while the fast-reply row opens FastReplyActivity. The
 * conversationLoaded flag is set only by the conversation lookup and decides whether pinning is
 * allowed.
 */
package com.dalbeza.aifahuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tendcloud.tenddata.TCAgent;
import com.dalbeza.aifahuo.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class PreSetActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private SwitchCompat topSwitch;
    private SwitchCompat blacklistSwitch;
    private String targetId;
    private RelativeLayout fastReplyLayout;
    /**
     * Stays false until getConversation returns a non-null conversation; while it is false, the
     * top switch cannot be turned on.
     */
    private boolean conversationLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pre_set);
        initViews();
    }



    private void initViews() {
        for (RongIMClient.BlacklistStatus status : RongIMClient.BlacklistStatus.values()) {
            System.out.println(status);
        }
        topSwitch = (SwitchCompat) findViewById(R.id.tgbt_top);
        blacklistSwitch = (SwitchCompat) findViewById(R.id.tgbt_black_list);
        fastReplyLayout = (RelativeLayout) findViewById(R.id.re_fast_reply_set);
        backButton = (ImageView) findViewById(R.id.toolbar_left_image);
        // A missing extra leaves targetId null, and that null is passed to every RongIM call
        // below.
        targetId = getIntent().getStringExtra("targetId");

        //查看是否是黑名单
        RongIM.getInstance().getBlacklistStatus(targetId, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                RongIMClient.BlacklistStatus blacklistStatus = (RongIMClient.BlacklistStatus) o;
                // Value 0 checks the switch and 1 unchecks it; any other value leaves the switch
                // as the layout set it.
                if (blacklistStatus.getValue() == 0) {
                    blacklistSwitch.setChecked(true);
                } else if (1 == blacklistStatus.getValue()) {
                    blacklistSwitch.setChecked(false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

        //查看是否置顶
        RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                Conversation conversation = (Conversation) o;
                // On a null result the flag stays false and the top switch is left as it is.
                if (conversation != null) {
                    conversationLoaded = true;
                    if (conversation.isTop()) {
                        topSwitch.setChecked(true);
                    } else {
                        topSwitch.setChecked(false);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
        // Listeners are attached after both queries start, so a user's first click can come before
        // the answers arrive.
        backButton.setOnClickListener(this);
        topSwitch.setOnClickListener(this);
        blacklistSwitch.setOnClickListener(this);
        fastReplyLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_image:
                finish();
                break;
            // A SwitchCompat toggles its checked state before its click listener runs, so
            // isChecked below already holds the state the user asked for.
            case R.id.tgbt_top:
                TCAgent.onEvent(getContext(), "CLICK_CHAT_DEAL_TOP");
                if (!conversationLoaded) {
                    showToast("尚未聊天,无法置顶");
                    // Without a loaded conversation the toggle is undone at once, so the switch
                    // never shows pinned when no pin request was sent.
                    topSwitch.setChecked(false);
                } else {
                    boolean desiredTop = topSwitch.isChecked();
                    RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, targetId, desiredTop, new RongIMClient.ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            Boolean b = (Boolean) o;
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }
                break;
            case R.id.re_fast_reply_set:
                Intent intent = new Intent(this, FastReplyActivity.class);
                intent.putExtra("FASTREPLY", 1);
                startActivity(intent);
                break;
            case R.id.tgbt_black_list:
                TCAgent.onEvent(getContext(), "CLICK_CHAT_DEAL_BLACKLIST");
                // The switch's new state picks the call: checked adds the peer to the blacklist,
                // and unchecked removes it.
                if (blacklistSwitch.isChecked()) {
                    RongIM.getInstance().addToBlacklist(targetId, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            // the change failed: the switch goes back to the state that stands
                            blacklistSwitch.setChecked(false);
                        }
                    });
                } else {
                    RongIM.getInstance().removeFromBlacklist(targetId, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            // Undoes the user's toggle when removal fails, mirroring the add path
                            // above.
                            blacklistSwitch.setChecked(true);
                        }
                    });
                }
                break;
        }
    }


}
