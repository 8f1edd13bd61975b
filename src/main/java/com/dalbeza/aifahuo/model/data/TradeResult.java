/*
 * Of the fee, trade number and subject, only the trade number is readable.
 */
package com.dalbeza.aifahuo.model.data;

/**
 * 支付成功后服务器返回的信息
 */

public class TradeResult {
    private String totalFee;
    private String tradeNo;
    private String tradeSubject;

    public String getTradeNo() {
        return tradeNo;
    }
}
