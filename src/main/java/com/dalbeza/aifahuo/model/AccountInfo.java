/*
 * Holds the account figures shown for a user: verification, card binding, payment password state,
 * trade count and balance. It adds a currency-formatted balance and a trade count that defaults to
 * "0".
 */
package com.dalbeza.aifahuo.model;

import java.util.Locale;

/**
 * 个人帐户相关信息
 */
public class AccountInfo {
    private String authType;//认证类型
    private int authStatus;//审核状态
    private int cardBindingStatus;//是否绑卡
    private String tradeNumber;//交易次数
    private int payPwdStatus;//支付密码状态
    private double userBalance;//用户余额

    public double getUserBalance() {
        return userBalance;
    }

    public String getFormattedBalance(){
        // Locale.US keeps a dot as the decimal mark. For example, 12.5 becomes "¥12.50".
        return String.format(Locale.US,"¥%.2f",userBalance);
    }

    public int getCardBindingStatus() {
        return cardBindingStatus;
    }

    public int getPayPwdStatus() {
        return payPwdStatus;
    }

    public void setPayPwdStatus(int payPwdStatus) {
        this.payPwdStatus = payPwdStatus;
    }

    public String getTradeNumber() {
        // A null or empty value is replaced with "0" and stored, so every later call also returns
        // "0".
        if(tradeNumber == null || tradeNumber.equals("")){
            tradeNumber = "0";
        }
        return tradeNumber;
    }
}
