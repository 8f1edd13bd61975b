/*
 * Holds one quick-reply phrase and its id, both read-only.
 */
package com.dalbeza.aifahuo.model;

public class QuickReply {
    private String qreplyId;
    private String qreplyStr;

    public String getQreplyId() {
        return qreplyId;
    }

    public String getQreplyStr() {
        return qreplyStr;
    }
}
