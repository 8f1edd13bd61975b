/*
 * Holds two user ids plus order and name fields; only the two user ids can be read through
 * getters.
 */
package com.dalbeza.aifahuo.model.data;

public class OrderUsers {
    private String userId_1;
    private String userId_2;
    private String orderId;
    private String loginName;
    private String orgName;

    public String getUserId1() {
        return userId_1;
    }

    public String getUserId2() {
        return userId_2;
    }
}
