// Stand-in for the Baidu map SDK's GeoCodeResult.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class GeoCodeResult {
    LatLng location;

    public LatLng getLocation() {
        return location;
    }
}
