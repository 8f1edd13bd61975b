/*
 * Shows CustomizeMessage content as a route card in the io.rong chat list. The kit calls newView
 * to inflate the card and keep its child views in a holder stored as the view tag. It then calls
 * bindView, which hands off to bindCarInfo to fill those views from the message fields. The list
 * summary is the message's address, a tap shows a short toast and a long press does nothing. A
 * view must come from newView before it is bound, because bindCarInfo reads the holder back from
 * the tag.
 */
package com.dalbeza.aifahuo.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.message.CustomizeMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 * The tag ties this provider to CustomizeMessage, shows the sender's portrait and puts the name in
 * the summary, and keeps the card on its sender's side rather than centered.
 */
@ProviderTag(messageContent = CustomizeMessage.class, showProgress = true,
        showSummaryWithName = true, showPortrait = true,
        centerInHorizontal = false
       )
public class CarMessageProvider extends IContainerItemProvider.MessageProvider<CustomizeMessage> {

    public CarMessageProvider(Context context) {
        this.context = context;
    }

    /**
     * Only showDetails uses this context, for the toast; newView inflates with the context the kit
     * passes in.
     */
    private Context context;

    /**
     * Filled once per inflated view in newView and reused on every later bind of that view;
     * bindCarInfo never sets chatText or chatIcon.
     */
    class CarViewHolder{
        TextView startCityText;
        TextView endCityText;
        TextView durationText;
        TextView areaText;
        TextView priceText;
        TextView frequencyText;
        TextView scheduleText;
        TextView chatText;
        ImageView chatIcon;
    }

    @Override
    public void bindView(View v, int position, CustomizeMessage content, UIMessage message) {
        bindCarInfo(v,position,content,message);
    }

    @Override
    public Spannable getContentSummary(CustomizeMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, CustomizeMessage content, UIMessage message) {
        showDetails(view,position,content,message);
    }

    @Override
    public void onItemLongClick(View view, int position, CustomizeMessage content, UIMessage message) {
        handleLongClick(view,position,content,message);
    }


    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflating with a null parent means the layout's root layout_* attributes are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.car, null);
        CarViewHolder holder = new CarViewHolder();
        holder.startCityText = view.findViewById(R.id.startCity);
        holder.endCityText = view.findViewById(R.id.endCity);
        holder.durationText = view.findViewById(R.id.duration);
        holder.areaText = view.findViewById(R.id.area);
        holder.priceText = view.findViewById(R.id.price);
        holder.frequencyText = view.findViewById(R.id.frequency);
        holder.scheduleText = view.findViewById(R.id.schedule);
        holder.chatText = view.findViewById(R.id.chat_t);
        holder.chatIcon = view.findViewById(R.id.chat_i);
        // The holder on the tag lets bindCarInfo skip findViewById on each bind; a view without
        // this tag would fail the cast there.
        view.setTag(holder);
        return view;
    }


    public void bindCarInfo(View v,int position,CustomizeMessage carMessage,UIMessage message){
        CarViewHolder holder = (CarViewHolder) v.getTag();

        // Sent and received messages alike show their own line.
        holder.startCityText.setText(carMessage.getCity_start());
        holder.endCityText.setText(carMessage.getCity_end());
        holder.durationText.setText(carMessage.getOnTravleTime());
        holder.areaText.setText(carMessage.getAddr());
        // The price shown comes from the heavy price field.
        holder.priceText.setText(carMessage.getHeavy_price());
        holder.frequencyText.setText(carMessage.getSend_frequency());
        holder.scheduleText.setText(carMessage.getDeadline());
    }

    public Spannable buildSummary(CustomizeMessage data){
        // The summary is only the address, with no other fields and no styling.
        return new SpannableString(data.getAddr());
    }

    public void showDetails(View view, int position,CustomizeMessage content, UIMessage message){
        Toast.makeText(context,"详细信息",Toast.LENGTH_SHORT).show();
    }

    /**
     * Long press is handled but has no effect.
     */
    public void handleLongClick(View view, int position,CustomizeMessage content, UIMessage message){

    }

}
