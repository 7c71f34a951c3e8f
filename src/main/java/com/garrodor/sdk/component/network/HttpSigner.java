/*
 * Computes request signatures as an MD5 digest over a canonical, sorted query string followed by a
 * secret key, using the shared Security helper.
 */
package com.garrodor.sdk.component.network;

import android.text.TextUtils;

import com.garrodor.sdk.component.common.util.Security;

import java.util.Map;
import java.util.TreeMap;

public final class HttpSigner {
    private HttpSigner() {
    }

    public static String md5(String value) {
        return Security.md5(value);
    }

    /**
     * md5 of "k1=v1&k2=v2..." + key, with the params sorted by name. The "sign" param itself and
     * params with an empty name or value are left out, as OkHttpExecutor does not send those.
     */
    public static String sign(Map<String, String> params, String key) {
        // TreeMap orders the keys by natural String order, which makes the signature independent
        // of the caller's map order.
        Map<String, String> sorted = new TreeMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())
                        || "sign".equals(entry.getKey())) {
                    continue;
                }
                sorted.put(entry.getKey(), entry.getValue());
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        // The key is appended with no separator. For example, {b=2, a=1, sign=x, c=""} with key
        // "k" hashes "a=1&b=2k", and a null key hashes "a=1&b=2".
        sb.append(key == null ? "" : key);
        return md5(sb.toString());
    }
}
