/*
 * Pairs a mobile number with a verification token, both readable only through getters.
 */
package com.dalbeza.aifahuo.model;

public class VerifyCredentials {

    private String mobile;
    private String verifyToken;

    public String getMobile() {
        return mobile;
    }

    public String getVerifyToken() {
        return verifyToken;
    }
}
