/*
 * Holds two derived forms of one uploaded image, a compressed copy and a thumbnail. Each has a URI
 * and an id, and all four can only be read.
 */
package com.dalbeza.aifahuo.model;

/**
 * 图片的变体类，例如压缩图片和缩略图
 */
public class ImageVariants {
    private String compressedImgUri;
    private String compressedImgId;
    private String thumbnailImgUri;
    private String thumbnailImgId;

    public String getCompressedImgUri() {
        return compressedImgUri;
    }

    public String getCompressedImgId() {
        return compressedImgId;
    }

    public String getThumbnailImgUri() {
        return thumbnailImgUri;
    }

    public String getThumbnailImgId() {
        return thumbnailImgId;
    }
}
