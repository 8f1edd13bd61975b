// Stand-in for RongCloud IMKit's ConversationListFragment: the current user's conversations, each with its last message's summary.
package io.rong.imkit.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class ConversationListFragment extends Fragment {
    private Uri uri;
    private ListView list;
    private final List<View> rows = new ArrayList<>();
    private final List<Conversation> shown = new ArrayList<>();
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public static ConversationListFragment getInstance() {
        return new ConversationListFragment();
    }

    /** rong://<package>/conversationlist?<type name>=<aggregated>: the query names the conversation types listed. */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getContext());
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int position) {
                return shown.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return rows.get(position);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rows.get(position).performClick();
            }
        });
        return list;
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

    private void refresh() {
        rows.clear();
        shown.clear();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (final Conversation conversation : RongIM.getInstance().getConversationList()) {
            // Only the presence of a type's query parameter counts and its value is ignored, so a
            // type marked as aggregated still gets one row per conversation, unlike IMKit, where
            // true folds that type's conversations into a single row.
            if (uri != null && uri.getQueryParameter(conversation.getConversationType().getName()) == null) {
                continue;
            }
            UserInfo user = RongIM.getInstance().getUserInfo(conversation.getTargetId());
            final String name = user != null && user.getName() != null ? user.getName() : conversation.getTargetId();
            TextView title = new TextView(getContext());
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setText(name + (conversation.isTop() ? " [置顶]" : "")
                    + (conversation.getUnreadMessageCount() > 0 ? " (" + conversation.getUnreadMessageCount() + ")" : ""));
            TextView summary = new TextView(getContext());
            summary.setSingleLine();
            summary.setEllipsize(TextUtils.TruncateAt.END);
            summary.setText(summaryOf(conversation.getLatestMessage()));
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.addView(title);
            row.addView(summary);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(conversation, name);
                }
            });
            rows.add(row);
            shown.add(conversation);
        }
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
    }

    /** The registered template's summary, or a plain one for the built-in message types. */
    @SuppressWarnings("unchecked")
    private static CharSequence summaryOf(Message message) {
        MessageContent content = message.getContent();
        IContainerItemProvider.MessageProvider provider = RongIM.getInstance().getMessageTemplate(content.getClass());
        if (provider != null) {
            return provider.getContentSummary(content);
        } else if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof VoiceMessage) {
            return "[语音] " + ((VoiceMessage) content).getDuration() + "\"";
        } else if (content instanceof ImageMessage) {
            return "[图片]";
        }
        return "[" + message.getObjectName() + "]";
    }

    /** Opens the conversation through the same URI that AppUtils.openConversation builds. */
    private void open(Conversation conversation, String title) {
        Uri target = Uri.parse("rong://" + getContext().getApplicationInfo().processName).buildUpon()
                .appendPath("conversation")
                .appendPath(conversation.getConversationType().getName().toLowerCase())
                .appendQueryParameter("targetId", conversation.getTargetId())
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, target);
        intent.setPackage(getContext().getPackageName());
        intent.putExtra("targetId_local", conversation.getTargetId());
        startActivity(intent);
    }
}
