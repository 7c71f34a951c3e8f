/*
 * Collects device request parameters: OS type, brand, model, a hash of the Build constants, SDK
 * level, Android ID, a UUID and a device key from DeviceUtil, network type, Google advertising ID,
 * time and time zone. The constructor reads the Android ID and starts a background thread that
 * looks up the advertising ID; the result arrives later through a volatile field. mapValue fills
 * the fixed entries once, then refreshes the changing ones into the same map on each call.
 */
package com.garrodor.sdk.component.network.params;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.garrodor.sdk.component.common.util.DeviceUtil;
import com.garrodor.sdk.component.network.HttpSigner;
import com.garrodor.sdk.component.network.request.IRequestParams;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public final class DeviceParams implements IRequestParams {

    private final Context mContext;
    private Map<String, String> mMap;
    private String mAndroidId;
    /**
     * The lookup thread writes this field and mapValue reads it. It stays null until the lookup
     * succeeds, and also when it fails or ad tracking is limited.
     */
    private volatile String mGoogleAdId;
    /**
     * Prevents a second lookup thread; it is set only after the thread has been started.
     */
    private boolean mIsStartGetGoogleAdId;

    public DeviceParams(Context context) {
        mContext = context.getApplicationContext();
        getAndroidId();
        getGoogleAdvertisingId();
    }

    /**
     * Caches the Android ID, querying again only while the cached value is null or empty.
     */
    private String getAndroidId() {
        if (TextUtils.isEmpty(mAndroidId)) {
            mAndroidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return mAndroidId;
    }

    /**
     * Hashes all static public Build values. They are stored in a TreeMap so they are ordered by
     * field name, which keeps the digest independent of the order getFields returns. The values
     * are then joined with "|" and passed to HttpSigner.md5. Null values and the string "null" are
     * left out.
     */
    private String getBuildConditionCode() {
        Map<String, String> map = new TreeMap<>();
        Field[] fields = Build.class.getFields();
        for (Field field : fields) {
            // Only the static fields are the build's values; a test host may add instance fields.
            if (!Modifier.isStatic(field.getModifiers())) continue;
            try {
                String name = field.getName();
                Object value = field.get(Build.class);
                if (value != null && !"null".equals(value)) {
                    String stringValue;
                    if (String.class == value.getClass()) {
                        stringValue = (String) value;
                    } else if (String[].class == value.getClass()) {
                        // A string array is written as list text, e.g. {"a","b"} becomes "[a, b]",
                        // not the array's identity string.
                        stringValue = Arrays.asList((String[]) value).toString();
                    } else {
                        // Other types, such as numeric fields, use their String.valueOf form.
                        stringValue = String.valueOf(value);
                    }
                    map.put(name, stringValue);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (String key : map.keySet()) {
            sb.append(map.get(key));
            // No separator follows the last value, so values x, y and z join as "x|y|z".
            if (index != map.size() - 1) {
                sb.append("|");
            }
            index++;
        }
        return HttpSigner.md5(sb.toString());
    }

    /**
     * 获取Google广告ID 广告ID为可重置的唯一标识符，可在广告创建、统计和测量中使用
     */
    private void getGoogleAdvertisingId() {
        if (mIsStartGetGoogleAdId) {
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // If the Play services ads class is absent, the exception is caught below and
                    // no ID is stored.
                    Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                    // getAdvertisingIdInfo is a blocking call, which is why it runs on its own
                    // thread instead of in the constructor's thread.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                    //如果是限制跟踪为真，那么该广告信息是无效的
                    if (!adInfo.isLimitAdTrackingEnabled()) {
                        mGoogleAdId = adInfo.getId();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }).start();
        mIsStartGetGoogleAdId = true;
    }

    /**
     * Maps the active connection to "wifi", "2g", "3g", "4g" or "5g", or to the subtype name for
     * other mobile subtypes. It returns "none" when there is no connected network or no
     * ConnectivityManager. Any other connected type, such as ethernet, yields null.
     */
    private String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return "none";
        }

        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isAvailable() && info.isConnected()) {
            if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                return "wifi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2g";
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3g";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4g";
                    case TelephonyManager.NETWORK_TYPE_NR:
                        //5g
                        return "5g";
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                        // For unlisted subtypes, three known 3G names map to "3g"; any other name
                        // is returned as given.
                        String subTypeName = info.getSubtypeName();
                        if ("TD-SCDMA".equalsIgnoreCase(subTypeName) || "WCDMA".equalsIgnoreCase(subTypeName) || "CDMA2000".equalsIgnoreCase(subTypeName)) {
                            return "3g";
                        }
                        return subTypeName;
                }
            }
        } else {
            return "none";
        }
        return null;
    }

    @Override
    public Map<String, String> mapValue() {
        // Build and SDK values do not change while the process runs, so they are filled only once.
        if (mMap == null) {
            mMap = new HashMap<>();
            mMap.put("os_type", "android");
            mMap.put("brand", Build.BRAND);
            mMap.put("model", Build.MODEL);
            mMap.put("os_build_code", getBuildConditionCode());
            mMap.put("os_vc", String.valueOf(Build.VERSION.SDK_INT));
        }
        mMap.put("android_id", getAndroidId());
        // Once the UUID is stored it is never replaced; while DeviceUtil returns null, the key
        // stays absent.
        if (!mMap.containsKey("uuid") && DeviceUtil.getUUID(mContext) != null) {
            mMap.put("uuid", DeviceUtil.getUUID(mContext));
        }
        mMap.put("uni_device_id", DeviceUtil.getOneKey(mContext));
        //网络类型
        String networkType = getNetworkType();
        // A null network type keeps whatever value an earlier call stored.
        if (networkType != null && !networkType.equals(mMap.get("net_type"))) {
            mMap.put("net_type", networkType);
        }
        //存入移动设备ID在GP下的值
        if (!TextUtils.isEmpty(mGoogleAdId) && !mMap.containsKey("gad_id")) {
            // The ID is added on the first call after the background lookup sets it, and it is
            // left unchanged afterwards.
            mMap.put("gad_id", mGoogleAdId);
        }

        // Time and time zone are rewritten on every call, so each request carries a fresh
        // millisecond timestamp.
        mMap.put("time", String.valueOf(System.currentTimeMillis()));
        mMap.put("time_zone", TimeZone.getDefault().getID());
        return mMap;
    }
}
