// Stand-in for RongCloud IMKit's ConversationFragment: one conversation's messages, a text input and the extension panel.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * Builds one conversation's screen in code from the in-memory RongIM store: a scrolling column
 * with one row per stored message, a text input with a send button, and a hidden panel of the
 * extension plugins registered for the conversation type. While the fragment is resumed, RongIM
 * calls its observer on every change, and each refresh drops all rows, rebuilds them and scrolls
 * to the end.
 */
public class ConversationFragment extends Fragment {
    private Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
    private String targetId;
    private ScrollView scrollView;
    private LinearLayout messageList;
    private InputProvider.ExtendProvider[] plugins;
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    /** Reads targetId (and the type from the path) of rong://<package>/conversation/<type>?targetId=..&title=.. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            targetId = uri.getQueryParameter("targetId");
            type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase());
        } else {
            targetId = intent.getStringExtra("targetId_local");
        }
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        scrollView = new ScrollView(context);
        messageList = new LinearLayout(context);
        messageList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(messageList);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        final LinearLayout panel = new LinearLayout(context);
        plugins = RongIM.getInstance().getExtendProviders(type);
        for (int i = 0; i < plugins.length; i++) {
            final InputProvider.ExtendProvider plugin = plugins[i];
            plugin.attach(this, i + 1, targetId);
            TextView item = new TextView(context);
            item.setId(id("rc_ext_plugin"));
            item.setGravity(Gravity.CENTER);
            item.setText(plugin.obtainPluginTitle(context));
            Drawable icon = plugin.obtainPluginDrawable(context);
            item.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    plugin.onPluginClick(v);
                }
            });
            panel.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        panel.setVisibility(View.GONE);

        LinearLayout inputBar = new LinearLayout(context);
        final EditText input = new EditText(context);
        input.setId(id("rc_edit_text"));
        Button more = new Button(context);
        more.setId(id("rc_plugin_toggle"));
        more.setText("+");
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        Button send = new Button(context);
        send.setId(id("rc_send_toggle"));
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!text.isEmpty()) {
                    input.setText("");
                    RongIM.getInstance().sendMessage(type, targetId, TextMessage.obtain(text), null, null, null);
                }
            }
        });
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        inputBar.addView(more);
        inputBar.addView(send);
        root.addView(inputBar);
        root.addView(panel);
        return root;
    }

    /** The app declares the ids of these views (rc_*) so that they can be found by name. */
    private int id(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.addObserver(refresher);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIM.removeObserver(refresher);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode >= 1 && requestCode <= plugins.length) {
            plugins[requestCode - 1].onActivityResult(resultCode, data);
        }
    }

    private void refresh() {
        messageList.removeAllViews();
        RongIM.getInstance().clearUnread(targetId);
        final RongIM.ConversationBehaviorListener behavior = RongIM.getInstance().getConversationBehaviorListener();
        Conversation conversation = RongIM.getInstance().findConversation(targetId);
        if (conversation == null) {
            return;
        }
        List<Message> messages = conversation.getMessages();
        for (int position = 0; position < messages.size(); position++) {
            messageList.addView(row(messages.get(position), position, behavior));
        }
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /** A row: the template's view (or a plain one), beside the sender's portrait unless the template hides it. */
    @SuppressWarnings("unchecked")
    private View row(final Message message, final int position, final RongIM.ConversationBehaviorListener behavior) {
        final Context context = getContext();
        final MessageContent content = message.getContent();
        final IContainerItemProvider.MessageProvider provider = RongIM.getInstance().getMessageTemplate(content.getClass());
        final UIMessage uiMessage = new UIMessage(message);
        final View body;
        if (provider != null) {
            body = provider.newView(context, messageList);
            provider.bindView(body, position, content, uiMessage);
        } else {
            body = plainView(content);
        }
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (behavior != null && behavior.onMessageClick(context, v, message)) {
                    return;
                }
                if (provider != null) {
                    provider.onItemClick(v, position, content, uiMessage);
                } else if (content instanceof VoiceMessage) {
                    play(((VoiceMessage) content).getUri());
                }
            }
        });
        body.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if ((behavior == null || !behavior.onMessageLongClick(context, v, message)) && provider != null) {
                    provider.onItemLongClick(v, position, content, uiMessage);
                }
                return true;
            }
        });
        ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
        LinearLayout row = new LinearLayout(context);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
        if (tag != null && tag.centerInHorizontal()) {
            row.setGravity(Gravity.CENTER_HORIZONTAL);
            row.addView(body);
            return row;
        }
        row.setGravity(sent ? Gravity.END : Gravity.START);
        if (tag == null || tag.showPortrait()) {
            final String senderId = message.getSenderUserId();
            UserInfo user = RongIM.getInstance().getUserInfo(senderId);
            final UserInfo portraitUser = user != null ? user : new UserInfo(senderId, senderId, null);
            TextView portrait = new TextView(context);
            portrait.setText(portraitUser.getName() != null ? portraitUser.getName() : senderId);
            portrait.setPadding(pad, 0, pad, 0);
            portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (behavior != null) {
                        behavior.onUserPortraitClick(context, type, portraitUser);
                    }
                }
            });
            portrait.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return behavior != null && behavior.onUserPortraitLongClick(context, type, portraitUser);
                }
            });
            row.addView(portrait, sent ? 0 : row.getChildCount());
        }
        row.addView(body, sent ? 0 : row.getChildCount());
        return row;
    }

    /** Views for the built-in message types that no template shows. */
    private View plainView(MessageContent content) {
        if (content instanceof ImageMessage) {
            ImageView image = new ImageView(getContext());
            image.setAdjustViewBounds(true);
            image.setMaxHeight((int) (160 * getResources().getDisplayMetrics().density));
            image.setImageURI(((ImageMessage) content).getUri());
            return image;
        }
        TextView text = new TextView(getContext());
        if (content instanceof TextMessage) {
            text.setText(((TextMessage) content).getContent());
        } else if (content instanceof VoiceMessage) {
            text.setText("[语音] " + ((VoiceMessage) content).getDuration() + "\"");
        } else {
            text.setText("[" + Message.objectName(content.getClass()) + "]");
        }
        return text;
    }

    private void play(Uri uri) {
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(getContext(), uri);
            player.prepare();
        } catch (IOException e) {
            player.release();
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
