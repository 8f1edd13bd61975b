/*
 * Serializable, read-only reply to an order: who it goes to, the order id, and the agree flag kept
 * as a string.
 */
package com.dalbeza.aifahuo.model.data;

import java.io.Serializable;

public class OrderReply implements Serializable {
    private String to;
    private String orderId;
    private String agree; //同意或拒绝

    public String getOrderId() {
        return orderId;
    }

    public String getAgree() {
        return agree;
    }
    public String getTo() {
        return to;
    }

}
