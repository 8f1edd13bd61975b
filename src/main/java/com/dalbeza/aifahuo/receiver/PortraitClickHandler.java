/*
 * Handles Rong IM conversation gestures: tapping a user's portrait opens AccountInfoActivity for
 * that user, and every other gesture returns false so that Rong IM keeps its own handling.
 */
package com.dalbeza.aifahuo.receiver;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalbeza.aifahuo.activity.AccountInfoActivity;
import com.dalbeza.aifahuo.util.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class PortraitClickHandler implements RongIM.ConversationBehaviorListener {
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        Intent intent = new Intent(context, AccountInfoActivity.class);
        String uid = userInfo.getUserId();
        Logger.debug(uid);
        // User ids are expected in the form "uid_role", so "105_2" gives a uid of 105 and a role
        // of 2, both passed as Integer extras.
        String[] values = uid.split("_");
        intent.putExtra("uid", Integer.valueOf(values[0]));
        intent.putExtra("role", Integer.valueOf(values[1]));
        context.startActivity(intent);
        // Returning true tells Rong IM that the tap was consumed.
        return true;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // Returning false from this and the later callbacks leaves these events to Rong IM's
        // default behaviour.
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }
}
