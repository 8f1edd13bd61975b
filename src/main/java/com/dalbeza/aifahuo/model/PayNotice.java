/*
 * Holds a payment notice's amount, trade number and signature. Only the signature can be read.
 */
package com.dalbeza.aifahuo.model;

//支付通知信息
public class PayNotice {
    private String total_fee;
    private String sign;
    private String out_trade_no;

    public String getSign() {
        return sign;
    }
}
