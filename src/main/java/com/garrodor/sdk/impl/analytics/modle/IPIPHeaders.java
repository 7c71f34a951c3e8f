/*
 * Builds the HTTP headers for an HMAC-signed request. mapValue formats the current time as an HTTP
 * date in GMT, sets X-Source and X-Date, and adds an Authorization header that calcAuthorization
 * signs from those same two values. The map is built on the first mapValue call and cached, so
 * every later call returns the same headers carrying the same date.
 */
package com.garrodor.sdk.impl.analytics.modle;

import android.util.Base64;

import com.garrodor.sdk.component.network.request.IRequestParams;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class IPIPHeaders implements IRequestParams {
    /**
     * 计算HTTP请求认证头
     * @param accessSource      访问来源
     * @param accessKeyId       访问Key
     * @param accessKeySecret   访问秘钥
     * @param date              标准UTC时间
     * @see Mac
     * @return authorization
     * @throws NoSuchAlgorithmException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public String calcAuthorization(String accessSource,
                                 String accessKeyId,
                                 String accessKeySecret,
                                 String date)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException
    {
        // The signed text is each lower-case header name with its value, one per line, with no
        // trailing newline. This order matches headers="x-date x-source" in the returned string.
        // For example, a date D and source S give "x-date: D\nx-source: S".
        String auth = "x-date: " + date + "\n" + "x-source: " + accessSource;

        Mac mac;
        mac = Mac.getInstance("HmacSHA1");
        SecretKeySpec spec;
        spec= new SecretKeySpec(accessKeySecret.getBytes("UTF-8"), mac.getAlgorithm());
        mac.init(spec);

        byte[] encryptResult = mac.doFinal(auth.getBytes("UTF-8"));
        // NO_WRAP keeps the Base64 signature on a single line so it can sit inside one header
        // value.
        String signature = Base64.encodeToString(encryptResult, Base64.NO_WRAP);

        return "hmac id=\"" + accessKeyId + "\", algorithm=\"hmac-sha1\", headers=\"x-date x-source\", signature=\"" + signature + "\"";

    }


    /**
     * HTTP请求头
     */
    private Map<String,String> mMap;
    @Override
    public Map<String, String> mapValue() {
        if(mMap==null){
            mMap = new HashMap<>();
            Calendar cd = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            // Without the GMT zone, the formatter would print local time while still labelling it
            // GMT. Locale.US keeps the day and month names in English.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = sdf.format(cd.getTime());

            String accessSource = "market";
            String accessKeyId = "YOUR_ACCESS_KEY_ID";
            String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";

            mMap.put("X-Source",accessSource);
            mMap.put("X-Date",date);
            try {
                mMap.put("Authorization",calcAuthorization(accessSource,accessKeyId,accessKeySecret,date));
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException | InvalidKeyException e) {
                throw new RuntimeException(e);
            }
        }
        return mMap;
    }
}
