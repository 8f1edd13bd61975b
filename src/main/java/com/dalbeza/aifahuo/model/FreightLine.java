/*
 * Carries one freight line offer, including route, transit timing, prices and fees kept as
 * strings, the carrier organisation, a rating and contacts. It can be passed between Android
 * components as a Parcel or by Java serialization. Two display helpers split the
 * semicolon-separated tranTime and service strings. getTranTimeText rejoins the tranTime parts
 * with slashes. getSortedServices orders the service names by length through a shared static
 * comparator.
 */
package com.dalbeza.aifahuo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FreightLine implements Parcelable, Serializable {

    private int lineId;
    private String lineName;
    private int tranLimited; //运输时限
    private int tranHours;
    private String endTranTime;
    private String tranTime; //班车时间
    private String delivery; //配送费
    private String heavyPrice;
    private String lightPrice;
    private String service; //增值服务
    private String receiving;
    private String drop; //零担起点


    private String authStatus;
    private int count;
    private float score; //信誉
    private String orgName; //机构
    private String startCity;
    private String startProvince;
    private String startCounty;
    private String endCity;
    private int uid;
    private ArrayList<Contact> contact;
    /**
     * Orders names by length into three groups. Lengths other than 2 and 4 come lowest, ordered by
     * length ascending; length 4 comes next, and length 2 is highest. Names inside the length-2
     * group or the length-4 group compare equal.
     */
    private static Comparator<String> mComparator = new Comparator<String>(){
        @Override
        public int compare(String lhs, String rhs) {
            int lt = lhs.length();
            int rt = rhs.length();
            int diff = 0;
            if (lt == 2) {
                if (rt != 2) {
                    diff = 1;
                }
            } else if (lt == 4) {
                if (rt == 2) {
                    diff = -1;
                } else if (rt != 4) {
                    diff = 1;
                }
            } else {
                if (rt == 2 || rt == 4) {
                    diff = -1;
                } else {
                    diff = lt - rt;
                }
            }
            return diff;
        }
    };



    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one side must be
     * mirrored in the other. contact is neither written nor read, so an unparceled copy has
     * contact null.
     */
    protected FreightLine(Parcel in) {
        lineId = in.readInt();
        lineName = in.readString();
        tranLimited = in.readInt();
        tranHours = in.readInt();
        endTranTime = in.readString();
        tranTime = in.readString();
        delivery = in.readString();
        heavyPrice = in.readString();
        lightPrice = in.readString();
        service = in.readString();
        receiving = in.readString();
        drop = in.readString();
        authStatus = in.readString();
        count = in.readInt();
        score = in.readFloat();
        orgName = in.readString();
        startCity = in.readString();
        startProvince = in.readString();
        startCounty = in.readString();
        endCity = in.readString();
        uid = in.readInt();
    }



    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates an empty array
     * of the given size.
     */
    public static final Creator<FreightLine> CREATOR = new Creator<FreightLine>() {
        @Override
        public FreightLine createFromParcel(Parcel in) {
            return new FreightLine(in);
        }

        @Override
        public FreightLine[] newArray(int size) {
            return new FreightLine[size];
        }
    };

    public String getStartCity() {
        return startCity;
    }

    public String getEndCity() {
        return endCity;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public int getCount() {
        return count;
    }

    public float getScore() {
        return score;
    }

    public int getLineId() {
        return lineId;
    }

    public int getTranLimited() {
        return tranLimited;
    }

    public int getTranHours() {
        return tranHours;
    }

    public String getTranTime() {
        return tranTime;
    }

    /**
     * Returns tranTime with each ";" replaced by "/", e.g. "08:00;14:00" becomes "08:00/14:00".
     * Returns null when tranTime is null. String.split drops trailing empty parts, so "a;b;" gives
     * "a/b".
     */
    public String getTranTimeText() {
        if(tranTime == null){
            return null;
        }
        String[] array = tranTime.split(";");
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < array.length; i++){
            builder.append(array[i]);
            if(i < array.length - 1){
                builder.append("/");
            }
        }
        return builder.toString();
    }

    public String getDelivery() {
        return delivery;
    }

    public String getService() {
        return service;
    }

    /**
     * Returns null when service is null. An empty string gives a one-element array holding "", and
     * trailing empty entries after a final ";" are dropped.
     */
    public String[] getServiceList(){
        if(service == null){
            return null;
        }
        return service.split(";");
    }

    /**
     * Returns null when service is null. Sorts with mComparator and then reverses, so length-2
     * names come first, then length-4 names, then all other names from longest to shortest. For
     * example, "a;bb;cccc;ddd" sorts to a, ddd, cccc, bb, and the reverse gives bb, cccc, ddd, a.
     * Because of the reverse, names in the same group end up in the opposite of their input order.
     */
    public String[] getSortedServices(){
        String[] services = getServiceList();
        if(services == null) return null;
        ArrayList<String> servicesList = new ArrayList<String>();
        Collections.addAll(servicesList, services);
        Collections.sort(servicesList, mComparator);
        Collections.reverse(servicesList);
        return servicesList.toArray(new String[services.length]);
    }

    public String getReceiving() {
        return receiving;
    }

    public String getDrop() {
        return drop;
    }

    public String getHeavyPrice() {
        return heavyPrice;
    }

    public String getLightPrice() {
        return lightPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order fixes the read order in the Parcel constructor. Floats and ints go through
     * their own typed calls.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(lineId);
        dest.writeString(lineName);
        dest.writeInt(tranLimited);
        dest.writeInt(tranHours);
        dest.writeString(endTranTime);
        dest.writeString(tranTime);
        dest.writeString(delivery);
        dest.writeString(heavyPrice);
        dest.writeString(lightPrice);
        dest.writeString(service);
        dest.writeString(receiving);
        dest.writeString(drop);
        dest.writeString(authStatus);
        dest.writeInt(count);
        dest.writeFloat(score);
        dest.writeString(orgName);
        dest.writeString(startCity);
        dest.writeString(startProvince);
        dest.writeString(startCounty);
        dest.writeString(endCity);
        dest.writeInt(uid);
    }



    public int getUid() {
        return uid;
    }

    public String getStartProvince() {
        return startProvince;
    }

    public String getStartCounty() {
        return startCounty;
    }



    public ArrayList<Contact> getContact() {
        return contact;
    }
}
