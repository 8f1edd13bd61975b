/*
 * Holds the chat identities of one user for both sides of a trade: a buyer token and id, and a
 * seller token and id, plus a uid. The two role methods pick the pair that matches the user's
 * role.
 */
package com.dalbeza.aifahuo.model;

public class ChatToken {
    private String buyToken;
    private String buyId;
    private String salerToken;
    private String salerId;
    private int uid;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getBuyToken() {
        return buyToken;
    }

    public void setBuyToken(String buyToken) {
        this.buyToken = buyToken;
    }

    public String getBuyId() {
        return buyId;
    }

    public void setBuyId(String buyId) {
        this.buyId = buyId;
    }

    public String getSalerToken() {
        return salerToken;
    }

    public void setSalerToken(String salerToken) {
        this.salerToken = salerToken;
    }

    public String getSalerId() {
        return salerId;
    }

    public void setSalerId(String salerId) {
        this.salerId = salerId;
    }

    //根据用户角色选token
    public String getTokenByRole(int role) {
        // Role 2 gives the seller token. Any other value, including unknown roles, falls back to
        // the buyer token.
        if (role == 2) {
            return salerToken;
        } else {
            return buyToken;
        }
    }
    //根据用户角色选id
    public String getIdByRole(int role){
        // Uses the same role mapping as getTokenByRole, so the token and the id it returns always
        // belong to the same side.
        if (role == 2) {
            return salerId;
        } else {
            return buyId;
        }

    }
}
