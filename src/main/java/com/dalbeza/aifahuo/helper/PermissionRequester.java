/*
 * Wraps a runtime permission request for one permission and reports the outcome to
 * PermissionCallback as granted, denied or blocked. requestPermission decides at once when it can;
 * otherwise it asks the system with request code 250, and the host must pass the resulting
 * onRequestPermissionsResult call to this same instance. Refusals made without a rationale prompt
 * are remembered in the "permissionRecord" preferences, and later requests for that permission
 * then fail at once with onDenied.
 */
package com.dalbeza.aifahuo.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dalbeza.aifahuo.custom.AppDialog;
import com.dalbeza.aifahuo.util.ActivityHost;

public class PermissionRequester {
    private PermissionCallback callback;
    private String permission;
    private String rationale;
    private ActivityHost host;

    public PermissionRequester(ActivityHost host, String permission, String rationale){
        this.host = host;
        this.permission = permission;
        this.rationale = rationale;
    }

    /**
     * Replaces the stored permission and rationale, which then also apply to later calls.
     */
    public void requestWithRationale(PermissionCallback callback, String permission, String rationale){
        this.permission = permission;
        this.rationale = rationale;
        requestPermission(callback);
    }

    /**
     * Below API 23 it reports granted at once. Otherwise: with a recorded refusal and no grant it
     * calls onDenied without prompting; with no grant it shows the system dialog, whose answer
     * arrives through onRequestPermissionsResult; if already granted it calls onGranted at once.
     */
    public void requestPermission(PermissionCallback callback){
        setCallback(callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            //用户之前已拒绝且不再提示(此后在设置里授予的权限照常生效)
            if (isPermissionRecorded(permission) && ContextCompat.checkSelfPermission(host.getBaseActivity(), permission) != PackageManager.PERMISSION_GRANTED)
                callback.onDenied(permission);
            else if (ContextCompat.checkSelfPermission(host.getBaseActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(host.getBaseActivity(),
                        new String[]{permission},
                        250);
            } else callback.onGranted(permission);
        }else callback.onGranted(permission);
    }

    /**
     * Reads only the first permission and result, and ignores requestCode. If granted it calls
     * onGranted. If refused while a rationale should be shown, a dialog offers to ask again or to
     * give up with onBlocked. If refused with no rationale, the refusal is recorded and onDenied
     * is called.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (null == permissions || 0 == permissions.length)
            return;

        final String pem = permissions[0];

        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted(pem);
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(host.getBaseActivity(), pem)) {
                new AppDialog.Builder(host.getBaseActivity())
                        .setTitle("")
                        .setMessage(rationale)
                        .setRightButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                requestPermission(callback);
                            }
                        })
                        .setLeftButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                callback.onBlocked(pem);
                            }
                        })
                        .show();
                // The outcome now comes from the dialog buttons, so nothing else happens here.
                return;
            } else {
                savePermissionRecord(pem);
                callback.onDenied(pem);
            }
        }
    }

    /**
     * A null argument keeps the previous callback, so the re-request from the rationale dialog
     * still reports to it.
     */
    private void setCallback(PermissionCallback cbk){
        if (cbk != null){
            callback = cbk;
        }
    }

    /**
     * Keyed by permission name; this class never clears the entry.
     */
    private void savePermissionRecord(String permission) {
        SharedPreferences preferences = host.getBaseActivity().getSharedPreferences("permissionRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(permission, true);
        editor.apply();
    }

    private boolean isPermissionRecorded(String permission){
        SharedPreferences preferences = host.getBaseActivity().getSharedPreferences("permissionRecord", Context.MODE_PRIVATE);
        return preferences.getBoolean(permission, false);
    }

    public interface PermissionCallback{
        void onGranted(String permission);
        void onDenied(String permission);
        void onBlocked(String permission);
    }
}
