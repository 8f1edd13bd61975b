/*
 * Keeps cookies in memory keyed by host, mirrors each accepted one into the WebView cookie
 * manager, and saves it to shared preferences so the constructor can replay them after a restart.
 * add() accepts cookies only from three login and registration URLs, except during that replay,
 * when a flag lets each saved cookie back in without saving it again. get() combines the exact
 * host entry with domain-matching cookies from other hosts, removing expired cookies from the
 * store as it goes. removeAll() clears memory and preferences.
 */
package com.dalbeza.aifahuo.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.dalbeza.aifahuo.util.ApiConfig;
import com.dalbeza.aifahuo.util.Logger;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class PersistentCookieStore implements CookieStore {

    private Logger log = Logger.create("cookie_util");

    private final Map<URI, List<HttpCookie>> cookieMap;
    /**
     * One editor is kept for the object's life; each save and clear goes through it with apply().
     */
    private SharedPreferences.Editor prefsEditor;
    private boolean restoring = false;
    private CookieManager webCookieManager;

    public PersistentCookieStore(Context ctx) {
        cookieMap = new HashMap<>();
        webCookieManager = CookieManager.getInstance();
        final String LOGIN_COOKIE_KEY = "cookie_preference";
        // Each preference key is a host URI plus "/" and the cookie name, and each value is the
        // cookie's toString() form.
        final SharedPreferences prefs = ctx.getSharedPreferences(LOGIN_COOKIE_KEY, Context.MODE_PRIVATE);

        Map<String, ?> saved = prefs.getAll();
        Iterator<? extends Map.Entry<String, ?>> iterator = saved.entrySet().iterator();
        prefsEditor = prefs.edit();
        restoring = true;
        while (iterator.hasNext()) {
            Map.Entry<String, ?> item = iterator.next();
            URI uri = URI.create(item.getKey());
            // The "set-cookie:" prefix makes HttpCookie.parse read the saved text as a header;
            // only the first parsed cookie is used, carrying only the attributes toString() wrote.
            HttpCookie cookie = HttpCookie.parse("set-cookie:" + ((String) item.getValue())).get(0);
            add(uri, cookie);
        }
        restoring = false;
        log.info("initial cookie finish");
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        if (cookie == null) {
            throw new NullPointerException("cookie == null");
        }
        String path = uri.toString();
        // URLs are compared as whole strings, so a request to one of these URLs with a query
        // string or another scheme is not kept.
        String phoneLoginUrl = ApiConfig.getServerUrl() + "/userApp/userCenter/appPhoneLogin.htm";
        String usernameLoginUrl = ApiConfig.getServerUrl() + "/userApp/userCenter/appUsernameLogin.htm";
        String newUserUrl = ApiConfig.getServerUrl() + "/userApp/userCenter/appNewUser.htm";
        // only cookies from the login requests (registering logs in too, or restored ones) are kept
        if (!phoneLoginUrl.equals(path) && !usernameLoginUrl.equals(path) && !newUserUrl.equals(path) && !restoring) {
            return;
        }
        // Reduced to scheme http plus host, so cookies from any path or scheme of one host share a
        // single entry and key.
        uri = normalizeUri(uri);
        String value = cookie.toString();
        String cookieUrl = uri.toString();
        // Restored cookies go to the WebView too, so web pages see the saved session after a
        // restart.
        webCookieManager.setCookie(cookieUrl, value);
        if (!restoring) {
            // One preference key per host and cookie name (still a URI of that host), so every
            // cookie of a host survives a restart.
            prefsEditor.putString(cookieUrl + "/" + cookie.getName(), value);
            prefsEditor.apply();
        }
        log.info(String.format(Locale.US, "add cookie uri -> %s, value -> %s", uri.toString(), cookie.toString()));
        List<HttpCookie> cookies = cookieMap.get(uri);
        if (cookies == null) {
            cookies = new ArrayList<>();
            cookieMap.put(uri, cookies);
        } else {
            log.info("remove old one -> " + cookie.toString());
            // HttpCookie equality compares name, domain and path, so a newer cookie with the same
            // identity replaces the old one instead of adding a copy.
            cookies.remove(cookie);
        }
        cookies.add(cookie);
        log.info("current size -> " + cookieMap.get(uri).size());
    }

    private URI normalizeUri(URI uri) {
        if (uri == null) {
            return null;
        }
        try {
            // Host only, with no path or fragment; if the URI cannot be built the original is
            // used.
            return new URI("http", uri.getHost(), null, null);
        } catch (URISyntaxException e) {
            return uri;
        }
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        if (uri == null) {
            throw new NullPointerException("uri == null");
        }
        List<HttpCookie> cookies = new ArrayList<>();
        // Expired cookies found here are removed from the stored list, not only left out of the
        // result.
        List<HttpCookie> listExact = cookieMap.get(normalizeUri(uri));
        if (listExact != null) {
            Iterator<HttpCookie> it = listExact.iterator();
            while (it.hasNext()) {
                HttpCookie cookie = it.next();
                if (cookie.hasExpired()) {
                    it.remove();
                } else {
                    cookies.add(cookie);
                }
            }
        }
        for (Map.Entry<URI, List<HttpCookie>> entry : cookieMap.entrySet()) {
            URI storedUri = entry.getKey();
            if (!uri.equals(storedUri)) {
                List<HttpCookie> list = entry.getValue();
                Iterator<HttpCookie> it = list.iterator();
                while (it.hasNext()) {
                    HttpCookie cookie = it.next();
                    // HttpCookie.domainMatches is false when the cookie has no domain, so such
                    // cookies are found only through their exact host entry.
                    if (HttpCookie.domainMatches(cookie.getDomain(), uri.getHost())) {
                        if (cookie.hasExpired()) {
                            it.remove();
                        } else if (!cookies.contains(cookie)) {
                            cookies.add(cookie);
                        }
                    }
                }
            }
        }
        log.info(String.format(Locale.US, "get cookie for %s, result size is %d", uri.toString(), cookies.size()));
        return Collections.unmodifiableList(cookies);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> cookies = new ArrayList<HttpCookie>();
        for (List<HttpCookie> storedCookies : cookieMap.values()) {
            Iterator<HttpCookie> it = storedCookies.iterator();
            while (it.hasNext()) {
                HttpCookie cookie = it.next();
                if (cookie.hasExpired()) {
                    it.remove();
                } else {
                    if (!cookies.contains(cookie)) {
                        cookies.add(cookie);
                    }
                }
            }
        }
        return Collections.unmodifiableList(cookies);
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> uris = new ArrayList<URI>(cookieMap.keySet());
        uris.remove(null);
        return Collections.unmodifiableList(uris);
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        if (cookie == null) {
            throw new NullPointerException("cookie == null");
        }
        List<HttpCookie> cookies = cookieMap.get(normalizeUri(uri));
        // Only the in-memory list changes; the saved preference and the WebView copy stay as they
        // are.
        return cookies != null && cookies.remove(cookie);
    }

    @Override
    public synchronized boolean removeAll() {
        boolean result = !cookieMap.isEmpty();
        cookieMap.clear();
        // All saved cookies are erased, while WebView cookies are left to the caller, as
        // AppInitializer.clearCookies() does.
        prefsEditor.clear();
        prefsEditor.apply();
        return result;
    }


    public void clear() {
        removeAll();
    }

}
