/*
 * Keeps push-notification state for the game: the registration token and the topics subscribed in
 * this session. onApplicationCreate stores the application and asks the push service for a token
 * that arrives by callback, so getRegId returns "" until it lands. subscribe and unsubscribe
 * change the service's tags and mirror them in a local list only when the service is available,
 * and getAllTopic joins that list with commas.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.garrodor.sdk.component.callback.IResult;
import com.garrodor.sdk.core.framework.push.LRPush;

import java.util.ArrayList;
import java.util.List;

public class Push extends PushBase {

    /**
     * Starts empty each launch; addTopic keeps it free of duplicates.
     */
    List<String> m_SubcribedTopics = new ArrayList<String>();
    private Application mApplication;

    /**
     * Reused by listString2String and cleared on each call.
     */
    StringBuilder mSB = new StringBuilder();

    @Override
    public void onCreate(Activity act, Bundle bundle) {

    }

    @Override
    public void onApplicationCreate(Application app){
        mApplication = app;
        GetPushToken();
    }

    @Override
    public void subscribe(final String key, final String cmd) {
        Utils.log("subscribe " + key);
        if(LRPush.getInstance().isAvailable()) {
            LRPush.getInstance().addTag(key);
            Utils.log("subscribe is available");
            addTopic(key);
        }
    }

    @Override
    public void unsubscribe(final String key, final String cmd) {
        Utils.log("unsubscribe " + key);
        if(LRPush.getInstance().isAvailable()){
            LRPush.getInstance().removeTag(key);
            Utils.log("unsubscribe is available");
            removeTopic(key);
        }
    }

    /**
     * Empty until the token callback fires; a token request made while the service was unavailable
     * leaves it empty.
     */
    String mToken = "";

    @Override
    public String getRegId() {
        Utils.log(String.format("push getRegId(): %s", mToken));
        return mToken;
    }

    @Override
    public String getAllTopic() {
        String str = listString2String(m_SubcribedTopics);
        Utils.log(String.format("push getAllTopic: %s", str));
        return str;
    }

    /**
     * A topic already present is skipped, so subscribing twice stores it once.
     */
    void addTopic(String str) {
        if(isStringInListString(m_SubcribedTopics, str))
            return;
        m_SubcribedTopics.add(str);
        Utils.log(String.format("addTopic success: %s", str));
    }

    void GetPushToken()
    {
        if(LRPush.getInstance().isAvailable()){
            LRPush.getInstance().getToken(new IResult<String>() {
                @Override
                public void onResult(final String token) {
                    Utils.log(String.format("Firebase Token onResult: %s", token));
                    mToken = token;
                }
            });
        }
    }

    /**
     * Removes the first match only; a name never added leaves the list unchanged.
     */
    void removeTopic(String str) {
        for(int i = 0; i < m_SubcribedTopics.size(); ++i) {
            if(m_SubcribedTopics.get(i).equals(str)) {
                m_SubcribedTopics.remove(i);
                Utils.log(String.format("removeTopic success: %s", str));
                break;
            }
        }
    }

    boolean isStringInListString(List<String> m_SubcribedTopics, String key) {
        if(m_SubcribedTopics == null)
            return false;
        for(String topic : m_SubcribedTopics) {
            if(key.equals(topic)) {
                return true;
            }
        }
        return false;
    }

    /**
     * ["a","b","c"] gives "a,b,c"; an empty or null list gives "".
     */
    String listString2String(List<String> m_SubcribedTopics) {
        if(m_SubcribedTopics == null)
            return "";
        mSB.setLength(0);
        for(int i = 0; i < m_SubcribedTopics.size(); ++i) {
            mSB.append(m_SubcribedTopics.get(i));
            if(i != m_SubcribedTopics.size() - 1)
                mSB.append(',');
        }
        return mSB.toString();
    }
}
