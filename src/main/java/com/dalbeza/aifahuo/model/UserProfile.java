/*
 * Holds the signed-in user's profile: ids, mobile number, avatars, login name and whether it can
 * change, online status, push tags, score, chat token and account info. Helpers format the mobile
 * number and split the comma-separated push tags into a set.
 */
package com.dalbeza.aifahuo.model;

import java.util.HashSet;
import java.util.Set;

public class UserProfile {
    private int uid;
    private String mobile;
    private String avatar;
    private String avatarThumbnail;
    private String loginName;
    private String loginNameChangeable;//是否可以修改登录名
    private String created;
    private String lineStatus;
    private String pushTags;
    private UserScore tradeStatic;//用户评分
    private ChatToken chatToken;//聊天用户标识

    public void setTradeStatic(UserScore tradeStatic) {
        this.tradeStatic = tradeStatic;
    }

    public ChatToken getChatToken() {
        return chatToken;
    }

    public void setChatToken(ChatToken chatToken) {
        this.chatToken = chatToken;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFormattedMobile(){
        // Splits the number into groups of 3, 4 and 4, so the string must have at least 11
        // characters. For example, "12345678901" becomes "123 4567 8901". A null number gives "".
        return mobile == null ? "" : mobile.substring(0,3) + " " + mobile.substring(3,7) + " " + mobile.substring(7,11);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }
    public String getAvatarThumbnail(){
        return avatarThumbnail;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getCreated() {
        return created;
    }

    public int getUid() {
        return uid;
    }
    public String getLoginNameChangeable() {
        return loginNameChangeable;
    }

    public void setLoginNameChangeable(String loginNameChangeable) {
        this.loginNameChangeable = loginNameChangeable;
    }

    /**
     * The nested account details: balance, card binding, payment password and trade count.
     */
    private AccountInfo infos;

    public AccountInfo getInfos() {
        return infos;
    }

    public void setInfos(AccountInfo infos) {
        this.infos = infos;
    }

    public String getLineStatus() {
        return lineStatus;
    }

    public void setLineStatus(String lineStatus) {
        this.lineStatus = lineStatus;
    }

    //获取推送TAGS
    public Set<String> getPushTags(){
        // A null or empty string gives null, not an empty set. Tags are split on commas without
        // trimming, and duplicates collapse. For example, "a,b,a" gives {a, b}, while "a, b" gives
        // "a" and " b".
        if(pushTags != null && !"".equals(pushTags)){
            HashSet<String> result = new HashSet<>();
            String[] tags = pushTags.split(",");
            for (String tag : tags) {
                result.add(tag);
            }
            return result;
        }
        return null;
    }

}
