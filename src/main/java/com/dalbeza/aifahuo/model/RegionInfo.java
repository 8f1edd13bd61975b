/*
 * Describes one region at level 2 (province), 3 (city) or 4 (district), together with its parent's
 * code and name, and can be passed through a Parcel. Each name getter returns a value only at the
 * levels where that name is known. At level 4, the city comes from the parent name. getFullName
 * joins whatever names are available, starting with the smallest unit.
 */
package com.dalbeza.aifahuo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 区域详细信息
 */
public class RegionInfo implements Parcelable {
    private String adcd;//区域码
    private String adnm;
    private int level;//区域级别(2:省份; 3:城市; 4:区县)
    private String pcd;//父区域码
    private String pnm;//父区域名称

    /**
     * The read order must match writeToParcel: adcd, adnm, level, pcd, pnm.
     */
    protected RegionInfo(Parcel in) {
        adcd = in.readString();
        adnm = in.readString();
        level = in.readInt();
        pcd = in.readString();
        pnm = in.readString();
    }

    /**
     * Only level 4 entries are districts. Every other level gives null.
     */
    public String getDistrictName(){
        if(level == 4){
            return adnm;
        }
        return null;
    }
    /**
     * At level 4 this returns pnm, the parent name, which is the district's city.
     */
    public String getCityName(){
        switch (level){
            case 3:
                return adnm;
            case 4:
                return pnm;
            default:
                return null;
        }
    }
    /**
     * Only level 2 gives a province name. A city or district entry does not look up its province.
     */
    public String getProvinceName(){
        if(level == 2){
            return adnm;
        }
        return null;
    }
    /**
     * Joins the names from district to province with no separator. Level 4 gives adnm followed by
     * pnm, and levels 3 and 2 give adnm alone. Any other level gives "".
     */
    public String getFullName(){
        String result = "";
        if(getDistrictName() != null){
            result += getDistrictName();
        }
        if(getCityName() != null){
            result += getCityName();
        }
        if(getProvinceName() != null){
            result += getProvinceName();
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adcd);
        dest.writeString(adnm);
        dest.writeInt(level);
        dest.writeString(pcd);
        dest.writeString(pnm);
    }

    public static final Creator<RegionInfo> CREATOR = new Creator<RegionInfo>() {
        @Override
        public RegionInfo createFromParcel(Parcel in) {
            return new RegionInfo(in);
        }

        @Override
        public RegionInfo[] newArray(int size) {
            return new RegionInfo[size];
        }
    };
}
