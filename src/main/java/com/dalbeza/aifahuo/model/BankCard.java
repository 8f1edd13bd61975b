/*
 * Holds a bound bank card: payee, account, bank region, reserved phone, card number, bank name and
 * status.
 */
package com.dalbeza.aifahuo.model;

public class BankCard {
    private String id;
    private String bankPayee;//开户名称
    private String bankAccount;//银行账号
    private String bankProvince;//省
    private String bankCity;//市
    private String bankCounty;//区
    private String reservedPhone;//预留手机
    private String bankId;//银行卡号
    private String bankAccountName;//开户银行
    private String status;//状态

    public String getBankAccountName() {
        return bankAccountName;
    }

    public String getStatus() {
        return status;
    }

    //只取帐号后四位
    public String getBankIdLast4() {
        // A null bankId gives null. Otherwise the last four characters are returned, so a number
        // ending in 5678 gives "5678". The value comes from bankId, not bankAccount.
        if (bankId != null) {
            return bankId.substring(bankId.length() - 4);
        }
        return null;
    }

    public String getId() {
        return id;
    }
}
