/*
 * Shows OrderMessageIntro content as an order card with goods type, total fee and pay type, plus
 * confirm and refuse buttons that only the receiver sees. newView builds an OrderIntroViewHolder,
 * which finds the child views and sets itself as their click listener. bindIntro stores the bound
 * intro on the holder, sets the side margin and button visibility by direction, then fills the
 * text. Taps on the card and its buttons go to the holder, which sends local broadcasts; the
 * provider's own item click and long press do nothing. Each view must be bound before it is
 * tapped, because onClick reads the intro the holder stores.
 */
package com.dalbeza.aifahuo.provider;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.helper.DensityUtil;
import com.dalbeza.aifahuo.message.OrderMessageIntro;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * The tag ties this provider to OrderMessageIntro, shows portraits and keeps the card on its
 * sender's side.
 */
@ProviderTag(messageContent = OrderMessageIntro.class, showProgress = true,
        showSummaryWithName = true, showPortrait = true,
        centerInHorizontal = false)
public class OrderIntroMessageProvider extends IContainerItemProvider.MessageProvider<OrderMessageIntro> {
    /**
     * Used to convert the 30dp margins and, through the inner holder, to get the
     * LocalBroadcastManager.
     */
    private Context context;

    public OrderIntroMessageProvider(Context c){
        this.context = c;
    }

    @Override
    public void bindView(View v, int position, OrderMessageIntro content, UIMessage message) {
        bindIntro(v,position,content,message);
    }

    @Override
    public Spannable getContentSummary(OrderMessageIntro data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, OrderMessageIntro content, UIMessage message) {
        handleClick(view,position,content,message);
    }

    @Override
    public void onItemLongClick(View view, int position, OrderMessageIntro content, UIMessage message) {
        handleLongClick(view,position,content,message);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_message_intro, null);
        // Listeners are set once here, per inflated view; when the kit reuses the view, only the
        // intro on the holder changes.
        OrderIntroViewHolder holder = new OrderIntroViewHolder(view);
        view.setTag(holder);
        return view;
    }

    public void bindIntro(View v,int position,OrderMessageIntro orderIntro,UIMessage message){
        OrderIntroViewHolder holder = (OrderIntroViewHolder) v.getTag();
        // Each card's click handlers use the ids of the message bound to that card.
        holder.intro = orderIntro;
        // An outgoing card is inset 30dp from the left and hides both buttons, so only the
        // receiver can confirm or refuse.
        if (message.getMessage().getMessageDirection() == Message.MessageDirection.SEND) {
            // Fresh params on every bind replace the old ones, so a reused view that flips
            // direction loses the previous side's margin.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(DensityUtil.dp2px(context,30),0,0,0);
            holder.container.setLayoutParams(layoutParams);
            holder.refuseButton.setVisibility(View.GONE);
            holder.confirmButton.setVisibility(View.GONE);
        } else if (message.getMessage().getMessageDirection() == Message.MessageDirection.RECEIVE) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0,0,DensityUtil.dp2px(context,30),0);
            holder.container.setLayoutParams(layoutParams);
            holder.refuseButton.setVisibility(View.VISIBLE);
            holder.confirmButton.setVisibility(View.VISIBLE);

        }

        holder.goodsTypeText.setText(orderIntro.getGoodsTypeName());
        holder.priceText.setText(orderIntro.getOrderFeeTotal());
        holder.payTypeText.setText(orderIntro.getPayType());

    }

    public Spannable buildSummary(OrderMessageIntro data){
        return new SpannableString("生成订单");
    }

    public void handleClick(View view, int position,OrderMessageIntro content, UIMessage message){

    }

    public void handleLongClick(View view, int position,OrderMessageIntro content, UIMessage message){

    }

    /**
     * Handles confirm, refuse and tapping the card; every branch broadcasts locally with the order
     * id and the uid of the intro bound to this card.
     */
    class OrderIntroViewHolder implements View.OnClickListener{

        /**
         * Null until the first bindIntro on this view, then replaced on each bind.
         */
        OrderMessageIntro intro;

        TextView goodsTypeText;
        TextView priceText;
        TextView payTypeText;
        TextView refuseButton;
        TextView confirmButton;
        RelativeLayout container;

        public OrderIntroViewHolder(View view){
            goodsTypeText = view.findViewById(R.id.tv_goods_type);
            priceText = view.findViewById(R.id.tv_price);
            payTypeText = view.findViewById(R.id.tv_pay_type);
            refuseButton = view.findViewById(R.id.tv_refuse);
            confirmButton = view.findViewById(R.id.tv_confirm);
            // The card container is itself a click target, which opens the order detail.
            container = view.findViewById(R.id.re);
            confirmButton.setOnClickListener(this);
            refuseButton.setOnClickListener(this);
            container.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // Only the three views wired in the constructor reach this switch.
            switch (view.getId()){
                // Confirm sends agree as the string "1", with the order id and the intro's uid as
                // "to".
                case R.id.tv_confirm:
                    Intent confirmIntent = new Intent();
                    confirmIntent.setAction("aifahuo.order_confirm");
                    confirmIntent.putExtra("orderId",intro.getOrderId());
                    confirmIntent.putExtra("agree", "1");
                    confirmIntent.putExtra("to",intro.getUid());
                    // This context is the provider's constructor context, reached from the inner
                    // class.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(confirmIntent);
                    break;
                // Refuse uses the same action as confirm and differs only in agree "0", so
                // receivers must read that extra to tell them apart.
                case R.id.tv_refuse:
                    Intent refuseIntent = new Intent();
                    refuseIntent.setAction("aifahuo.order_confirm");
                    refuseIntent.putExtra("orderId",intro.getOrderId());
                    refuseIntent.putExtra("agree", "0");
                    refuseIntent.putExtra("to",intro.getUid());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(refuseIntent);
                    break;
                // Tapping the card body sends a detail action with the order id and uid, and no
                // agree extra.
                case R.id.re:
                    Intent detailIntent = new Intent();
                    detailIntent.setAction("aifahuo.order_detail");
                    detailIntent.putExtra("orderId", intro.getOrderId());
                    detailIntent.putExtra("to",intro.getUid());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(detailIntent);
                    break;
            }
        }
    }
}
