/*
 * Signs form parameters with a timestamp, a nonce and HMAC-SHA256, and turns them into an OkHttp
 * FormBody. Callers fill getParams and then call toFormBody, which builds a fresh signature on
 * each call.
 */
package idphoto.api;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import config.ApiHosts;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import util.CryptoUtil;

/**
 * Form parameters for the ByteDance CV API. The form sent carries them with api_key, timestamp
 * (seconds), nonce and sign: the hex HMAC-SHA256, under the secret key, of all other pairs sorted
 * by name as "k=v" joined by '&'. The keys are read from {@link ApiHosts}.
 */
public final class SignedParams {

    private final Map<String, Object> params = new LinkedHashMap<>();

    /** The request's own parameters; add to this map before {@link #toFormBody()}. */
    public Map<String, Object> getParams() {
        return params;
    }

    /** A form body of the parameters with a fresh timestamp, nonce and signature. */
    public RequestBody toFormBody() {
        // The TreeMap sorts the names, so the signed text does not depend on insertion order;
        // String.valueOf turns null into "null".
        TreeMap<String, String> signed = new TreeMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            signed.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // These puts come after the caller's, so a parameter named api_key, timestamp or nonce is
        // replaced.
        signed.put("api_key", ApiHosts.bytedanceAccessKey);
        signed.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        signed.put("nonce", UUID.randomUUID().toString());

        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            // Pairs are joined raw, without URL encoding; FormBody encodes them only when the
            // request is written.
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        String sign = CryptoUtil.toHex(CryptoUtil.hmacSha256(
                ApiHosts.bytedanceSecretKey.getBytes(StandardCharsets.UTF_8), text.toString()));

        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        // sign is added after hashing, so it is never part of the text it signs.
        form.add("sign", sign);
        return form.build();
    }
}
