/*
 * Shows FreightLine items as carrier-line rows in a header/footer RecyclerView, using either a
 * full or a compact layout chosen once at construction. Item view types get a LineViewHolder
 * inflated from car, and other types and header or footer positions are handled by
 * HeaderFooterAdapter. Each holder hides its end-city and arrow views when compact. It fills
 * route, transit time, delivery area, prices, daily frequency and departure times from the line.
 * On click it opens chat, login or the line detail screen, using ids saved at bind time.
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

public class LineAdapter extends HeaderFooterAdapter {

	/**
	 * Assigned only in the constructor, so it stays fixed for the adapter's life; holders read it
	 * both when they are created and on every bind.
	 */
	private boolean compactMode;

	public LineAdapter(int pageId, Context context, boolean compactMode) {

		super(pageId, context, "LineAdapter");

		this.compactMode = compactMode;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType)
	{
		final RecyclerView.ViewHolder vh;
		if (viewType == TYPE_ITEM)
		{
			vh = new LineViewHolder(inflater.inflate(R.layout.car, parent, false));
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
			LineViewHolder viewHolder = (LineViewHolder)holder;
			FreightLine freightLine = (FreightLine) getItem(position);
			viewHolder.bindLine(freightLine);
		}
	}

	public class LineViewHolder extends GenericViewHolder<FreightLine> implements View.OnClickListener{
		@BindView(R.id.startCity)
		TextView startCity;
		@BindView(R.id.location_arrow)
		View locationArrow;
		@BindView(R.id.endCity)
		TextView endCity;
		@BindView(R.id.duration)
		TextView duration;
		@BindView(R.id.area)
		TextView area;
		@BindView(R.id.price)
		TextView price;
		@BindView(R.id.frequency)
		TextView frequency;
		@BindView(R.id.schedule)
		TextView schedule;
		@BindView(R.id.chat_t)
		TextView chat_t;
		@BindView(R.id.chat_i)
		ImageView chat_i;

		private int chatUserId,lineId;

		public LineViewHolder(View itemView) {

			super(itemView);
			ButterKnife.bind(this, itemView);

			itemView.setOnClickListener(this);
			chat_t.setOnClickListener(this);
			chat_i.setOnClickListener(this);

			// compact mode shows only the destination city in the start field
			if (compactMode){
				// These views are hidden once per holder and never shown again, which matches
				// compactMode never changing after construction.
				endCity.setVisibility(View.GONE);
				locationArrow.setVisibility(View.GONE);
			}
		}

		public void bindLine(FreightLine line){
			// A null line writes "error" to all seven text views, including endCity even when it
			// is hidden, and keeps the ids from the previous bind.
			if (line == null){
				startCity.setText("error");
				endCity.setText("error");
				duration.setText("error");
				area.setText("error");
				price.setText("error");
				frequency.setText("error");
				schedule.setText("error");
			}else {
				chatUserId = line.getUid();
				lineId = line.getLineId();
				if (compactMode){
					startCity.setText(line.getEndCity());
				}else {
					startCity.setText(line.getStartCity());
					endCity.setText(line.getEndCity());
				}
				// The transit limit and the daily frequency use %d, so their getters must return
				// an integer type; any other type makes format throw
				// IllegalFormatConversionException.
				duration.setText(String.format(Locale.CHINA, "在途%d小时", line.getTranLimited()));
				area.setText(line.getDelivery());
				price.setText(String.format(Locale.CHINA, "重货 %s 元 / 吨  泡货 %s 元 / 方", line.getHeavyPrice(), line.getLightPrice()));
				frequency.setText(String.format(Locale.CHINA, "%d 班 / 天", line.getTranHours()));
				schedule.setText(String.format(Locale.CHINA, "发车时间：%s", formatDepartTimes(line.getTranTime())));
			}
		}


		/**
		 * Joins semicolon-separated departure times with " / ", so "08:00;14:30" becomes "08:00 /
		 * 14:30". A trailing semicolon adds nothing because split drops trailing empty strings,
		 * and null gives an empty string.
		 */
		private String formatDepartTimes(String departTimes){
			if (departTimes == null)
				return "";
			StringBuilder sb = new StringBuilder();
			String[] departTimesArray = departTimes.split(";");
			for (int i=0; i<departTimesArray.length; i++){
				String time = departTimesArray[i];
				sb.append(time);
				if (i < departTimesArray.length - 1){
					sb.append(" / ");
				}
			}
			return sb.toString();
		}

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()){
				case R.id.chat_t:
				case R.id.chat_i:
					// Logged-out users go to LoginActivity with no analytics event; only a
					// logged-in tap records CLICK_CARRER_CHAT before opening chat with the cached
					// uid.
					if (UserSession.getInstance().isLoggedIn()){
						TCAgent.onEvent(itemView.getContext(), "CLICK_CARRER_CHAT");
						AppUtils.openChat(itemView.getContext(), chatUserId, 2);

					}else{
						intent = new Intent(itemView.getContext(), LoginActivity.class);
						itemView.getContext().startActivity(intent);
					}
					break;
				default:
					TCAgent.onEvent(itemView.getContext(), "CLICK_FIND_CAR");
					intent = new Intent(itemView.getContext(), LineDetailsActivity.class);
					intent.putExtra("lineId", lineId);
					itemView.getContext().startActivity(intent);

			}

		}
	}
}
