/*
 * Shows OrderMessage content as an order card whose counterpart name and logo depend on the local
 * user's role from RolePreference. newView keeps the child views in an OrderViewHolder on the view
 * tag, and bindView hands off to bindOrder. bindOrder picks the name and logo by role, loads the
 * logo through Glide into a BitmapTarget that reports back through a ResponseListener, fills
 * status, time, route, goods and price, and sets an icon click listener. A tap on the card
 * broadcasts the order id for a detail page. A tap on the icon broadcasts the counterpart's uid
 * and role, parsed from an id string.
 */
package com.dalbeza.aifahuo.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.helper.DensityUtil;
import com.dalbeza.aifahuo.helper.RolePreference;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.message.OrderMessage;
import com.dalbeza.aifahuo.request.ResponseListener;
import com.dalbeza.aifahuo.util.ApiConfig;
import com.dalbeza.aifahuo.util.BitmapTarget;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 * No portrait is shown because the card draws its own entity icon; the summary still carries the
 * sender's name.
 */
@ProviderTag(messageContent = OrderMessage.class, showProgress = true,
        showSummaryWithName = true, showPortrait = false,
        centerInHorizontal = false)
public class OrderMessageProvider extends IContainerItemProvider.MessageProvider<OrderMessage> {

    public OrderMessageProvider(Context c){
        this.context = c;
    }

    private Context context;

    class OrderViewHolder{
        TextView statusText;
        TextView entityNameText;
        TextView timeText;
        TextView areaStartText;
        TextView areaEndText;
        TextView goodsTypeWeightText;
        TextView priceText;
        ImageView entityIcon;
        RelativeLayout detailLayout;

    }

    @Override
    public void bindView(View v, int position, OrderMessage content, UIMessage message) {
        bindOrder(v,position,content,message);
    }

    @Override
    public Spannable getContentSummary(OrderMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, OrderMessage content, UIMessage message) {
        openOrderDetail(view,position,content,message);
    }

    @Override
    public void onItemLongClick(View view, int position, OrderMessage content, UIMessage message) {
        handleLongClick(view,position,content,message);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_item, null);
        OrderViewHolder holder = new OrderViewHolder();
        holder.statusText = view.findViewById(R.id.tv_status);
        holder.entityNameText = view.findViewById(R.id.tv_entity_name);
        holder.timeText = view.findViewById(R.id.tv_time);
        holder.areaStartText = view.findViewById(R.id.tv_area_start);
        holder.areaEndText = view.findViewById(R.id.tv_area_end);
        holder.goodsTypeWeightText = view.findViewById(R.id.tv_goods_type_weight);
        holder.priceText = view.findViewById(R.id.tv_price);
        holder.entityIcon = view.findViewById(R.id.iv_entity);
        holder.detailLayout = view.findViewById(R.id.re_detail);

        view.setTag(holder);
        return view;
    }

    public void bindOrder(View v,int position,final OrderMessage message,UIMessage uiMessage){
        final OrderViewHolder holder = (OrderViewHolder) v.getTag();
        // Stays null for any role other than 1 or 2; the name view then keeps the text from its
        // previous bind.
        String logo = null;
        // Role 1 sees the org name and the booker image, and role 2 sees the shipper name and
        // image. A missing image falls back to a default head path on the server. Image paths are
        // appended to the server URL, so they must be server-relative, e.g. "/a.png" becomes the
        // base URL plus "/a.png".
        if(1==RolePreference.getInstance().getRole(context)){
            holder.entityNameText.setText(message.getOrgName());
            if(message.getBookerImg()==null){
                logo = ApiConfig.getServerUrl() + "/static/afh/img/carrierhead.png";
            }else{
                logo = ApiConfig.getServerUrl() + message.getBookerImg();
            }
        }else if(2 == RolePreference.getInstance().getRole(context)){
            holder.entityNameText.setText(message.getShipperName());
            if(message.getShipperImg()==null){
                logo = ApiConfig.getServerUrl() + "/static/afh/img/shipperhead.png";
            }else{
                logo = ApiConfig.getServerUrl() + message.getShipperImg();
            }
        }

        // Loads the logo at a 36dp size; the result arrives through the listener, not directly, and
        // is set only while the icon still shows this logo's order.
        final String url = logo;
        // The URL is stored under its own tag key so that the callback can tell whether this icon
        // has since been bound to another order.
        holder.entityIcon.setTag(R.id.ad_image_link, url);
        Glide.with(context).load(logo).asBitmap().into(new BitmapTarget(DensityUtil.dp2px(context,36), new ResponseListener() {
            @Override
            public void onResponse(final ApiResponse response) {
                // A response with stat 20013 sets nothing, so the icon keeps the image it had.
                if (response.getStat() == 20013) {

                } else {
                    // View.post runs the update on the UI thread, whatever thread the listener is
                    // called on.
                    holder.entityIcon.post(new Runnable() {
                        @Override
                        public void run() {
                            // A reused icon now tagged with another URL is skipped, so a slow load
                            // cannot overwrite a newer logo.
                            if (TextUtils.equals(url, (String) holder.entityIcon.getTag(R.id.ad_image_link))) {
                                holder.entityIcon.setImageDrawable((Drawable) response.getObj());
                            }
                        }
                    });
                }
            }
        }, context.getResources()));

        holder.statusText.setText(message.getAgree());
        // With an empty county, endAddr stays null and clears the end-area text even if a city is
        // set; otherwise it reads "City·County".
        String endAddr = null;
        if (!TextUtils.isEmpty(message.getEndCounty())) {
            endAddr = message.getEndCity()+"·"+message.getEndCounty();
        }
        holder.timeText.setText(message.getCreated());
        holder.areaStartText.setText(message.getStartCity());
        holder.areaEndText.setText(endAddr);
        holder.goodsTypeWeightText.setText(message.getGoodsTypeName());
        holder.priceText.setText("¥" + message.getOrderFeeTotal());
        // A new listener on each bind replaces the old one and captures this bind's message.
        holder.entityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String objUid = null;
                // The id string must be "uid_role", e.g. "123_2" gives uid 123 and role 2. Without
                // "_" the second index throws, and non-numeric parts make Integer.valueOf throw
                // NumberFormatException.
                if(1==RolePreference.getInstance().getRole(context)){
                     objUid = message.getObjuserid();
                }else if(2 == RolePreference.getInstance().getRole(context)){
                     objUid = message.getSenduserid();
                }
                String[] idParts = objUid.split("_");
                Intent intent = new Intent();
                intent.setAction("aifahuo.icon_click");
                intent.putExtra("uid",Integer.valueOf(idParts[0]));
                intent.putExtra("role",Integer.valueOf(idParts[1]));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
    }

    public Spannable buildSummary(OrderMessage data){
        return new SpannableString("订单详情");
    }

    /**
     * Only the order id is sent; the view, position and UI message go unused.
     */
    public void openOrderDetail(View view, int position,final OrderMessage content, UIMessage uiMessage){

        Intent intent = new Intent();
        intent.setAction("aifahuo.order_detail_h5");
        intent.putExtra("orderId", content.getOrderId());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Long press has no effect.
     */
    public void handleLongClick(View view, int position,OrderMessage content, UIMessage message){

    }
}
