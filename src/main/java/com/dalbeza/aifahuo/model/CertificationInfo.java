/*
 * Holds a user's real-name verification data: status, contact phone, and ID card front, ID card
 * back and business licence images. Each image comes as a large URL and as an S-suffixed small
 * URL.
 */
package com.dalbeza.aifahuo.model;

/**
 * 用户实名认证信息
 */
public class CertificationInfo {
    private int authStatus;//认证状态
    private String mobile;//联系电话
    private String legalPersonIdcardImg;//身份证正面大图
    private String legalPersonIdcardImgS;//身份证正面小图
    private String legalPersonIdcardBackImg;//身份证背面大图
    private String legalPersonIdcardBackImgS;//身份证背面小图
    private String businessLicenceImg;//执照大图
    private String businessLicenceImgS;//执照小图

    public String getMobile() {
        return mobile;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    /**
     * authStatus is the only field with a setter. Every other value can only be read once the
     * object is filled.
     */
    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public String getLegalPersonIdcardImg() {
        return legalPersonIdcardImg;
    }

    public String getLegalPersonIdcardImgS() {
        return legalPersonIdcardImgS;
    }

    public String getLegalPersonIdcardBackImg() {
        return legalPersonIdcardBackImg;
    }

    public String getLegalPersonIdcardBackImgS() {
        return legalPersonIdcardBackImgS;
    }

    public String getBusinessLicenceImg() {
        return businessLicenceImg;
    }

    public String getBusinessLicenceImgS() {
        return businessLicenceImgS;
    }
}
