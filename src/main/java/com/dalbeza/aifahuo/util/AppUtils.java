/*
 * Static helpers for SDK version checks, manifest meta-data, APK file names, view backgrounds, the
 * current process name, opening private chats, dialing customer service, and integer counters kept
 * in the private "aifahuo" SharedPreferences file. openChat builds a chat target id and passes it
 * to openConversation. The three counter methods share one preferences file, and a missing key
 * reads as 0 in each of them.
 */
package com.dalbeza.aifahuo.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.dalbeza.aifahuo.custom.AppDialog;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.view.ToastView;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

/**
 * 系统功能工具
 */
public class AppUtils {

    /**
     * True on API 17 and above; isLollipop and isJellyBean are likewise at-least checks.
     */
    public static boolean isJellyBeanMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Matches API 19 only, not 19 and later; FileCache.getCacheDir depends on this exact match.
     */
    public static boolean isKitKat() {
        Logger.debug("version => " + Build.VERSION.SDK_INT);
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
    }

    /**
     * Returns the empty string only when the package lookup throws; otherwise it returns what
     * Bundle.getString gives, which is null for an absent key.
     */
    public static String getMetaDataString(Context context, String key) {

        String value = "";
        try {
            value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Example: channel "abc" and versionCode 12 give "app-abc-release-12.apk".
     */
    public static String getApkFileName(Context context, int versionCode) {

        String channelId = getMetaDataString(context, "TD_CHANNEL_ID");

        return "app-" + channelId + "-release-" + versionCode + ".apk";
    }

    /**
     * View.setBackground exists from API 16, so older devices go through the deprecated
     * setBackgroundDrawable.
     */
    public static void setBackgroundCompat(View view, Drawable drawable) {

        if (isJellyBean()) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 获取当前进程名.
     *
     * @param context 上下文
     * @return 进程名，未找到时为null
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        // Finds this process by matching its pid against the system's list of running app
        // processes.
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses())
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        return null;
    }

    public static void openChat(Context context, int shopId, int productId) {

        // The target id is "shopId_productId", so shop 12 and product 34 give "12_34"; Locale.US
        // keeps the digits ASCII.
        openConversation(context, String.format(Locale.US, "%d_%d", shopId, productId));
    }

    public static void openConversation(Context context, String targetId) {

        int userId = UserSession.getInstance().getLoginStat().getUid();

        // A target that starts with the logged-in uid plus "_" is refused with a toast. Reaching
        // this branch needs a context that implements ToastView, or the cast fails.
        if (targetId.startsWith(userId + "_")) {
            ((ToastView) context).showToast("不能和自己聊天");
            return;
        }

        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", "title")
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // Also passes the raw target id as an extra, so the receiving screen can read it without
        // parsing the URI.
        intent.putExtra("targetId_local", targetId);

        context.startActivity(intent);
    }

    public static void callCustomerService(final Context context) {

        // Asks for confirmation first. The left button has no listener, and the right button opens
        // the dialer with the number filled in, since ACTION_DIAL does not place the call itself.
        new AppDialog.Builder(context)
                .setTitle("确定要拨打电话吗?")
                .setRightButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        Intent intent = new Intent(Intent.ACTION_DIAL);

                        intent.setData(Uri.parse("tel:4000000000"));

                        context.startActivity(intent);
                    }
                })
                .setLeftButton("取消", null)
                .show();
    }

    public static void incrementCounter(String key, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("aifahuo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Reads the current value (0 if absent), adds one and writes it back. apply persists the
        // change asynchronously.
        editor.putInt(key, preferences.getInt(key, 0) + 1);
        editor.apply();
    }

    public static void resetCounter(String key, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("aifahuo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, 0);
        editor.apply();
    }

    public static int getCounter(String key, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("aifahuo", Context.MODE_PRIVATE);
        return preferences.getInt(key, 0);
    }
}
