package com.dalbeza.aifahuo.helper;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.dalbeza.aifahuo.util.ApiConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class FormatUtil {

    /**
     * Exactly 11 digits starting with 1. Spaces, dashes or a +86 prefix fail.
     */
    private static final Pattern phonePattern = Pattern.compile("^1[0-9]{10}$");

    /**
     * A path on the server gets the server address in front; a full http(s) url stays as it is.
     */
    public static String resolveUrl(String url) {
        // Null is returned as null and is not prefixed.
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return ApiConfig.getServerUrl() + url;
    }

    /**
     * The MD5 of the text in lower-case hex, usable as a file name.
     */
    public static String toFileName(String text) {
        try {
            StringBuilder name = new StringBuilder();
            // MD5 gives 16 bytes, so the name is always 32 hex characters. A null text throws.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) {
                name.append(String.format("%02x", b & 255));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A null phone throws rather than returning false.
     */
    public static boolean isPhoneNumber(String phone) {
        return phonePattern.matcher(phone).matches();
    }

    /**
     * Joins the parts and paints the part at the given index in the given color.
     */
    public static CharSequence buildColoredText(String[] parts, int index, int color) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        // For {"a","bc","d"} with index 1 the text is "abcd", colored from 1 to 3. An index
        // outside the parts colors nothing.
        for (int i = 0; i < parts.length; i++) {
            int start = text.length();
            text.append(parts[i]);
            if (i == index) {
                text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }
}
