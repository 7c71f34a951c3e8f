/*
 * Declares the single analytics call an analytics plugin provides.
 */
package com.zenvorio.gamety;

/**
 * Analytics events Unity sends by key.
 */
public abstract class ThinkingBase extends PluginBase {

    public abstract void onEvent(String eventKey, String data);
}
