/*
 * Message wrapper with a type string and an OrderParty payload; msg has no getter.
 */
package com.dalbeza.aifahuo.model.order;

/**
 * 用于填充订单中的消息
 */

public class OrderResponse {
    private String msg;
    private String type;  //操作类型
    private OrderParty data;

    public String getType() {
        return type;
    }

    public OrderParty getData() {
        return data;
    }
}
