/*
 * Reports game lifecycle events (device start, account creation and login, role creation and
 * login, payment). Each call builds a new property map and passes it, with a fixed event name, to
 * the shared LRAnalytics instance. Like the sibling helper, the class keeps no state, so call
 * order is up to the caller; ids pass through as strings without checks.
 */
package com.garrodor.sdk.core.framework.analytics;

import java.util.HashMap;

/**
 * All events here go through trackEvent with LR_BI (5) as the first argument. LRAnalyticsHelpler uses
 * THINKING_DATA (2).
 */
public class LRBiAnalyticsHelper {
    /**
     *设备启动游戏
     */
    public static void deviceStartTrace(){
        HashMap<String,Object> paramMap=new HashMap<>();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.LR_BI,"device_start",paramMap);
    }

    /**
     *账号创建
    user_id   用户体系的id
     */
    public static void createAccountTrace(String userId){
        // user_id is the only property of both account events, so account_create and account_login
        // differ only by event name.
        HashMap<String,Object> paramMap=new HashMap<>();
        paramMap.put("user_id",userId);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.LR_BI,"account_create",paramMap);
    }
    /**
     *账号登录
     user_id   用户体系的id
     */
    public static void accountLoginTrace(String userId){
        HashMap<String,Object> paramMap=new HashMap<>();
        paramMap.put("user_id",userId);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.LR_BI,"account_login",paramMap);
    }
    /**
     *角色创建
     user_id，role_id，server_id
     */
    public static void roleCreateTrace(String userId,String roleId,String serverId){
        // Role events add role_id and server_id beside user_id; a null argument becomes a null map
        // value rather than being left out.
        HashMap<String,Object> paramMap=new HashMap<>();
        paramMap.put("user_id",userId);
        paramMap.put("role_id",roleId);
        paramMap.put("server_id",serverId);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.LR_BI,"role_create",paramMap);
    }
    /**
     *角色登录
     user_id，role_id，server_id
     */
    public static void roleLoginTrace(String userId,String roleId,String serverId){
        HashMap<String,Object> paramMap=new HashMap<>();
        paramMap.put("user_id",userId);
        paramMap.put("role_id",roleId);
        paramMap.put("server_id",serverId);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.LR_BI,"role_login",paramMap);
    }
    /**
     *付费上报
     ＊user_id，role_id，server_id,order_id,amount,plat_id
     */
    public static void paymentTrace(String userId,String roleId,String serverId,String orderid,String amount,String platId){
        // All six values, amount included, are Strings, so the amount is reported exactly as given
        // with no parsing here, e.g. "4.99" stays "4.99".
        HashMap<String,Object> paramMap=new HashMap<>();
        paramMap.put("user_id",userId);
        paramMap.put("role_id",roleId);
        paramMap.put("server_id",serverId);
        paramMap.put("order_id",orderid);
        paramMap.put("amount",amount);
        paramMap.put("plat_id",platId);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.LR_BI,"payment",paramMap);
    }
}
