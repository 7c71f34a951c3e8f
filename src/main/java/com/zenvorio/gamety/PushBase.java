/*
 * Declares the push operations a push plugin provides on top of PluginBase's lifecycle hooks.
 */
package com.zenvorio.gamety;

/**
 * Push calls Unity makes: topics and the device's push token.
 */
public abstract class PushBase extends PluginBase {

    public abstract void subscribe(String key, String cmd);

    public abstract void unsubscribe(String key, String cmd);

    public abstract String getRegId();

    public abstract String getAllTopic();
}
