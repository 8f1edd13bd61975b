/*
 * Shows TagMessage content as a row of tags in a TagFlowLayout, one tag per space-separated
 * service item. newView keeps the flow layout and its container in a holder on the view tag.
 * bindView hands off to bindTags, which sets the side margin by direction, splits the service item
 * string and gives the layout a new adapter. That adapter inflates one text view per tag with the
 * provider's inflater. The summary is fixed text, and clicks do nothing.
 */
package com.dalbeza.aifahuo.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.TagFlowLayout;
import com.dalbeza.aifahuo.message.TagMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

@ProviderTag(messageContent = TagMessage.class, showProgress = true,
		showSummaryWithName = true, showPortrait = true,
		centerInHorizontal = false)
public class TagMessageProvider extends IContainerItemProvider.MessageProvider<TagMessage> {

	private Context context;
	/**
	 * Built once from the constructor context and used by every adapter's getView.
	 */
	private LayoutInflater inflater;

	public TagMessageProvider(Context c){
		this.context = c;
		inflater = LayoutInflater.from(context);
	}

	class TagViewHolder{
		TagFlowLayout tagLayout;
		RelativeLayout container;
	}

	/**
	 * Shared by all items this provider binds and overwritten on each bind.
	 */
	private String serviceItem;

	/**
	 * Replaced on every bind; a message without service items gets an empty list.
	 */
	private List<String> services;

	@Override
	public void bindView(View v, int position, TagMessage content, UIMessage message) {
		bindTags(v,position,content,message);
	}

	@Override
	public Spannable getContentSummary(TagMessage data) {
		return buildSummary(data);
	}

	@Override
	public void onItemClick(View view, int position, TagMessage content, UIMessage message) {
		handleClick(view,position,content,message);
	}

	@Override
	public void onItemLongClick(View view, int position, TagMessage content, UIMessage message) {
		handleLongClick(view,position,content,message);
	}

	@Override
	public View newView(Context context, ViewGroup group) {
		View view =  LayoutInflater.from(context).inflate(R.layout.tagmessage_item, null);
		TagViewHolder holder = new TagViewHolder();
		holder.tagLayout = view.findViewById(R.id.tag_);
		holder.container = view.findViewById(R.id.re);
		view.setTag(holder);
		return view;
	}
	public void bindTags(View v,int position,TagMessage tagMessage,UIMessage message){
		TagViewHolder holder = (TagViewHolder) v.getTag();
		// Margins are 80 raw pixels, not dp, so the inset looks narrower on denser screens.
		if (message.getMessage().getMessageDirection() == Message.MessageDirection.SEND) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(80,0,0,0);
            holder.container.setLayoutParams(layoutParams);
        } else if (message.getMessage().getMessageDirection() == Message.MessageDirection.RECEIVE) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0,0,80,0);
            holder.container.setLayoutParams(layoutParams);
        }
		serviceItem = tagMessage.getServiceitem();
        if (serviceItem != null && !"".equals(serviceItem)) {
            // Splits on single spaces: "A B" gives two tags, but "A  B" gives "A", an empty tag
            // and "B", and a leading space adds an empty first tag, while trailing spaces are
            // dropped.
            services = Arrays.<String>asList(serviceItem.split(" "));
        } else {
            // no items: no tags, not the previous message's
            services = new ArrayList<>();
        }
		// The adapter keeps the list assigned on this bind; later binds assign a new list to the
		// field instead of changing this one, so earlier adapters keep their own tags.
		TagFlowLayout.TagAdapter<String> adapter = new TagFlowLayout.TagAdapter<String>(services) {
			@Override
			protected View getView(ViewGroup parent, int position, String s) {
				// Passing the parent with attachToRoot false applies the parent's layout params
				// without adding the view; the flow layout adds it itself.
				TextView view = (TextView)inflater.inflate(R.layout.tv, parent, false);
				view.setText(s);
                // setTextSize(float) uses sp units, so the tags scale with the user's font size.
                view.setTextSize(14);
				return view;
			}
		};
		holder.tagLayout.setAdapter(adapter);
	}

	public Spannable buildSummary(TagMessage data){
		// The same summary is shown for every tag message.
		return new SpannableString("服务需求");
	}

	/**
	 * Taps on the tag card do nothing.
	 */
	public void handleClick(View view, int position,TagMessage content, UIMessage message){

	}
	public void handleLongClick(View view, int position,TagMessage content, UIMessage message){

	}

}
