/*
 * Static string helpers. encode and encrypt produce single-line Base64, fromHtml styles markup,
 * and splitTime feeds formatTime. splitTime always returns at least two entries so that formatTime
 * can be given parts[0] and parts[1] without a bounds check.
 */
package com.jaldevex.gwnu.util;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;

import com.jaldevex.gwnu.R;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Text helpers: Base64, the login password's encryption, HTML text and "HH:MM" times.
 */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    /**
     * Base64 (NO_WRAP) of the UTF-8 bytes.
     */
    public static String encode(String text) {
        // NO_WRAP leaves out the line breaks the DEFAULT flag would add every 76 characters, so
        // the result stays on one line.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * AES/ECB/PKCS5Padding under the first 16 bytes of SHA-256 of the key, in Base64 (NO_WRAP).
     */
    public static String encrypt(String plain, String key) {
        try {
            // SHA-256 always yields 32 bytes, and copyOf keeps the first 16. Any key length
            // therefore becomes a valid AES-128 key.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Algorithm errors are rethrown unchecked, so callers need no catch block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The HTML text styled.
     */
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Splits "HH:MM" on ':'. The result has at least two parts; missing ones are null.
     */
    public static String[] splitTime(String time) {
        // "12:30" gives ["12","30"]. "12" gives ["12"], padded to ["12", null]. "12:" also gives
        // ["12"], because split drops trailing empty strings, so it is padded the same way.
        String[] parts = time.split(":");
        return parts.length >= 2 ? parts : Arrays.copyOf(parts, 2);
    }

    /**
     * "h시간 m분"; a null or empty part shows as 0.
     */
    public static String formatTime(Context context, String hours, String minutes) {
        // For example, "7" and null fill format_hours_minutes with 7 and 0.
        return context.getString(R.string.format_hours_minutes,
                TextUtils.isEmpty(hours) ? "0" : hours, TextUtils.isEmpty(minutes) ? "0" : minutes);
    }
}
