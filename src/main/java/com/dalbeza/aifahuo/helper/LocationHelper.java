/*
 * Gets the device position from the location SDK and turns it into a province, city, district and
 * street address. It can also turn a city plus address text into coordinates, and it reports
 * results through LocationCallback. requestLocation asks for fine-location permission and starts
 * the client. The first fix stops the client, and a GPS, network or offline fix goes to a reverse
 * geocode that answers in onGetReverseGeoCodeResult. geocodeAddress runs a forward geocode
 * answered in onGetGeoCodeResult. Both paths share one GeoCoder that is created on demand. Static
 * helpers save and load the last province, city and county in the aifahuo preferences.
 */
package com.dalbeza.aifahuo.helper;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dalbeza.aifahuo.model.Address;
import com.dalbeza.aifahuo.util.ActivityHost;
import com.dalbeza.aifahuo.util.Logger;

import java.util.List;

public class LocationHelper implements BDLocationListener, OnGetGeoCoderResultListener {
    private Logger logger = Logger.create("bdmap");
    private LocationClient locationClient;
    /**
     * Created by whichever of onReceiveLocation or geocodeAddress needs it first, with this object
     * as its result listener. It is set back to null after a forward result or a resolved address,
     * so the next request builds a fresh one.
     */
    private GeoCoder geoCoder;
    private LocationCallback callback;
    private PermissionRequester permissionRequester;
    /**
     * True from client start until the first fix arrives. It keeps a second requestLocation from
     * starting the client again.
     */
    private boolean locationStarted = false;
    /**
     * Coordinates as strings, filled only by callers through setCoordinates. Neither fixes nor
     * geocode results are written here.
     */
    private String latitude, longitude;

    public LocationHelper(ActivityHost host, LocationCallback callback) {
        this.callback = callback;

        permissionRequester = new PermissionRequester(host, Manifest.permission.ACCESS_FINE_LOCATION,
                "拒绝此权限,将无法获取到您周边的货源和车源,确定要拒绝吗?");

        // Requests high-accuracy mode with GPS on, bd09ll coordinates, the address, a location
        // description and the POI list. The 1000 scan span asks for repeated fixes, but
        // onReceiveLocation stops the client after the first one.
        LocationClientOption options = new LocationClientOption();

        options.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        options.setCoorType("bd09ll"); // 设置百度地图坐标系
        options.setScanSpan(1000);
        options.setIsNeedAddress(true);
        options.setOpenGps(true);
        options.setLocationNotify(true);
        options.setIsNeedLocationDescribe(true);
        options.setIsNeedLocationPoiList(true);
        options.setIgnoreKillProcess(false);
        options.SetIgnoreCacheException(false);
        options.setEnableSimulateGps(false);

        locationClient = new LocationClient(host.getBaseActivity().getApplicationContext(), options);
        // Registering this object routes every fix into onReceiveLocation.
        locationClient.registerLocationListener(this);
    }

    public void requestLocation() {
        // A denied or blocked permission reports onLocationFailed, so the callback hears about a
        // refusal the same way it hears about a failed fix.
        permissionRequester.requestPermission(new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted(String permission) {
                // A request while a fix is under way does not start the client again;
                // onReceiveLocation clears the flag when it stops the client.
                if (!locationStarted) {
                    locationClient.start();
                    locationStarted = true;
                }
            }
            @Override
            public void onDenied(String permission) {
                callback.onLocationFailed();
            }
            @Override
            public void onBlocked(String permission) {
                callback.onLocationFailed();
            }
        });
    }

    /**
     * Builds one multi-line text with the time, type code, coordinates and radius, then adds
     * fields that depend on the type. GPS adds speed, satellites, height, direction and address;
     * network adds address and operator; offline and the listed error types add only a
     * description, and other types add none. The location description and any POIs follow, and the
     * whole text is logged at info under the bdmap logger.
     */
    public void logLocation(BDLocation location) {
        StringBuffer sb = new StringBuffer(256);
        sb.append("time : ");
        sb.append(location.getTime());
        sb.append("\nerror code : ");
        sb.append(location.getLocType());
        sb.append("\nlatitude : ");
        sb.append(location.getLatitude());
        sb.append("\nlontitude : ");
        sb.append(location.getLongitude());
        sb.append("\nradius : ");
        sb.append(location.getRadius());
        if (location.getLocType() == BDLocation.TypeGpsLocation) {
            sb.append("\nspeed : ");
            sb.append(location.getSpeed());
            sb.append("\nsatellite : ");
            sb.append(location.getSatelliteNumber());
            sb.append("\nheight : ");
            sb.append(location.getAltitude());
            sb.append("\ndirection : ");
            sb.append(location.getDirection());
            sb.append("\naddr : ");
            sb.append(location.getAddrStr());
            sb.append("\ndescribe : ");
            sb.append("gps定位成功");
        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
            sb.append("\naddr : ");
            sb.append(location.getAddrStr());
            //运营商信息
            sb.append("\noperationers : ");
            sb.append(location.getOperators());
            sb.append("\ndescribe : ");
            sb.append("网络定位成功");
        } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
            sb.append("\ndescribe : ");
            sb.append("离线定位成功，离线定位结果也是有效的");
        } else if (location.getLocType() == BDLocation.TypeServerError) {
            sb.append("\ndescribe : ");
            sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
        } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
            sb.append("\ndescribe : ");
            sb.append("网络不同导致定位失败，请检查网络是否通畅");
        } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
            sb.append("\ndescribe : ");
            sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
        }
        sb.append("\nlocationdescribe : ");
        sb.append(location.getLocationDescribe());// 位置语义化信息
        List<Poi> list = location.getPoiList();// POI数据
        if (list != null) {
            sb.append("\npoilist size = : ");
            sb.append(list.size());
            for (Poi p : list) {
                sb.append("\npoi= : ");
                sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
            }
        }
        logger.info(sb.toString());
    }

    public void setCoordinates(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public boolean hasCoordinates() {
        return longitude != null && latitude != null;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * 定位SDK监听函数
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        logLocation(location);
        locationClient.stop();
        locationStarted = false;

        if (location.getLocType() == BDLocation.TypeGpsLocation ||
                location.getLocType() == BDLocation.TypeNetWorkLocation ||
                location.getLocType() == BDLocation.TypeOffLineLocation) {
            if (geoCoder == null) {
                geoCoder = GeoCoder.newInstance();
                geoCoder.setOnGetGeoCodeResultListener(this);
            }
            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
            reverseGeoCodeOption.location(new LatLng(location.getLatitude(), location.getLongitude()));
            geoCoder.reverseGeoCode(reverseGeoCodeOption);
        } else {
            callback.onLocationFailed();
        }
    }

    public void geocodeAddress(String city, String details) {
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(this);
        }
        // The city narrows the search for the address text. The result comes back through the
        // listener set above.
        GeoCodeOption geoCodeOption = new GeoCodeOption();
        geoCodeOption.city(city);
        geoCodeOption.address(details);
        geoCoder.geocode(geoCodeOption);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        LatLng location = geoCodeResult.getLocation();
        // Released after every forward result, whether it succeeded or failed, before the callback
        // may ask for the next one.
        geoCoder.destroy();
        geoCoder = null;
        if (location != null) {
            // Coordinates go out as Double.toString text; for example, a latitude of 39.9 becomes
            // "39.9".
            callback.onCoordinatesResolved(Double.toString(location.latitude), Double.toString(location.longitude));
        } else {
            callback.onGeocodeFailed();
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        logger.info("onGetReverseGeoCodeResult");
        ReverseGeoCodeResult.AddressComponent addressComponent = reverseGeoCodeResult.getAddressDetail();
        if (addressComponent == null) {
            callback.onAddressUnavailable();
        } else {
            Address address = new Address(addressComponent.province, addressComponent.city, addressComponent.district);
            if (addressComponent.streetNumber != null) {
                address.setDetails(addressComponent.street + addressComponent.streetNumber);
            } else {
                address.setDetails(addressComponent.street);
            }
            geoCoder.destroy();
            geoCoder = null;
            logger.info(address.toString());
            callback.onAddressResolved(address);
        }
    }

    /**
     * Returns null until saveLocation has run once. The haveLocation flag decides this, not the
     * stored strings, so a saved address with null fields comes back with null fields.
     */
    public static Address loadSavedLocation(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("aifahuo", Context.MODE_PRIVATE);
        if (preferences.getBoolean("haveLocation", false)) {
            Address address = new Address();
            address.setProvince(preferences.getString("location_province", null));
            address.setCity(preferences.getString("location_city", null));
            address.setCounty(preferences.getString("location_county", null));
            return address;
        }
        return null;
    }

    /**
     * Only province, city and county are stored, not the details. apply writes to disk in the
     * background.
     */
    public static void saveLocation(Context context, Address address) {
        SharedPreferences preferences = context.getSharedPreferences("aifahuo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("haveLocation", true);
        editor.putString("location_province", address.getProvince());
        editor.putString("location_city", address.getCity());
        editor.putString("location_county", address.getCounty());
        editor.apply();
    }

    /**
     * onLocationFailed covers a refused permission and a failed fix type. onAddressUnavailable
     * covers a reverse result with no detail, and onGeocodeFailed covers a forward geocode that
     * returns no coordinates.
     */
    public interface LocationCallback {
        void onLocationFailed();
        void onAddressUnavailable();
        void onGeocodeFailed();
        void onCoordinatesResolved(String latitude, String longitude);
        void onAddressResolved(Address address);
    }
}
