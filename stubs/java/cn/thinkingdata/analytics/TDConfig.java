/*
 * Stand-in for ThinkingData's TDConfig (cn.thinkingdata.analytics), which no Maven registry serves.
 * Holds what the project sets: the app id, the server URL the events are sent to and the time zone
 * the event times are written in.
 */
package cn.thinkingdata.analytics;

import android.content.Context;

import java.util.TimeZone;

public class TDConfig {
    final Context context;
    final String appId;
    final String serverUrl;
    TimeZone timeZone = TimeZone.getDefault();

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context, appId, serverUrl);
    }

    public void setDefaultTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }
}
