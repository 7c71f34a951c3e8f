/*
 * Abstract SDK plugin: subclasses implement the account, payment and event calls and use the
 * protected helpers, each of which sends one fixed method name to the Unity receiver through
 * Utils.
 */
package com.zenvorio.gamety;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account, payment and event calls Unity makes on the SDK. The helpers tell Unity each state of
 * init, login and logout.
 */
public abstract class SDKBase extends PluginBase {

    /**
     * Filled by the subclass after login; loginSuccess reads them and logoutSuccess clears them.
     */
    protected String mUserId;
    protected String mUserToken;

    public abstract void init();

    public abstract void login();

    public abstract void logout();

    public abstract void pay(String data);

    public abstract String onEvent(String eventKey, String data);

    public abstract boolean hasUserCenter();

    public abstract void uploadInfo(String data);

    protected void startInit() {
        unitySendMessage("ActionInitStart", "");
    }

    protected void initSuccess() {
        unitySendMessage("ActionInitSuccess", "");
    }

    protected void startLogin() {
        unitySendMessage("ActionLoginStart", "");
    }

    /**
     * Sends mUserId and mUserToken, which the subclass sets first, as {"userId","token"}.
     */
    protected void loginSuccess() {
        // With org.json, putting a null value removes the key, so an unset id or token is left out
        // of the message rather than sent as null.
        JSONObject user = new JSONObject();
        try {
            user.put("userId", mUserId);
            user.put("token", mUserToken);
        } catch (JSONException e) {
            log("loginSuccess " + e.getMessage());
        }
        // Sent even if building the JSON failed, so Unity always hears of the login.
        unitySendMessage("ActionLoginSuccess", user.toString());
    }

    protected void loginFailed() {
        unitySendMessage("ActionLoginFailed", "");
    }

    protected void startLogout() {
        unitySendMessage("ActionLogoutStart", "");
    }

    /**
     * The user is gone, so the id and token are dropped.
     */
    protected void logoutSuccess() {
        mUserId = null;
        mUserToken = null;
        unitySendMessage("ActionLogoutSuccess", "");
    }

    protected void logoutFailed() {
        unitySendMessage("ActionLogoutFailed", "");
    }

    protected void unitySendMessage(String method, String msg) {
        Utils.unitySendMessage(method, msg);
    }
}
