// Stand-in for the Baidu location SDK's BDLocation: a fix read from the system property aifahuo.location.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The fix comes only from the aifahuo.location system property, not the device; altitude, radius,
 * speed, direction, satellite count and operators are always 0, unlike the Baidu SDK, which
 * reports the measured fix.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    /** The setting, "lat,lng,province,city,district", e.g. "30.27,120.15,浙江省,杭州市,西湖区". */
    public static final String SETTING = "aifahuo.location";

    private int locType = TypeCriteriaException;
    private double latitude, longitude;
    private String province, city, district;
    private final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());

    /** The fix the setting describes, or a failure (TypeCriteriaException) when it is absent or malformed. */
    public static BDLocation fromSetting() {
        BDLocation location = new BDLocation();
        String value = System.getProperty(SETTING);
        String[] parts = value == null ? new String[0] : value.split(",");
        if (parts.length == 5) {
            try {
                location.latitude = Double.parseDouble(parts[0].trim());
                location.longitude = Double.parseDouble(parts[1].trim());
                location.province = parts[2].trim();
                location.city = parts[3].trim();
                location.district = parts[4].trim();
                location.locType = TypeNetWorkLocation;
            } catch (NumberFormatException e) {
                location.locType = TypeCriteriaException;
            }
        }
        return location;
    }

    public String getTime() {
        return time;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return 0;
    }

    public float getRadius() {
        return 0;
    }

    public float getSpeed() {
        return 0;
    }

    public float getDirection() {
        return 0;
    }

    public int getSatelliteNumber() {
        return 0;
    }

    public int getOperators() {
        return 0;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return locType == TypeNetWorkLocation ? province + city + district : null;
    }

    public String getLocationDescribe() {
        return getAddrStr();
    }

    public List<Poi> getPoiList() {
        return null;
    }
}
