/*
 * Wraps a single image URL. getResolvedUrl returns the value after FormatUtil.resolveUrl has
 * processed it.
 */
package com.dalbeza.aifahuo.model;

import com.dalbeza.aifahuo.helper.FormatUtil;

/**
 * 封装图片Url
 */
public class ImageUrl {
    private String url;

    public String getUrl() {
        return url;
    }

    public String getResolvedUrl() {
        return FormatUtil.resolveUrl(url);
    }
}
