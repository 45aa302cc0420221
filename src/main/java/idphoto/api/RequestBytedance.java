/*
 * Holds one request's region, service, method, query and headers, and signs them in the
 * HMAC-SHA256 header scheme. The body string is shared state: encodeJson or encodeForm sets it,
 * signHeaders hashes it into the signature, and toRequestBody sends those same bytes. buildUrl
 * reuses the query text that was signed. signHeaders adds its results to the same headers map that
 * getHeaders returns.
 */
package idphoto.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import config.ApiHosts;
import kotlin.jvm.internal.DefaultConstructorMarker;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import util.CryptoUtil;

/**
 * One request to the Volcengine visual API, signed with Volcengine's signature version 4
 * (HMAC-SHA256 over the canonical request, with a key derived from the secret key, date, region
 * and service). Use it in this order: encode the body, sign the headers, then take the URL, the
 * body and getHeaders() for the HTTP request. The keys are read from {@link ApiHosts}.
 */
public final class RequestBytedance {

    private static final String ALGORITHM = "HMAC-SHA256";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final String region;
    private final String service;
    private final String method;
    private final Map<String, String> query;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, ?> form;

    /** The encoded body; what is signed is exactly what is sent. */
    private String body = "";

    /**
     * Default-argument bridge. Mask bits 1, 2, 4 and 16 leave out region ("cn-north-1"), service
     * ("cv"), method ("POST") and the starting headers (none); marker is not read.
     */
    public RequestBytedance(String region, String service, String method, Map<String, String> query,
                            Map<String, String> headers, Map<String, ?> form, int mask,
                            DefaultConstructorMarker marker) {
        // Each bit set in mask picks the default instead of the argument; for example, mask 5
        // keeps the service argument but uses "cn-north-1" and "POST".
        this.region = (mask & 1) != 0 ? "cn-north-1" : region;
        this.service = (mask & 2) != 0 ? "cv" : service;
        this.method = (mask & 4) != 0 ? "POST" : method;
        this.query = query;
        // With bit 16 set, the map starts empty and the headers argument is not read.
        if ((mask & 16) == 0) {
            this.headers.putAll(headers);
        }
        this.form = form;
    }

    public Map<String, ?> getForm() {
        return form;
    }

    /** Makes the body the JSON object of {@code params}; an array value becomes a JSON array. */
    public void encodeJson(Map<String, ?> params) {
        body = GSON.toJson(params);
    }

    /** Makes the body {@code params} URL-encoded as key=value pairs joined by '&'. */
    public void encodeForm(Map<String, ?> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            // String.valueOf turns a null value into "null". Key and value both use form encoding,
            // so a space becomes '+'.
            text.append(urlEncode(entry.getKey())).append('=').append(urlEncode(String.valueOf(entry.getValue())));
        }
        body = text.toString();
    }

    /**
     * Adds {@code header} (which must hold X-Date, e.g. "20240101T093000Z") to the headers, then
     * X-Content-Sha256 (the body's SHA-256) and the Authorization header. Every header added so
     * far is signed. Call it after the body is encoded.
     */
    public void signHeaders(Map<String, String> header) {
        headers.putAll(header);
        // body stays empty until encodeJson or encodeForm has run, so signing first hashes the
        // empty string.
        String payloadHash = CryptoUtil.sha256Hex(body);
        // This header is put before the canonical headers are built, so the payload hash is itself
        // signed; Authorization is added last and is not.
        headers.put("X-Content-Sha256", payloadHash);

        // Names are lowercased and values trimmed, and the TreeMap sorts by name; for example,
        // "X-Date" and "Content-Type" become "content-type" then "x-date".
        TreeMap<String, String> canonical = new TreeMap<>();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            canonical.put(entry.getKey().toLowerCase(Locale.ROOT), entry.getValue().trim());
        }
        StringBuilder canonicalHeaders = new StringBuilder();
        for (Map.Entry<String, String> entry : canonical.entrySet()) {
            canonicalHeaders.append(entry.getKey()).append(':').append(entry.getValue()).append('\n');
        }
        String xDate = headers.get("X-Date");
        // These are X-Date's yyyyMMdd part, so X-Date must be set and at least 8 characters long.
        String shortDate = xDate.substring(0, 8);
        // The scope ties the signature to day, region and service, as in
        // "<day>/cn-north-1/cv/request"; the signed names are the sorted lowercase keys joined by
        // ';'.
        SignatureMetaData meta = new SignatureMetaData(ALGORITHM,
                shortDate + "/" + region + "/" + service + "/request",
                TextUtils.join(";", canonical.keySet()), xDate, region, service);

        // The lines are method, path "/", sorted query, header lines (a blank line follows, since
        // each already ends in '\n'), signed names and body hash. buildUrl uses the same path and
        // canonicalQuery.
        String canonicalRequest = method + "\n/\n" + canonicalQuery() + "\n" + canonicalHeaders + "\n"
                + meta.getSignedHeaders() + "\n" + payloadHash;
        String stringToSign = meta.getAlgorithm() + "\n" + meta.getDate() + "\n" + meta.getCredentialScope()
                + "\n" + CryptoUtil.sha256Hex(canonicalRequest);

        // Each HMAC step keys the next, from the secret key through day, region and service to
        // "request", so the final key holds only for that scope.
        byte[] key = CryptoUtil.hmacSha256(ApiHosts.bytedanceSecretKey.getBytes(StandardCharsets.UTF_8), shortDate);
        key = CryptoUtil.hmacSha256(key, meta.getRegion());
        key = CryptoUtil.hmacSha256(key, meta.getService());
        key = CryptoUtil.hmacSha256(key, "request");
        String signature = CryptoUtil.toHex(CryptoUtil.hmacSha256(key, stringToSign));

        headers.put("Authorization", meta.getAlgorithm() + " Credential=" + ApiHosts.bytedanceAccessKey + "/"
                + meta.getCredentialScope() + ", SignedHeaders=" + meta.getSignedHeaders()
                + ", Signature=" + signature);
    }

    /** @return {@code baseUrl} (scheme and host, e.g. "https://visual.volcengineapi.com") with the query */
    public String buildUrl(String baseUrl) {
        // The path "/" and the query text match the canonical request that signHeaders signed.
        return baseUrl + "/?" + canonicalQuery();
    }

    /** The encoded body, typed by the signed Content-Type header. */
    public RequestBody toRequestBody() {
        // Sends the same bytes that were hashed; the Content-Type header must be set before this
        // call.
        return RequestBody.create(body.getBytes(StandardCharsets.UTF_8), MediaType.get(headers.get("Content-Type")));
    }

    /** The same body as {@link #toRequestBody()}, for a form-encoded request. */
    public RequestBody toFormBody() {
        return toRequestBody();
    }

    /** The headers to send, signature included once {@link #signHeaders(Map)} has run. */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /** Query pairs sorted by name, names and values percent-encoded (RFC 3986), joined by '&'. */
    private String canonicalQuery() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(query).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(percentEncode(entry.getKey())).append('=').append(percentEncode(entry.getValue()));
        }
        return text.toString();
    }

    private static String percentEncode(String s) {
        // Turns form encoding into RFC 3986 encoding: for "a b*~", URLEncoder gives "a+b*%7E", and
        // the replacements then give "a%20b%2A~". A literal '+' is already "%2B", so it is not
        // mistaken for a space.
        return urlEncode(s).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    /** Form encoding: UTF-8, a space as '+'. */
    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
