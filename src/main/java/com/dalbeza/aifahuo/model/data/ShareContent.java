package com.dalbeza.aifahuo.model.data;

/**
 * 分享的数据
 */

public class ShareContent {
    /**
     * No accessors; the fields are filled from outside.
     */
    private String title;
    private String content;
    private String url;
    private String thumbnaiUrl; //图片的网络地址
}
