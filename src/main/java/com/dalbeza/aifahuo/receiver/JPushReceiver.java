/*
 * Handles JPush notification-opened broadcasts by reading the push extra as JSON, parsing its
 * "message" field into an OrderResponse with Gson, and opening the order detail page in
 * WebActivity when the type is 1. Other broadcast actions and other message types do nothing, and
 * JSON errors are printed and dropped.
 */
package com.dalbeza.aifahuo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.dalbeza.aifahuo.model.order.OrderParty;
import com.dalbeza.aifahuo.model.order.OrderResponse;
import com.dalbeza.aifahuo.activity.WebActivity;
import com.dalbeza.aifahuo.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

    private Logger pushLog;

    public JPushReceiver() {
        // Each receiver instance logs to the "push_msg" channel.
        pushLog = Logger.create("push_msg");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Only taps on a notification are handled; every other action is ignored.
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            pushLog.info("极光推送extra:" + extra);
            Gson gson = new Gson();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(extra);
                // The message value is a second JSON document read as a string, so it is parsed
                // again by Gson below.
                String msg = jsonObject.getString("message");
                OrderResponse orderResponse = gson.fromJson(msg, OrderResponse.class);
                // The type is parsed as an integer, so a type of "1" selects the order detail
                // case.
                switch (Integer.valueOf(orderResponse.getType())) {
                    case 1: // 打开订单详情
                        OrderParty orderParty = orderResponse.getData();
                        Logger.debug("Jpush_orderId:" + orderParty.getOrderId() + "\n" +
                                "Jpush_userRole:" + orderParty.getUserRole());
                        Intent intentPush = new Intent(context, WebActivity.class);
                        // The receiver's context is not an activity, so the new-task flag is
                        // needed to start one.
                        intentPush.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The URL is a relative path; an order id of 42 gives
                        // "/afh/order/detail.htm?orderId=42".
                        intentPush.putExtra("url", "/afh/order/detail.htm?orderId=" + orderParty.getOrderId());
                        context.startActivity(intentPush);
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
