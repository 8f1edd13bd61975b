/*
 * Represents one posted goods source: route from province/city/county to province/city/county, an
 * expiry value, an audio-style description URL and duration, a status code, and two timestamps. It
 * is Parcelable, and the write order in writeToParcel must match the read order in the Parcel
 * constructor. formatCreated turns the created timestamp into a short local date-time string.
 */
package com.dalbeza.aifahuo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class GoodsSource implements Parcelable {

    private int srcId;
    private int uid;
    private String loginName;
    private String startProvince;
    private String startCity;
    private String startCounty;
    private String endProvince;
    private String endCity;
    private String endCounty;
    private long srcExpireDate;
    private String goodsDescriptionUrl;
    private String goodsDescriptionDuration;
    private int status;
    private long created;
    /**
     * Carried through the Parcel alongside created and exposed by getNow; nothing in this class
     * compares the two.
     */
    private long now;

    /**
     * Field-for-field mirror of writeToParcel. Adding, removing or reordering a field on one side
     * breaks every field after it on the other.
     */
    protected GoodsSource(Parcel in) {
        srcId = in.readInt();
        uid = in.readInt();
        loginName = in.readString();
        startProvince = in.readString();
        startCity = in.readString();
        startCounty = in.readString();
        endProvince = in.readString();
        endCity = in.readString();
        endCounty = in.readString();
        srcExpireDate = in.readLong();
        goodsDescriptionUrl = in.readString();
        goodsDescriptionDuration = in.readString();
        status = in.readInt();
        created = in.readLong();
        now = in.readLong();
    }

    public long getNow() {
        return now;
    }

    public static final Creator<GoodsSource> CREATOR = new Creator<GoodsSource>() {
        @Override
        public GoodsSource createFromParcel(Parcel in) {
            return new GoodsSource(in);
        }

        @Override
        public GoodsSource[] newArray(int size) {
            return new GoodsSource[size];
        }
    };

    public int getSrcId() {
        return srcId;
    }

    public int getUid() {
        return uid;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getStartProvince() {
        return startProvince;
    }

    public String getStartCity() {
        return startCity;
    }

    public String getEndProvince() {
        return endProvince;
    }

    public String getEndCity() {
        return endCity;
    }

    public long getSrcExpireDate() {
        return srcExpireDate;
    }

    public String getStartCounty() {
        return startCounty;
    }

    public String getEndCounty() {
        return endCounty;
    }

    public String getGoodsDescriptionUrl() {
        return goodsDescriptionUrl;
    }

    public String getGoodsDescriptionDuration() {
        return goodsDescriptionDuration;
    }

    /**
     * Formats created, read as epoch milliseconds, as "MM-dd HH:mm:ss" in the device's default
     * time zone and leaves the year out. For example, 5 March at 09:07:03 becomes "03-05
     * 09:07:03".
     */
    public String formatCreated() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(created);
        StringBuilder sb = new StringBuilder();
        // Calendar.MONTH is zero-based, so 1 is added: January reads 0 and prints "01".
        int tmp = cal.get(Calendar.MONTH) + 1;
        // Appending the int 0 adds the character "0", which zero-pads single digits. The same
        // pattern repeats for day, hour, minute and second.
        if(tmp < 10){
            sb.append(0);
        }
        sb.append(tmp);
        sb.append("-");
        tmp = cal.get(Calendar.DAY_OF_MONTH);
        if(tmp < 10){
            sb.append(0);
        }
        sb.append(tmp);
        sb.append(" ");
        tmp = cal.get(Calendar.HOUR_OF_DAY);
        if(tmp < 10){
            sb.append(0);
        }
        sb.append(tmp);
        sb.append(":");
        tmp = cal.get(Calendar.MINUTE);
        if(tmp < 10){
            sb.append(0);
        }
        sb.append(tmp);
        sb.append(":");
        tmp = cal.get(Calendar.SECOND);
        if(tmp < 10){
            sb.append(0);
        }
        sb.append(tmp);
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Longs and ints are written with their typed calls, and the three readLong calls in the
     * constructor depend on that.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(srcId);
        dest.writeInt(uid);
        dest.writeString(loginName);
        dest.writeString(startProvince);
        dest.writeString(startCity);
        dest.writeString(startCounty);
        dest.writeString(endProvince);
        dest.writeString(endCity);
        dest.writeString(endCounty);
        dest.writeLong(srcExpireDate);
        dest.writeString(goodsDescriptionUrl);
        dest.writeString(goodsDescriptionDuration);
        dest.writeInt(status);
        dest.writeLong(created);
        dest.writeLong(now);
    }
}
