// Stand-in for the Baidu location SDK's LocationClient: start() delivers one fix from the aifahuo.location setting.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context, LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** Posts one location (or a failure type) to the registered listeners on the main looper, a second later, as a fix takes a device. */
    public void start() {
        // One fix per start; the SDK repeats at a set scan span.
        started = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = BDLocation.fromSetting();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        }, 1000);
    }

    public void stop() {
        started = false;
    }
}
