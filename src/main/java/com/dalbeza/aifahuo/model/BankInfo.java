/*
 * Describes one supported bank: id, availability, name, single-payment and daily limits, and
 * acceptance range. Only the id and the name can be read.
 */
package com.dalbeza.aifahuo.model;

public class BankInfo {
    private int bankId;
    private int status;//可用状态
    private String bankName;
    private float singleQuota;//单笔限额
    private float singleCumulativeQuota;//单日累计限额
    private String acceptanceRange;//受理范围

    public int getBankId() {
        return bankId;
    }

    public String getBankName() {
        return bankName;
    }
}
