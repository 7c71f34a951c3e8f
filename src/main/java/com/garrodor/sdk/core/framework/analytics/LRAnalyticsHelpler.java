/*
 * Reports login-flow analytics events. Each static method builds a new HashMap of event properties
 * and fills in only the arguments it receives. It then hands that map, with a fixed event name, to
 * the shared LRAnalytics instance through trackEvent. The class keeps no state besides three
 * constant strings, so the methods can be called in any order and any number of times. Parameters
 * with the same name always feed the same property key across events (lr_plat_user_id, reason,
 * lr_show_type, user_service, privacy).
 */
package com.garrodor.sdk.core.framework.analytics;

import java.util.HashMap;

/**
 * All members are static and nothing is cached, so every call makes exactly one trackEvent call
 * with a map no other call sees.
 */
public class LRAnalyticsHelpler {
    /**
     * The show-type values are plain strings that fit the String show_type parameter of
     * platOpenLoginDialogTrace and the click*Trace methods, which store it unchanged under
     * lr_show_type; nothing here checks that one of these three values is passed.
     */
    public static final String showTypeLogin = "0";
    public static final String showTypeQuickLoginFailed = "1";
    public static final String showTypeSwitch = "2";


    /**
     * Events without properties still pass a new empty HashMap rather than null, so trackEvent
     * always receives a map.
     */
    public static void platInitSuccessTrace(){
        HashMap<String,Object> paramMap=new HashMap<>();
        // Every event in this class passes THINKING_DATA (2) as the first trackEvent argument, and
        // LRBiAnalyticsHelper passes LR_BI (5). New events here should keep it to stay with this group.
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"sdk_start_success",paramMap);
    }
    public static void platInitFailTrace(){
        HashMap<String,Object> paramMap=new HashMap<>();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"sdk_start_fail",paramMap);
    }
    /**
     * The argument order is show type first, then user id, so swapping them at a call site would
     * put the id under lr_show_type. A null userId is stored as a null value, since HashMap
     * accepts null values.
     */
    public static void platOpenLoginDialogTrace(String show_type,String userId) {
        HashMap<String,Object> paramMap=new HashMap<>();
        paramMap.put("lr_plat_user_id",userId);
        paramMap.put("lr_show_type",show_type);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"sdk_open",paramMap);
    }
    /**
     * The only event here whose property is not a String: loginType is autoboxed to an Integer
     * under lr_platform_id, e.g. loginType 3 is stored as Integer 3.
     */
    public static void loginBeginSuccess(int loginType){
        HashMap<String,Object> paramMap=new HashMap<>();
        paramMap.put("lr_platform_id",loginType);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"lr_login_begin_success",paramMap);
    }

    /**
     * 获取验证码成功
     */
    public static void sendCodeTrace(){
        HashMap<String,Object> paramMap=new HashMap<>();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"lr_code_send",paramMap);
    }
    /**
     * 获取验证码失败
     */
    public static void getCodeFailTrace(String reason){
        // The reason text is stored as given under the reason key, the same key every failure
        // trace in this class uses, so failures of code sending, Google and Facebook start and
        // login, guest and LR login, and binding all carry their cause under one property name.
        HashMap<String,Object> paramMap=new HashMap<>();
        paramMap.put("reason",reason);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"lr_code_fail",paramMap);
    }
    /**
     * 重新获取验证码
     */
    public static void resendCodeTrace(){
        HashMap<String,Object> paramMap=new HashMap<>();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"lr_code_resend",paramMap);
    }

    /**
     * The gg_ and fb_ start events form success/fail pairs that differ only in event name, with
     * the fail variant adding a reason property.
     */
    public static void ggStartSuccessTrace(){
        HashMap<String,Object> paramMap=new HashMap<>();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"gg_start_success",paramMap);
    }
    public static void fbStartSuccessTrace(){
        HashMap<String,Object> paramMap=new HashMap<>();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"fb_start_success",paramMap);
    }
    public static void ggStartFailTrace(String reason){
        HashMap<String,Object> paramMap=new HashMap<>();
        paramMap.put("reason",reason);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"gg_start_fail",paramMap);
    }
    public static void fbStartFailTrace(String reason){
        HashMap<String,Object> paramMap=new HashMap<>();
        paramMap.put("reason",reason);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"fb_start_fail",paramMap);
    }

    /**
     * The dialog-navigation events from here through registerDialogloginTrace carry no properties,
     * so only the event name tells them apart.
     */
    public static void openGuestDialogTrace(){
        HashMap<String,Object> paramMap=new HashMap<>();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"guest_open",paramMap);
    }
    /**
     * The string literal, not the method name, is the event name trackEvent receives; this method
     * reports lr_open.
     */
    public static void openAccountDialogTrace(){
        HashMap<String,Object> paramMap=new HashMap<>();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"lr_open",paramMap);
    }
    public static void loginDialogBackTrace(){
        HashMap<String,Object> paramMap=new HashMap<>();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"lr_open_return",paramMap);
    }
    public static void dialogGuestCancelTrace(){
        HashMap<String,Object> paramMap=new HashMap<>();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"guest_cancel",paramMap);
    }
    public static void dialogGuestConfimTrace(){
        HashMap<String,Object> paramMap=new HashMap<>();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"guest_confirm",paramMap);
    }
    public static void registerClickTrace(){
        HashMap<String,Object> paramMap=new HashMap<>();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"lr_register_click",paramMap);
    }
    public static void registerDialogBackTrace(){
        HashMap<String,Object> paramMap=new HashMap<>();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"lr_register_return",paramMap);
    }
    public static void registerDialogloginTrace(){
        HashMap<String,Object> paramMap=new HashMap<>();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"lr_register_login",paramMap);
    }
    /**
     * Each provider's success event stores the caller-supplied id under lr_plat_user_id; the guest
     * and LR variants report guest_login and lr_plat_login.
     */
    public static void ggLoginSuccessTrace(String lr_plat_user_id){
        HashMap<String,Object> paramMap=new HashMap<>();
        paramMap.put("lr_plat_user_id",lr_plat_user_id);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"gg_login_success",paramMap);
    }
    public static void fbLoginSuccessTrace(String lr_plat_user_id){
        HashMap<String,Object> paramMap=new HashMap<>();
        paramMap.put("lr_plat_user_id",lr_plat_user_id);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"fb_login_success",paramMap);
    }
    public static void guestLoginSuccessTrace(String lr_plat_user_id){
        HashMap<String,Object> paramMap=new HashMap<>();
        paramMap.put("lr_plat_user_id",lr_plat_user_id);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"guest_login",paramMap);
    }
    public static void lrLoginSuccessTrace(String lr_plat_user_id){
        HashMap<String,Object> paramMap=new HashMap<>();
        paramMap.put("lr_plat_user_id",lr_plat_user_id);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"lr_plat_login",paramMap);
    }
    public static void ggLoginFailTrace(String reason){
        HashMap<String,Object> paramMap=new HashMap<>();
        paramMap.put("reason",reason);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"gg_login_fail",paramMap);
    }
    public static void fbLoginFailTrace(String reason){
        HashMap<String,Object> paramMap=new HashMap<>();
        paramMap.put("reason",reason);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"fb_login_fail",paramMap);
    }
    public static void guestLoginFaileTrace(String reason){
        HashMap<String,Object> paramMap=new HashMap<>();
        paramMap.put("reason",reason);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"guest_login_fail",paramMap);
    }
    /**
     * Sends lr_login_plat_fail, whose word order differs from the lr_plat_login success event, so
     * a search for one name will not find the other.
     */
    public static void lrLoginFaileTrace(String reason){
        HashMap<String,Object> paramMap=new HashMap<>();
        paramMap.put("reason",reason);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"lr_login_plat_fail",paramMap);
    }
    /**
     * The four click*Trace methods build the same three-property map (user_service, privacy,
     * lr_show_type) and differ only in event name; clickVistorTrace reports click_guest.
     */
    public static void clickGoogleTrace(String userService,String privacy,String show_type){
        HashMap<String,Object> paramMap=new HashMap<>();
        paramMap.put("user_service",userService);
        paramMap.put("privacy",privacy);
        paramMap.put("lr_show_type",show_type);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"click_google",paramMap);
    }
    public static void clickFbTrace(String userService, String privacy,String show_type){
        HashMap<String,Object> paramMap=new HashMap<>();
        paramMap.put("user_service",userService);
        paramMap.put("privacy",privacy);
        paramMap.put("lr_show_type",show_type);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"click_fb",paramMap);
    }
    public static void clickVistorTrace(String userService,String privacy,String show_type){
        HashMap<String,Object> paramMap=new HashMap<>();
        paramMap.put("user_service",userService);
        paramMap.put("privacy",privacy);
        paramMap.put("lr_show_type",show_type);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"click_guest",paramMap);
    }
    public static void clickLrTrace(String userService,String privacy,String show_type){
        HashMap<String,Object> paramMap=new HashMap<>();
        paramMap.put("user_service",userService);
        paramMap.put("privacy",privacy);
        paramMap.put("lr_show_type",show_type);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"click_lr",paramMap);
    }
    /**
     * lr_bind carries no properties, unlike lr_bind_later, lr_bind_cancel, lr_bind_cancel_confirm
     * and lr_bind_success, which each take lr_plat_user_id.
     */
    public static void bindClickTrace(){
        HashMap<String,Object> paramMap=new HashMap<>();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"lr_bind",paramMap);
    }
    public static void bindLaterTrace(String lr_plat_user_id){
        HashMap<String,Object> paramMap=new HashMap<>();
       paramMap.put("lr_plat_user_id",lr_plat_user_id);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"lr_bind_later",paramMap);
    }
    /**
     * bindLaterCancelTrace reports lr_bind_cancel and bindLaterConfirmTrace reports
     * lr_bind_cancel_confirm, so the event names do not contain "later".
     */
    public static void bindLaterCancelTrace(String lr_plat_user_id){
        HashMap<String,Object> paramMap=new HashMap<>();
             paramMap.put("lr_plat_user_id",lr_plat_user_id);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"lr_bind_cancel",paramMap);
    }
    public static void bindLaterConfirmTrace(String lr_plat_user_id){
        HashMap<String,Object> paramMap=new HashMap<>();
          paramMap.put("lr_plat_user_id",lr_plat_user_id);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"lr_bind_cancel_confirm",paramMap);
    }
    /**
     * Reports lr_bind_success; neither the event name nor its single property marks the binding as
     * email.
     */
    public static void bindEmailSuccessTrace(String lr_plat_user_id){
        HashMap<String,Object> paramMap=new HashMap<>();
          paramMap.put("lr_plat_user_id",lr_plat_user_id);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"lr_bind_success",paramMap);
    }
    public static void bindFailTrace(String reason){
        HashMap<String,Object> paramMap=new HashMap<>();
         paramMap.put("reason",reason);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"lr_bind_fail",paramMap);
    }
    /**
     * 账户存在切换账户
     */
    public static void changeAccountSuccess(){
        // No properties are sent, so the event does not record which account was switched to.
        HashMap<String,Object> paramMap=new HashMap<>();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,"lr_change_account_success",paramMap);
    }
}
