/*
 * Provides the pieces of an HMAC-SHA256 request signature: a UTC timestamp, hex digests of text or
 * bytes, raw HMACs whose output can key a further HMAC, and hex encoding. Checked security
 * exceptions are rethrown as IllegalStateException, since the Java platform requires SHA-256, MD5
 * and HmacSHA256 to exist.
 */
package util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers for signing Volcengine visual API requests.
 */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    /**
     * @return the current device time in UTC as the X-Date header wants it, e.g.
     * "20240101T093000Z"
     */
    public static String currentDateString() {
        // A new formatter per call, because SimpleDateFormat is not thread-safe. Locale.US keeps
        // the digits ASCII, and the quoted T and Z are literals that the UTC zone set below makes
        // true.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * @return the SHA-256 digest of the UTF-8 bytes of {@code text}, as lower-case hex
     */
    public static String sha256Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Gives 64 hex characters, and equal text always yields the same string.
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the MD5 digest of {@code data}, as lower-case hex
     */
    public static String md5Hex(byte[] data) {
        try {
            // Gives 32 hex characters.
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the HMAC-SHA256 of the UTF-8 bytes of {@code text} under {@code key}
     */
    public static byte[] hmacSha256(byte[] key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            // The result is raw bytes: pass them to toHex for text, or as the key of a further
            // call.
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return {@code bytes} as lower-case hex, two digits a byte
     */
    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Worked case: byte -1 (0xFF) shifts to -1, which masks to 15, giving 'f' twice, so
            // "ff". Byte 0x0A gives "0a", keeping the leading zero that two digits a byte require.
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
