package com.zenvorio.gamety;

import android.app.Application;

import com.garrodor.sdk.core.framework.analytics.LRAnalytics;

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

    /**
     * Turns "k=v;k=v" data into a JSON object and tracks it under type 2, keeping the full
     * "ThinkD_" key. Entries without '=' are skipped, and only the first two '='-parts are used
     * ("a=b=c" gives a:b).
     */
    @Override
    public void onEvent(String eventKey, String data) {
        // TA携带参数
        if(eventKey.startsWith("ThinkD_")) {
            try {
                String[] hellp = data.split(";");
                if(hellp!=null && hellp.length >= 1) {
                    JSONObject jsob = new JSONObject();
                    for(int i =0; i < hellp.length; ++i) {
                        if(! hellp[i].equals("")) {
                            String[] str2 = hellp[i].split("=");;
                            if(str2.length > 1) {
                                String key = str2[0];
                                // "Content" takes the rest of the data, including any ';' or '='
                                if( key.equals("Content")) {
                                    // For "lvl=3;Content=a=b;c", "Content" starts at 6, so
                                    // 6+7+1=14 and the value is "a=b;c". The break drops any
                                    // entries after it.
                                    int offset = (";" + data).indexOf(";" + key + "=") + key.length() +1;
                                    if(offset < data.length()) {
                                        String value =  data.substring(offset);
                                        jsob.put(key, value);
                                        break;
                                    }
                                }
                                jsob.put(str2[0], str2[1]);
                            }
                        }
                    }
                    LRAnalytics.getInstance().trackEvent(2, eventKey, jsob);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
