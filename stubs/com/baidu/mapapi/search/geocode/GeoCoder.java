// Stand-in for the Baidu map SDK's GeoCoder: a one-place map built from the aifahuo.location setting.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Answers with the setting's province/city/district, or no address detail when the setting is absent. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        // The asked point is ignored, unlike the SDK, which looks up that point.
        BDLocation place = BDLocation.fromSetting();
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        if (place.getLocType() == BDLocation.TypeNetWorkLocation) {
            result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
            result.addressDetail.province = place.getProvince();
            result.addressDetail.city = place.getCity();
            result.addressDetail.district = place.getDistrict();
            result.addressDetail.street = "";
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Answers with the setting's coordinates when the asked city is the setting's city, else no location. */
    public boolean geocode(GeoCodeOption option) {
        // The address is ignored; only the city is compared.
        BDLocation place = BDLocation.fromSetting();
        final GeoCodeResult result = new GeoCodeResult();
        if (place.getLocType() == BDLocation.TypeNetWorkLocation && place.getCity().equals(option.city)) {
            result.location = new LatLng(place.getLatitude(), place.getLongitude());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
