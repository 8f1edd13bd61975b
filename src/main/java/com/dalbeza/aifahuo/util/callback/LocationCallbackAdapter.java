/*
 * Gives the five overridden LocationHelper.LocationCallback methods empty bodies, so a subclass
 * overrides only the ones it needs and other events are ignored.
 */
package com.dalbeza.aifahuo.util.callback;

import com.dalbeza.aifahuo.model.Address;
import com.dalbeza.aifahuo.helper.LocationHelper;

public class LocationCallbackAdapter implements LocationHelper.LocationCallback {
    @Override
    public void onAddressResolved(Address address) {

    }

    @Override
    public void onCoordinatesResolved(String latitude, String longitude) {

    }

    @Override
    public void onAddressUnavailable() {

    }

    @Override
    public void onLocationFailed() {

    }

    @Override
    public void onGeocodeFailed() {

    }
}
