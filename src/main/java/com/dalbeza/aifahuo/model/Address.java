/*
 * Models a region address (province, city, county) plus an optional detail line, and builds
 * display strings from it. Static helpers copy it into and out of Intent and Bundle extras under
 * fixed keys: "province", "city", "county" and "details". The destination variants use
 * "end"-prefixed keys, so a start and an end address can travel in the same Intent without
 * overwriting each other.
 */
package com.dalbeza.aifahuo.model;

import android.content.Intent;
import android.os.Bundle;

public class Address {

    public Address() {
    }

    /**
     * The district argument is stored in the county field, and details stay null.
     */
    public Address(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.county = district;
    }

    public Address(String province, String city, String district, String details) {
        this.province = province;
        this.city = city;
        this.county = district;
        this.details = details;
    }

    private String province;
    private String city;
    private String county;
    private String details;

    /**
     * Clears details, so a detail line never stays attached to a region it was not entered for.
     */
    public void setRegion(String province, String city, String county) {
        this.province = province;
        this.city = city;
        this.county = county;
        this.details = null;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    /**
     * A city name longer than five characters is cut to its first five plus "...". A
     * seven-character name therefore shows as five characters and "...". Null or short names are
     * returned unchanged.
     */
    public String getShortCity(){
        if(city != null &&
                city.length() > 5){
            return city.substring(0,5) + "...";
        }
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    @Override
    public String toString() {
        // Parts are joined with spaces, and null parts print as "null".
        return province + " " + city + " " + county + " " + details;
    }

    //判断是否为相同城市
    public boolean isSameCity(Address address) {
        // Compares only province and city, so county and details are ignored. A null argument
        // gives false. equals is called on the argument's province and city, so those two fields
        // must be set.
        return address != null && address.getProvince().equals(province) && address.getCity().equals(city);
    }

    //获取完整的地址字符串
    public String getFullAddress() {
        // Unlike toString, the parts are joined without separators. Details are appended only when
        // non-null.
        if (details == null) {
            return province + city + county;
        } else {
            return province + city + county + details;
        }
    }
    /**
     * Returns the same text as getFullAddress without the detail line.
     */
    public String getRegionText(){
        return province + city + county;
    }

    //从Intent中获取地址
    public static Address fromIntent(Intent data) {
        // Any extra absent from the Intent becomes a null field.
        Address result = new Address();
        result.setProvince(data.getStringExtra("province"));
        result.setCity(data.getStringExtra("city"));
        result.setCounty(data.getStringExtra("county"));
        result.setDetails(data.getStringExtra("details"));
        return result;
    }

    /**
     * Reads the same four keys that writeToBundle writes.
     */
    public static Address fromBundle(Bundle data) {
        Address result = new Address();
        result.setProvince(data.getString("province"));
        result.setCity(data.getString("city"));
        result.setCounty(data.getString("county"));
        result.setDetails(data.getString("details"));
        return result;
    }

    //把地址信息写入到intent中
    public static void writeToIntent(Intent intent, Address address) {
        // A null address writes nothing, so any extras already in the Intent are left as they
        // were.
        if (address != null) {
            intent.putExtra("province", address.getProvince());
            intent.putExtra("city", address.getCity());
            intent.putExtra("county", address.getCounty());
            intent.putExtra("details", address.getDetails());
        }
    }

    public static void writeToBundle(Bundle data, Address address) {
        if (address != null) {
            data.putString("province", address.getProvince());
            data.putString("city", address.getCity());
            data.putString("county", address.getCounty());
            data.putString("details", address.getDetails());
        }
    }

    //把目的地址写入到Intent中
    public static void writeEndToIntent(Intent intent, Address address) {
        // Uses the "end"-prefixed keys that readEndFromIntent reads back.
        if (address != null) {
            intent.putExtra("endProvince", address.getProvince());
            intent.putExtra("endCity", address.getCity());
            intent.putExtra("endCounty", address.getCounty());
            intent.putExtra("endDetails", address.getDetails());
        }
    }

    //从Intent中读取目的地地址
    public static Address readEndFromIntent(Intent data) {
        // Absent "end" keys become null fields, as in fromIntent.
        Address result = new Address();
        result.setProvince(data.getStringExtra("endProvince"));
        result.setCity(data.getStringExtra("endCity"));
        result.setCounty(data.getStringExtra("endCounty"));
        result.setDetails(data.getStringExtra("endDetails"));
        return result;
    }


}
