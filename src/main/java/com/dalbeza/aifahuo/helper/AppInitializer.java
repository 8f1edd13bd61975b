/*
 * Lazily builds one shared holder for the WebView cookie manager and a PersistentCookieStore.
 * install() makes java.net cookie handling use the store, accepting only cookies whose domain
 * matches the responding server. clearCookies() empties both the WebView cookies and the store.
 */
package com.dalbeza.aifahuo.helper;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dalbeza.aifahuo.util.AppUtils;

import java.net.CookieHandler;
import java.net.CookiePolicy;

public class AppInitializer {

    private static AppInitializer instance;
    private PersistentCookieStore store;
    private CookieSyncManager syncManager;
    private CookieManager webCookieManager;
    private boolean initialized = false;

    private AppInitializer(Context context) {
        webCookieManager = CookieManager.getInstance();
        if (!AppUtils.isLollipop()) {
            syncManager = CookieSyncManager.createInstance(context);
        }
        store = new PersistentCookieStore(context);
    }

    public void clearCookies() {
        if (webCookieManager.hasCookies()) {
            if (AppUtils.isLollipop()) {
                webCookieManager.removeAllCookies(null);
            } else {
                webCookieManager.removeAllCookie();
            }
        }
        store.clear();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new AppInitializer(context);
        }
        return instance;
    }

    // routes java.net cookie handling through the persistent store
    public void install() {
        // The flag keeps a second call from replacing the default handler.
        if (!initialized) {
            initialized = true;
            CookieHandler.setDefault(new java.net.CookieManager(store, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        }
    }

}
