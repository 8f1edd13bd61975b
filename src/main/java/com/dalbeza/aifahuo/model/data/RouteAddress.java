/*
 * Sending and ending city and address as four strings, read through camel-case getters over
 * all-lowercase fields.
 */
package com.dalbeza.aifahuo.model.data;

/**
 * 订单的地址
 */

public class RouteAddress {
    private String sendcity;
    private String sendaddress;

    private String endcity;
    private String endaddress;

    public String getSendCity() {
        return sendcity;
    }

    public String getSendAddress() {
        return sendaddress;
    }

    public String getEndCity() {
        return endcity;
    }

    public String getEndAddress() {
        return endaddress;
    }
}
