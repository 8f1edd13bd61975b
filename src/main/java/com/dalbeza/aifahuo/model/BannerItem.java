/*
 * Describes a banner ad: an image, a click-through URL, a name and a layout type. Only the image
 * and the URL are written to and read from a Parcel, so after a trip through a Parcel, bannerName
 * and layoutType are null. The image getter turns a relative path into a full URL on the
 * configured server.
 */
package com.dalbeza.aifahuo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalbeza.aifahuo.util.ApiConfig;

/**
 * 广告条目及其点击url
 */
public class BannerItem implements Parcelable {
    private String bannerImg;
    private String bannerUrl;
    private String bannerName;//广告名称
    private String layoutType;//版式

    /**
     * The read order (image, then URL) must match the write order in writeToParcel.
     */
    protected BannerItem(Parcel in) {
        bannerImg = in.readString();
        bannerUrl = in.readString();
    }

    public String getBannerImgUrl() {
        if (bannerImg != null) {
            if (!bannerImg.startsWith("http://") && !bannerImg.startsWith("https://")) {
                return ApiConfig.getServerUrl() + bannerImg;
            } else {
                return bannerImg;
            }
        }
        return null;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getBannerName() {
        return bannerName;
    }

    public String getLayoutType() {
        return layoutType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // If a field is added here, it must also be read at the same position in the Parcel
        // constructor.
        dest.writeString(bannerImg);
        dest.writeString(bannerUrl);
    }

    public static final Creator<BannerItem> CREATOR = new Creator<BannerItem>() {
        @Override
        public BannerItem createFromParcel(Parcel in) {
            return new BannerItem(in);
        }

        @Override
        public BannerItem[] newArray(int size) {
            return new BannerItem[size];
        }
    };
}
