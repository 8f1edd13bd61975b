/*
 * Shows the current role's quick replies in a list, either to pick one for the caller (mode 0) or
 * to manage them (mode 1); the int extra FASTREPLY chooses the mode. Loading sends request 10220
 * through the ItemListRequest presenter. onRequestResult copies the presenter's items into replies
 * and installs a new adapter, so replies and presenter.getItems() share indices. Edit and add open
 * FastReplyAddEditActivity, delete sends 10222 and then reloads, and onRestart reloads after
 * returning from another screen.
 */
package com.dalbeza.aifahuo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.tendcloud.tenddata.TCAgent;
import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.helper.RolePreference;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.model.QuickReply;
import com.dalbeza.aifahuo.request.ItemListRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FastReplyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Also holds the last fetched QuickReply items; the edit button and the delete dialog both
     * index getItems() by list position.
     */
    private ItemListRequest presenter;
    @BindView(R.id.lv_fast_reply)
    ListView lv_fast_reply;
    /**
     * Display strings in the same order as presenter.getItems(). onRequestResult only appends, so
     * every reload path clears it first.
     */
    private ArrayList<String> replies;
    /**
     * Read from the FASTREPLY extra and -1 when absent; then no item listener is attached and the
     * right image keeps its layout visibility.
     */
    private int replyMode;
    private ImageView rightImage;
    private ImageView leftImage;

    @Override
    protected void onRestart() {

        super.onRestart();
        // presenter is set in initViews, so this runs only after onCreate. Clearing first stops
        // the reload from appending duplicates, and the reload picks up replies added or edited in
        // FastReplyAddEditActivity.
        if (presenter != null) {
            replies.clear();
            loadReplies();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_fast_reply);
        initViews();
    }

    private void initViews() {
        replies = new ArrayList<String>();
        presenter = new ItemListRequest(this);
        replyMode = getIntent().getIntExtra("FASTREPLY", -1);
        rightImage = (ImageView) findViewById(R.id.toolbar_right_image);
        leftImage = (ImageView) findViewById(R.id.toolbar_left_image);

        leftImage.setOnClickListener(this);

        lv_fast_reply = (ListView) findViewById(R.id.lv_fast_reply);

        // mode 0: pick a reply, mode 1: manage replies
        if (replyMode == 0) {

            rightImage.setVisibility(View.GONE);
            lv_fast_reply.setOnItemClickListener(this);

        } else if (1 == replyMode) {

            // Managing mode: the right image opens an empty add screen and a long press offers
            // deletion.
            rightImage.setVisibility(View.VISIBLE);
            rightImage.setOnClickListener(this);

            lv_fast_reply.setOnItemLongClickListener(this);

        }

        loadReplies();

    }

    /**
     * Each call sends request 10220 with the current role, so replies are fetched per role;
     * results arrive asynchronously in onRequestResult.
     */
    private void loadReplies() {
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("type", "0");
        params.put("userRole", String.valueOf(RolePreference.getInstance().getRole(getContext())));
        this.presenter.request(10220, params);
    }

    @Override
    public void onRequestResult(ApiResponse response) {

        switch (response.getFunc()) {

            case 10220:

                // Each QuickReply's text is appended in list order, and a fresh adapter is set
                // each time.
                List<QuickReply> quickReplies = this.presenter.getItems();
                for (QuickReply quickReply : quickReplies) {
                    replies.add(quickReply.getQreplyStr());

                }
                lv_fast_reply.setAdapter(new FastReplyAdapter());
                break;

            // Result of a delete: replies and getItems() are rebuilt together by a full reload.
            case 10222:
                replies.clear();
                loadReplies();
                break;
            default:
                break;

        }

    }

    class FastReplyAdapter extends BaseAdapter {

        LayoutInflater inflater;

        public FastReplyAdapter() {
            this.inflater = LayoutInflater.from(FastReplyActivity.this);

        }

        @Override
        public int getCount() {

            return replies.size();
        }

        @Override
        public Object getItem(int position) {

            return replies.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;

            // A new row inflates chat_fast_reply_item and stores its ViewHolder as the tag; a
            // recycled convertView gets its holder back from that tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.chat_fast_reply_item, null);
                holder = new ViewHolder(convertView);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            if (replyMode == 0) {

                holder.editButton.setVisibility(View.GONE);
            } else if (1 == replyMode) {

                holder.editButton.setVisibility(View.VISIBLE);

            }

            // position + 1 is added as integers before the string join, so position 0 with reply
            // "OK" shows "1.OK".
            holder.content.setText(position + 1 + "." + replies.get(position));

            for (int i = 0; i < replies.size(); i++) {

                holder.editButton = convertView.findViewById(R.id.iv_edit);
                // The listener captures this row's final position, so binding a recycled row
                // replaces its earlier listener. It passes the reply text as FASTREPLY and the
                // matching qreplyId, which make FastReplyAddEditActivity open in edit mode.
                holder.editButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        TCAgent.onEvent(getContext(), "CLICK_CHAT_DEAL_ADD_REPPLY");
                        Intent intent = new Intent(FastReplyActivity.this, FastReplyAddEditActivity.class);
                        intent.putExtra("FASTREPLY", replies.get(position));
                        intent.putExtra("qreplyId", presenter.getItems().get(position).getQreplyId());
                        startActivity(intent);

                    }
                });

            }

            return convertView;
        }

        class ViewHolder {

            TextView content;
            ImageView editButton;

            public ViewHolder(View parent) {
                content = parent.findViewById(R.id.tv_content);
                editButton = parent.findViewById(R.id.iv_edit);
            }

        }

    }

    /**
     * Attached only in mode 0. For role 1, positions above 4 log CLICK_REPLY_CUSTOM and position 0
     * logs another event; other roles use CLICK_REPLY_CUSTOM above 8 and another event at 1. Role
     * 2 at position 6 leaves talkId null, which is still passed to onEvent. The chosen text goes
     * back as the content extra with RESULT_OK.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String talkId = null;
        int role = RolePreference.getInstance().getRole(getContext());
        if (1 == role) {
            if (position > 4) {
                talkId = "CLICK_REPLY_CUSTOM";
            } else if (0 == position) {
                talkId = "CLICK_REPLY_JIESUANFANGSHI";
            }
        } else {
            if (position > 8) {
                talkId = "CLICK_REPLY_CUSTOM";
            } else if (1 == position) {
                talkId = "CLICK_REPLY_YUEJIE";
            }
        }
        TCAgent.onEvent(getContext(), talkId);
        Intent intent = new Intent();
        intent.putExtra("content", replies.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The left image closes the screen. The right image, wired only in mode 1, opens
     * FastReplyAddEditActivity without extras, so it opens in add mode.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.toolbar_left_image:
                finish();
                break;

            case R.id.toolbar_right_image:
                startActivity(new Intent(FastReplyActivity.this, FastReplyAddEditActivity.class));
                break;

            default:
                break;

        }

    }

    /**
     * Attached only in mode 1. Confirming sends 10222 with the qreplyId at the captured position,
     * read from getItems() when the button is pressed; cancel does nothing. Returning true marks
     * the long press as consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        TCAgent.onEvent(getContext(), "CLICK_CHAT_DEAL_DEL_REPPLY");
        new android.support.v7.app.AlertDialog.Builder(this).setTitle("是否删除该条快捷回复?").setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                HashMap<String, String> params = new HashMap<String, String>(1);
                params.put("qreplyId", presenter.getItems().get(position).getQreplyId());
                presenter.request(10222, params);

            }
        }).setNegativeButton("取消", null).show();

        return true;

    }

}
