/*
 * Payment data in which only payType has a getter.
 */
package com.dalbeza.aifahuo.model.data;

public class PayInfo {
    private String payType;
    private String orderId;
    private String isPassword;

    public String getPayType() {
        return payType;
    }
}
