/*
 * Forwards game events whose key starts with "ThinkD_" to the THINKING_DATA analytics vendor,
 * using the event key as the event name. data is parsed as "key=value;key=value" into JSON
 * properties. Other keys are ignored, and initThingking only logs.
 */
package com.zenvorio.gamety;

import android.app.Application;

import com.garrodor.sdk.core.framework.analytics.LRAnalytics;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingDataLRN extends ThinkingBase {
    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
    }



    void initThingking(Application app) {
        Utils.log("initThingking");
    }

    @Override
    public void onEvent(String eventKey, String data) {
        // TA携带参数
        if(eventKey.startsWith("ThinkD_")) {
            try {
                String[] entries = data.split(";");
                if(entries!=null && entries.length >= 1) {
                    JSONObject properties = new JSONObject();
                    for(int i =0; i < entries.length; ++i) {
                        if(! entries[i].equals("")) {
                            // For ordinary keys only the text between the first and second "=" is
                            // kept. Entries with no value are skipped, and a repeated key keeps
                            // its last value.
                            String[] pair = entries[i].split("=");
                            if(pair.length > 1) {
                                String key = pair[0];
                                // "Content" takes the rest of the data, including any ';' or '='
                                if( key.equals("Content")) {
                                    // The leading ";" lets a first-position Content match. For
                                    // "A=1;Content=x=y;z", indexOf finds 4, and 4+7+1=12 is where
                                    // "x=y;z" starts in data. The break then skips the remaining
                                    // entries.
                                    int offset = (";" + data).indexOf(";" + key + "=") + key.length() +1;
                                    if(offset < data.length()) {
                                        String value =  data.substring(offset);
                                        properties.put(key, value);
                                        break;
                                    }
                                }
                                properties.put(pair[0], pair[1]);
                            }
                        }
                    }
                    // Empty data still tracks the event, with no properties.
                    LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, eventKey, properties);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
