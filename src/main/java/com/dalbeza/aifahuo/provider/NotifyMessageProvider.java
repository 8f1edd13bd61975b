/*
 * Shows NotifyMessage content as a centered line of notice text with no portrait. newView inflates
 * a single text view and stores its holder as the tag. bindView hands off to bindNotice, which
 * picks the text by message direction: the sender sees the self notice and the receiver sees the
 * other user's notice. The summary is fixed text, and clicks and long presses do nothing.
 */
package com.dalbeza.aifahuo.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.message.NotifyMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Centered with no portrait, it reads like a system line; the sender's name is also kept out of
 * the summary.
 */
@ProviderTag(messageContent = NotifyMessage.class, showProgress = true,
        showSummaryWithName = false, showPortrait = false,centerInHorizontal = true)
public class NotifyMessageProvider extends IContainerItemProvider.MessageProvider<NotifyMessage> {
    private Context context;

    public NotifyMessageProvider(Context c){
        this.context = c;
    }

    class NotifyViewHolder{
        TextView noticeText;
    }

    @Override
    public void bindView(View v, int position, NotifyMessage content, UIMessage message) {
        bindNotice(v,position,content,message);
    }

    @Override
    public Spannable getContentSummary(NotifyMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, NotifyMessage content, UIMessage message) {
        handleClick(view,position,content,message);
    }

    @Override
    public void onItemLongClick(View view, int position, NotifyMessage content, UIMessage message) {
        handleLongClick(view,position,content,message);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflating with a null parent means the layout's root layout_* attributes are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.tv_notify, null);
        NotifyViewHolder holder = new NotifyViewHolder();
        holder.noticeText = view.findViewById(R.id.tv_notify);

        view.setTag(holder);
        return view;
    }
    public void bindNotice(View v,int position,NotifyMessage notice,UIMessage message){
        NotifyViewHolder holder = (NotifyViewHolder) v.getTag();
        // A reused view may have been hidden for an earlier notice.
        holder.noticeText.setVisibility(View.VISIBLE);
        // Here the direction is read from the UIMessage itself; any direction other than SEND or
        // RECEIVE leaves the text from the view's previous binding.
        if(Message.MessageDirection.SEND==message.getMessageDirection()){
            // On the sender side the view is never hidden, so a null self notice shows as an empty
            // line.
            holder.noticeText.setText(notice.getSelfnotice());
        }else if(Message.MessageDirection.RECEIVE==message.getMessageDirection()){
            // With no text for the receiver the view is hidden.
            if(notice.getObjusernotice()==null){
                holder.noticeText.setVisibility(View.GONE);
            }else {
                holder.noticeText.setText(notice.getObjusernotice());
            }
        }

    }

    public Spannable buildSummary(NotifyMessage data){
        // The same summary is shown for every notice, whatever its content.
        return new SpannableString("提示消息");
    }

    /**
     * Taps on a notice do nothing.
     */
    public void handleClick(View view, int position,NotifyMessage content, UIMessage message){

    }
    public void handleLongClick(View view, int position,NotifyMessage content, UIMessage message){

    }
}
