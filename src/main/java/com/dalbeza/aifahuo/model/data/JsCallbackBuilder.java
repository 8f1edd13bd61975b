/*
 * Holds a named JavaScript callback together with the func code and payload of a request, and
 * builds "javascript:" URLs that call that callback with different argument shapes. Each string
 * argument is passed through escapeJs before being placed between double quotes, so quotes,
 * backslashes and line breaks in a value are written as escapes inside the literal. Only userRole
 * in scriptForFields is inserted as a bare number.
 */
package com.dalbeza.aifahuo.model.data;

import com.dalbeza.aifahuo.model.ImageVariants;

import java.util.Locale;

/**
 * 回调的动态生成了
 */

public class JsCallbackBuilder {
    private String operate;
    private String callback;
    private int func;
    private Object object;

    public JsCallbackBuilder(String operate, String callback, int func, Object object) {
        this.operate = operate;
        this.callback = callback;
        this.func = func;
        this.object = object;
    }

    public int getFunc() {
        return func;
    }

    public Object getObject() {
        return object;
    }

    public String scriptForOrder(ImageVariants variants) {
        return String.format(Locale.US, "javascript:%s(\"%s\",\"%s\",\"%s\",\"%s\")", callback,
                escapeJs(variants.getCompressedImgUri()), escapeJs(variants.getCompressedImgId()),
                escapeJs(variants.getThumbnailImgUri()), escapeJs(variants.getThumbnailImgId()));
    }

    public String scriptForMessage(String msg) {
        return String.format(Locale.US, "javascript:%s(\"%s\")", callback, escapeJs(msg));
    }

    public String scriptForFields(String userId, String loginName, String phone, int userRole) {
        return String.format(Locale.US, "javascript:%s(\"%s\",\"%s\",\"%s\",%d)", callback,
                escapeJs(userId), escapeJs(loginName), escapeJs(phone), userRole);
    }

    public String scriptForPairs(String val1, String name1, String val2, String name2) {
        // Each value and name pair goes into a single literal joined by a comma, so
        // ("1","A","2","B") yields cb("1,A","2,B").
        return String.format(Locale.US, "javascript:%s(\"%s,%s\",\"%s,%s\")", callback,
                escapeJs(val1), escapeJs(name1), escapeJs(val2), escapeJs(name2));
    }

    private static String escapeJs(Object value) {
        // String.valueOf turns a null argument into the text "null".
        String s = String.valueOf(value);
        // The 16 extra characters leave room for a few escapes without the builder having to grow.
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    if (c < 0x20 || c == '<' || c == '>' || c == '%' || c == '&' || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Calls the callback with no arguments.
     */
    public String scriptForEmpty() {
        return String.format(Locale.US, "javascript:%s()", callback);
    }
}
