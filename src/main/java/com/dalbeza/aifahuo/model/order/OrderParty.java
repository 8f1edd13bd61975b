package com.dalbeza.aifahuo.model.order;

/**
 * 订单中双方的标识
 */

public class OrderParty {
    /**
     * Only getters; these fields are filled from outside this class.
     */
    private String orderId;
    private String userRole;

    public String getOrderId() {
        return orderId;
    }

    public String getUserRole() {
        return userRole;
    }
}
