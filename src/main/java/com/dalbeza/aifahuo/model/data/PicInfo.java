/*
 * Carries a single string, picUsed, readable through one getter.
 */
package com.dalbeza.aifahuo.model.data;

/**
 * 图片上传的pojo类
 */

public class PicInfo {
    private String picUsed;

    public String getPicUsed() {
        return picUsed;
    }
}
