/*
 * Holds an Alipay payment result (status code, result and memo) and turns it into a message the
 * user can read.
 */
package com.dalbeza.aifahuo.model;

/**
 * 支付宝支付结果
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    @Override
    public String toString() {
        // The message, the memo and the status are joined with tabs.
        return getResultMessage() + "\t" + memo + "\t"+ resultStatus;
    }

    public String getResultMessage() {
        String message = "";
        // A non-empty memo takes priority over the status code. For example, a memo "x" with
        // status "9000" gives "x".
        if (memo != null && memo.length() > 0) {
            message = memo;
        } else {
            if (resultStatus == null) {
                message = "";
            } else {
                // Status codes not listed below, as well as a null status, give an empty message.
                // For example, no memo with status "6001" gives the user-cancelled message.
                switch (resultStatus) {
                    case "9000":
                        message = "订单支付成功";
                        break;
                    case "4000":
                        message = "订单支付失败";
                        break;
                    case "6001":
                        message = "用户中途取消";
                        break;
                    case "6002":
                        message = "网络连接出错";
                        break;
                    case "-1":
                        message = "权限不足,支付失败";
                        break;
                    case "8000":
                        message = "正在处理中";
                        break;
                }
            }
        }
        return message;
    }

}
