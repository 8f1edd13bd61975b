/*
 * Serializable, read-only holder of an order's recipient, order id, total fee, goods type name and
 * payment type, all kept as strings; nothing in the class sets them.
 */
package com.dalbeza.aifahuo.model.data;

import java.io.Serializable;

public class OrderDetail implements Serializable {
    private String to;
    private String orderId;
    private String orderFeeTotal;
    private String goodsTypeName;
    private String payType;

    public String getTo() {
        return to;
    }

    public String getOrderFeeTotal() {
        return orderFeeTotal;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getGoodsTypeName() {
        return goodsTypeName;
    }
    public String getPayType() {
        return payType;
    }
}
