/*
 * Gathers package, screen, system and device identifiers into a map of string fields and sends it
 * through the injected request handler under request code 20500. The constructor reads a stored
 * "isUploadSuccess" flag from the "ph_info" preferences, and uploadDeviceInfo does nothing while
 * that flag is true. The phone-state permission is requested through PermissionRequester before
 * the other fields are filled in, and only its callbacks write the deviceId entry.
 */
package com.dalbeza.aifahuo.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.dalbeza.aifahuo.util.AppUtils;
import com.dalbeza.aifahuo.request.DefaultRequestHandler;
import com.dalbeza.aifahuo.util.ActivityHost;

import java.util.HashMap;

public class DeviceInfoUploader {
    private SharedPreferences prefs;
    private ActivityHost host;
    /**
     * A copy of the stored flag taken at construction, so a later change to the preference is not
     * seen by this instance.
     */
    private boolean uploadSuccess;
    private DefaultRequestHandler reporter;

    public DeviceInfoUploader(ActivityHost host, DefaultRequestHandler requestHandler) {
        this.host = host;

        prefs = host.getBaseActivity().getSharedPreferences("ph_info", Context.MODE_PRIVATE);
        uploadSuccess = prefs.getBoolean("isUploadSuccess", false);

        reporter = requestHandler;
    }

    /**
     * 获取到设备的一些信息，上报相关设备信息
     */
    public void uploadDeviceInfo() {

        // Skips the whole collection once an earlier upload was recorded as successful.
        if (!uploadSuccess) {
            PackageManager pm = host.getBaseActivity().getPackageManager();
            PackageInfo pi;
            try {
                // Both package lookups use the app's own package name; if either throws
                // NameNotFoundException, the trace is printed and nothing is sent.
                pi = pm.getPackageInfo(host.getBaseActivity().getPackageName(),
                        PackageManager.GET_SIGNATURES);
                final TelephonyManager tm =
                        (TelephonyManager) host.getBaseActivity()
                                .getSystemService(Context.TELEPHONY_SERVICE);

                // Get the app info
                ApplicationInfo ai = pm.getApplicationInfo(host.getBaseActivity()
                                .getPackageName(),
                        0);
                @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(host.getBaseActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

                DisplayMetrics metric = host.getBaseActivity().getResources().getDisplayMetrics();
                int width = metric.widthPixels; // 屏幕宽度（像素）
                int height = metric.heightPixels; // 屏幕高度（像素）
                // 屏幕对角线尺寸（英寸）
                final double pixelScale =
                        (double) Math.round((
                                Math.sqrt((Math.pow(width, 2) + Math
                                        .pow(height, 2))) / metric.densityDpi) * 10) / 10;

                // pixelScale above is the diagonal in pixels divided by densityDpi, rounded to one
                // decimal: 1080x1920 at 480 dpi gives sqrt(4852800) ≈ 2202.9, then /480 ≈ 4.589,
                // then x10 rounded = 46, then /10 = 4.6. The map ends up with 20 entries once
                // deviceId is set.
                final HashMap<String, String> params = new HashMap<>(20);
                //开启权限
                new PermissionRequester(host, Manifest.permission.READ_PHONE_STATE, "拒绝此权限我们将无法为您提供更体贴的服务,是否拒绝?")
                        .requestPermission(new PermissionRequester.PermissionCallback() {
                            @Override
                            public void onGranted(String permission) {
                                // When the permission is already granted, or the device is below
                                // API 23, this runs before requestPermission returns, so deviceId
                                // is in the map when the request is sent.
                                params.put("deviceId", tm.getDeviceId());
                            }

                            @Override
                            public void onDenied(String permission) {
                                // Also reached without any prompt when an earlier refusal was
                                // recorded by PermissionRequester.
                                params.put("deviceId", "");
                            }

                            @Override
                            public void onBlocked(String permission) {

                            }
                        });

                // Fields with no source on this path are sent as empty strings, so every key is
                // still present; "plat" and "communicate_type" are fixed at "1".
                params.put("phoneAppId", "");
                params.put("channelId",
                        AppUtils.getMetaDataString(host.getBaseActivity(),
                                "TD_CHANNEL_ID"));
                // udid carries the same ANDROID_ID value that was read into androidId above.
                params.put("udid", Settings.Secure.getString(host.getBaseActivity().getContentResolver(),
                        Settings.Secure.ANDROID_ID));
                params.put("uuid", "");
                params.put("macAddr", getMacAddress());
                params.put("pixelScale", Double.toString(pixelScale));
                // Width and height are joined with no separator, so 1080 and 1920 give "10801920".
                params.put("screeSize", width+""+height);
                params.put("detailType", Build.MODEL);
                // Build.VERSION.SDK is the API level as a string, and CODENAME is the release
                // codename.
                params.put("osVersion", Build.VERSION.SDK);
                params.put("osCode", Build.VERSION.CODENAME);
                params.put("name", (String) pm.getApplicationLabel(ai));
                params.put("versionCode", String.valueOf(pi.versionCode));
                params.put("versionName", pi.versionName);
                params.put("plat", "1");
                params.put("language", "");
                params.put("carrier", "");
                params.put("resourceLanguage", "");
                params.put("isRoot", "");
                params.put("communicate_type", "1"); //communication Methods

                // Sent once per call, and this method does not look at the outcome.
                reporter.request(20500, params);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the MAC from the current Wi-Fi connection info, returning whatever the platform
     * reports to this app.
     */
    public String getMacAddress() {
        WifiManager wifi = (WifiManager) host.getBaseActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }
}
