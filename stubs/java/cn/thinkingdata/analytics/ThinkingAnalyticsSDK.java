/*
 * Stand-in for ThinkingData's ThinkingAnalyticsSDK (cn.thinkingdata.analytics), which no Maven
 * registry serves. Each tracked event is POSTed as a form to <server URL>/sync on a background
 * thread: #app_id, #type, #event_name, #time, #zone_offset, #distinct_id, #account_id (when logged
 * in) and properties (a JSON object). The distinct id is a random id kept per app id in
 * SharedPreferences; login/logout set and clear the account id.
 */
package cn.thinkingdata.analytics;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalyticsSDK";
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();
    private static volatile long timeOffset;

    private final TDConfig config;
    private final SharedPreferences prefs;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private String accountId;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
        this.prefs = config.context.getSharedPreferences("td_" + config.appId, 0);
        this.accountId = prefs.getString("account_id", null);
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK sdk = instances.get(config.appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(config);
            instances.put(config.appId, sdk);
        }
        return sdk;
    }

    /** Corrects event times by the difference between the given time (ms) and this device's clock. */
    public static void calibrateTime(long timestamp) {
        timeOffset = timestamp - System.currentTimeMillis();
    }

    public synchronized String getDistinctId() {
        String id = prefs.getString("distinct_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("distinct_id", id).apply();
        }
        return id;
    }

    public synchronized void login(String accountId) {
        this.accountId = accountId;
        prefs.edit().putString("account_id", accountId).apply();
    }

    public synchronized void logout() {
        this.accountId = null;
        prefs.edit().remove("account_id").apply();
    }

    public void track(String eventName, JSONObject properties) {
        long now = System.currentTimeMillis() + timeOffset;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(config.timeZone);
        final Map<String, String> form = new LinkedHashMap<>();
        form.put("#app_id", config.appId);
        form.put("#type", "track");
        form.put("#event_name", eventName);
        form.put("#time", format.format(new Date(now)));
        form.put("#zone_offset", String.valueOf(config.timeZone.getOffset(now) / 3600000.0));
        form.put("#distinct_id", getDistinctId());
        synchronized (this) {
            if (accountId != null) {
                form.put("#account_id", accountId);
            }
        }
        form.put("properties", properties != null ? properties.toString() : "{}");
        sender.execute(() -> send(form));
    }

    private void send(Map<String, String> form) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : form.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            String base = config.serverUrl.endsWith("/") ? config.serverUrl : config.serverUrl + "/";
            connection = (HttpURLConnection) new URL(base + "sync").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            Log.i(TAG, "track " + form.get("#event_name") + " -> " + connection.getResponseCode());
        } catch (Exception e) {
            // A failed event is only logged and dropped, and each event goes out alone right away;
            // ThinkingData's SDK keeps events in a local store and uploads them in batches,
            // retrying later.
            Log.e(TAG, "track " + form.get("#event_name") + " failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
