/*
 * Turns FreightLine items into verified-carrier rows in a RecyclerView whose header and footer
 * rows come from HeaderFooterAdapter. Item view types get an AuthLineViewHolder inflated from
 * car_authenticated, and every other type and every header or footer position goes back to the
 * base class. Binding copies the line's company, cities, delivery area and prices into the row and
 * caches its uid and line id. The holder's click handler later uses those ids to open a chat, the
 * login screen or the line's detail page.
 */
package com.dalbeza.aifahuo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tendcloud.tenddata.TCAgent;
import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.activity.LineDetailsActivity;
import com.dalbeza.aifahuo.activity.LoginActivity;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.model.FreightLine;
import com.dalbeza.aifahuo.util.AppUtils;

import java.util.Locale;

public class AuthLineAdapter extends HeaderFooterAdapter {


	public AuthLineAdapter(int pageId, Context context) {

		super(pageId, context, "AuthLineAdapter");
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType)
	{
		final RecyclerView.ViewHolder vh;
		if (viewType == TYPE_ITEM)
		{
			vh = new AuthLineViewHolder(inflater.inflate(R.layout.car_authenticated, parent, false));
		}
		else
		{
			vh = super.onCreateViewHolder(parent, viewType);
		}

		return vh;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		if (isHeaderPosition(position) || isFooterPosition(position)){
			super.onBindViewHolder(holder, position);
		}else {
			AuthLineViewHolder viewHolder = (AuthLineViewHolder)holder;
			// The base item at this position is cast to FreightLine, so an item of another type
			// here throws ClassCastException.
			FreightLine freightLine = (FreightLine) getItem(position);
			viewHolder.bindLine(freightLine);
		}
	}

	public class AuthLineViewHolder extends GenericViewHolder<FreightLine> implements View.OnClickListener{
		@BindView(R.id.company)
		TextView company;
		@BindView(R.id.startCity)
		TextView startCity;
		@BindView(R.id.endCity)
		TextView endCity;
		@BindView(R.id.area)
		TextView area;
		@BindView(R.id.price)
		TextView price;
		@BindView(R.id.score)
		TextView score;
		@BindView(R.id.chat_i)
        ImageView chat_i;
		@BindView(R.id.chat_t)
        TextView chat_t;

		private int chatUserId,lineId;

		public AuthLineViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);

			itemView.setOnClickListener(this);
            chat_i.setOnClickListener(this);
            chat_t.setOnClickListener(this);
		}

		/**
		 * A null line puts "error" in the six text views and leaves chatUserId and lineId
		 * unchanged, so taps on that row reuse the previous bind's ids, or 0 on a fresh holder.
		 */
		public void bindLine(FreightLine line){
			if (line == null){
				company.setText("error");
				startCity.setText("error");
				endCity.setText("error");
				area.setText("error");
				price.setText("error");
				score.setText("error");
			}else {
				chatUserId = line.getUid();
				lineId = line.getLineId();
				company.setText(line.getOrgName());
				startCity.setText(line.getStartCity());
				endCity.setText(line.getEndCity());
				area.setText(line.getDelivery());
				// Both prices go through %s, so they print via toString, and a null price prints
				// as "null".
				price.setText(String.format(Locale.CHINA, "重货 %s 元 / 吨  泡货 %s 元 / 方", line.getHeavyPrice(), line.getLightPrice()));
				score.setText(String.format(Locale.CHINA, "评价%.1f分", 0.0));
			}
		}


        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()){
                case R.id.chat_i:
                case R.id.chat_t:
					// Chat needs a session: a logged-out user is sent to LoginActivity instead,
					// and no analytics event is recorded for that tap.
					if (UserSession.getInstance().isLoggedIn()) {
						TCAgent.onEvent(itemView.getContext(), "CLICK_FIND_PARTNER_CHAT");
						AppUtils.openChat(itemView.getContext(), chatUserId, 2);

					}else{
						intent = new Intent(itemView.getContext(), LoginActivity.class);
						itemView.getContext().startActivity(intent);
					}
                    break;
                // Only the whole row reaches this branch, because the two chat views are the only
                // other views with this listener.
                default:
                    TCAgent.onEvent(itemView.getContext(), "CLICK_FIND_PARTNER");
                    intent = new Intent(itemView.getContext(), LineDetailsActivity.class);
                    intent.putExtra("lineId", lineId);
                    itemView.getContext().startActivity(intent);

            }
        }
    }
}
