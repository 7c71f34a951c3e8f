/*
 * Shared identifiers for the analytics facade. They cover the module id that LRAnalytics uses to
 * find its module in ModuleManager, the integer vendor codes taken by the vendor-aware trackEvent
 * overloads, and the string event names and parameter keys that callers put into those calls.
 * Everything is a static constant, and the groups exist only to namespace related values.
 */
package com.garrodor.sdk.core.framework.analytics;

/**
 * Int and String values declared static final here are copied into calling classes at compile
 * time. Changing one means rebuilding every caller, or the callers keep the old value.
 */
public final class LRAnalyticsConst {
    /**
     * Must equal the id the analytics module reports, because LRAnalytics uses it both to look the
     * module up and to pick out that module's install notice.
     */
    public static final int MODULE_ID = 2;

    /**
     * Codes start at 1. LRAnalytics replays a queued item with vendor 0 through the vendor-less
     * overload, so 0 must not be assigned to a real vendor.
     */
    public static final class Vendor {
        /**
         * AppsFlyer 服务
         */
        public static final int APPS_FLYER = 1;

        /**
         * ThinkingData 服务
         */
        public static final int THINKING_DATA = 2;

        /**
         * Firebase 服务
         */
        public static final int FIRE_BASE = 3;

        /**
         * Adjust 服务
         */
        public static final int ADJUST = 4;

        /**
         * BI 服务
         */
        public static final int LR_BI = 5;

        /**
         * Returns a new boxed array on each call, so one caller's changes never reach another. It
         * lists all five codes, unlike Group.MARKET, and since it is Integer[] it cannot be passed
         * directly to the int[] trackEvent overloads.
         */
        public static Integer[] allVendors() {
            // Listed in ascending code order, 1 through 5. A new Vendor constant is left out
            // unless it is also added here.
            return new Integer[]{APPS_FLYER, THINKING_DATA, FIRE_BASE, ADJUST, LR_BI};
        }

        /**
         * MARKET is one shared array instance rather than a fresh copy, so a write into it changes
         * the vendor set for every later caller. Passing it to an int[] trackEvent overload sends
         * one call per listed vendor, three in all.
         */
        public static final class Group {
            /**
             * Keeps Group a pure holder with no instances. The other nested classes have no such
             * constructor.
             */
            private Group() {
            }

            /**
             * 营销相关服务商列表
             */
            public static final int[] MARKET = new int[]{APPS_FLYER, FIRE_BASE, ADJUST};
        }
    }

    /**
     * Values are lowercase snake_case, and constant names often differ from their values:
     * SDK_LR_LOGIN is lr_plat_login, SDK_LR_LOGIN_FAIL is lr_login_plat_fail and
     * SDK_CHANGE_ACOUNT_SUCCESS is lr_change_account_success, so match recorded events by value.
     * SDK_LR_BIND_LOGIN and SDK_LR_BIND share a description but have distinct values, so they are
     * reported as separate events.
     */
    public static final class EventName {

        /**
         * 登录开始成功
         */
        public final static String LOGIN_BEGIN_SUCCESS = "lr_login_begin_success";

        /**
         * 登录
         */
        public final static String LOGIN = "lr_login";

        /**
         * 购买
         */
        public final static String PURCHASE = "lr_purchase";

        /**
         * 角色升级
         */
        public final static String LEVEL_UP = "lr_level_up";

        /**
         * sdk打开
         */
        public final static String SDK_OPEN = "sdk_open";

        /**
         * sdk启动失败
         */
        public final static String SDK_START_FAIL = "sdk_start_fail";

        /**
         * sdk启动成功
         */
        public final static String SDK_START_SUCCESS = "sdk_start_success";

        /**
         * 游客登录
         */
        public final static String SDK_GUEST_LOGIN = "guest_login";

        /**
         * 游客登录失败
         */
        public final static String SDK_GUEST_LOGIN_FAIL = "guest_login_fail";

        /**
         * 游客登录开启确认弹框
         */
        public final static String SDK_GUEST_OPEN = "guest_open";

        /**
         * 游客登录开启确认弹框点击确认
         */
        public final static String SDK_GUEST_CONFIRM = "guest_confirm";

        /**
         * 游客登录开启确认弹框点击取消
         */
        public final static String SDK_GUEST_CANCEL = "guest_cancel";

        /**
         * 平台登录开启注册页面
         */
        public final static String SDK_LR_OPEN = "lr_open";

        /**
         * 从平台登录页面进入平台注册页面
         */
        public final static String SDK_LR_REGISTER_CLICK = "lr_register_click";

        /**
         * 从平台注册页面登录
         */
        public final static String SDK_LR_REGISTER_LOGIN = "lr_register_login";

        /**
         * 从平台注册页面返回登录页面
         */
        public final static String SDK_LR_REGISTER_RETURN = "lr_register_return";

        /**
         * 平台登录关闭登录页面
         */
        public final static String SDK_LR_OPEN_RETURN = "lr_open_return";

        /**
         * 平台登录
         */
        public final static String SDK_LR_LOGIN = "lr_plat_login";

        /**
         * 平台发送验证码
         */
        public final static String SDK_LR_CODE_SEND = "lr_code_send";

        /**
         * 平台验证码发送失败
         */
        public final static String SDK_LR_CODE_FAIL = "lr_code_fail";

        /**
         * 平台重新发送验证码
         */
        public final static String SDK_LR_CODE_RESEND = "lr_code_resend";

        /**
         * 平台登录点击二次确认弹框取消
         */
        public final static String SDK_LR_BIND_CANCEL = "lr_bind_cancel";

        /**
         * 平台登录点击二次确认弹框确定
         */
        public final static String SDK_LR_BIND_CANCEL_CONFIRM = "lr_bind_cancel_confirm";

        /**
         * 平台登录失败
         */
        public final static String SDK_LR_LOGIN_FAIL = "lr_login_plat_fail";

        /**
         * google开始登录
         */
        public final static String SDK_GG_START_SUCCESS = "gg_start_success";

        /**
         * google开始登录失败
         */
        public final static String SDK_GG_START_FAIL = "gg_start_fail";

        /**
         * google登录成功
         */
        public final static String SDK_GG_LOGIN_SUCCESS = "gg_login_success";

        /**
         * google登录失败
         */
        public final static String SDK_GG_LOGIN_FAILE = "gg_login_fail";


        /**
         * fb开始登录成功
         */
        public final static String SDK_FB_START_SUCCESS = "fb_start_success";

        /**
         * fb开始登录失败
         */
        public final static String SDK_FB_START_FAIL = "fb_start_fail";

        /**
         * fb登录成功
         */
        public final static String SDK_FB_LOGIN_SUCCESS = "fb_login_success";

        /**
         * fb登录失败
         */
        public final static String SDK_FB_LOGIN_FAILE = "fb_login_fail";

        /**
         * 平台用户登录绑定
         */
        public final static String SDK_LR_BIND_LOGIN = "lr_bind_login";

        /**
         * 平台用户登录绑定
         */
        public final static String SDK_LR_BIND = "lr_bind";

        /**
         * 平台绑定页面，用户选择以后绑定
         *
         */
        public final static String SDK_LR_BIND_LATER = "lr_bind_later";

        /**
         * 平台用户登录绑定失败
         */
        public final static String SDK_LR_BIND_FAIL = "lr_bind_fail";

        /**
         * 平台用户登录绑定成功
         */
        public final static String SDK_LR_BIND_SUCCESS = "lr_bind_success";

        /**
         * 切换账户成功
         */
        public final static String SDK_CHANGE_ACOUNT_SUCCESS = "lr_change_account_success";

        /**
         * 点击谷歌登录
         */
        public final static String SDK_CLICK_GOOGLE = "click_google";

        /**
         * 点击fb登录
         */
        public final static String SDK_CLICK_FB = "click_fb";

        /**
         * 点击apple登录
         */
        public final static String SDK_CLICK_APPLE = "click_apple";

        /**
         * 点击平台登录
         */
        public final static String SDK_CLICK_LR = "click_lr";

        /**
         * 点击guest登录
         */
        public final static String SDK_CLICK_GUEST = "click_guest";


        //BI相关
        /**
         * BI，设备启动
         */
        public final static String BI_DEVICE_START = "device_start";

        /**
         * BI，创建账号
         */
        public final static String BI_ACCOUNT_CREATE = "account_create";

        /**
         * BI，账户登录
         */
        public final static String BI_ACCOUNT_LOGIN = "account_login";

        /**
         * BI，支付
         */
        public final static String BI_PAYMENT = "payment";

        /**
         * BI，创建角色
         */
        public final static String BI_ROLE_CREATE = "role_create";

        /**
         * BI，角色登录
         */
        public final static String BI_ROLE_LOGIN = "role_login";

    }

    /**
     * Keys fall into two sets: lr_-prefixed keys, and unprefixed keys from BI_GLOBAL_REGION onward
     * together with the privacy ones. Pairs such as ROLE_ID and BI_ROLE_ID, or ORDER_ID and
     * BI_ORDER_ID, differ as strings (lr_role_id versus role_id), so a value stored under one key
     * is not found under the other.
     */
    public static final class EventParamName {

        /**
         * 用户ID
         */
        public final static String USER_ID = "lr_user_id";

        /**
         * 用户loginServicePlatID
         */
        public final static String PLATUSERID = "lr_plat_user_id";

        /**
         * 订单编号
         */
        public final static String ORDER_ID = "lr_order_id";

        /**
         * 货币金额
         */
        public final static String REVENUE = "lr_revenue";

        /**
         * 货币类型
         */
        public final static String CURRENCY = "lr_currency";

        /**
         * 角色ID
         */
        public final static String ROLE_ID = "lr_role_id";

        /**
         * 账户等级
         */
        public final static String LEVEL = "lr_level";

        /**
         * 商品标识
         */
        public final static String PRODUCT_ID = "lr_product_id";

        /**
         * 商品名字
         */
        public final static String PRODUCT_NAME = "lr_product_name";

        /**
         * 平台登录show_type
         */
        public final static String SHOWTYPE = "lr_show_type";

        /**
         * 地区识别码
         */
        public final static String BI_GLOBAL_REGION = "region";

        /**
         * 渠道ID
         */
        public final static String BI_PLAT_ID = "plat_id";

        /**
         * 账户ID
         */
        public final static String BI_USER_ID = "user_id";

        /**
         * 角色ID
         */
        public final static String BI_ROLE_ID = "role_id";

        /**
         * 服务器ID
         */
        public final static String BI_SERVER_ID = "server_id";

        /**
         * 大区ID
         */
        public final static String BI_ZONE_ID = "zone_id";

        /**
         * 货币金额
         */
        public final static String BI_AMOUNT_ID = "amount";

        /**
         * 订单ID
         */
        public final static String BI_ORDER_ID = "order_id";


        /*
        隐私政策参数
         */
        public final static String USER_SERVICE = "user_service";

        /**
         * Like USER_SERVICE and REASON around it, the value is a bare word with no lr_ prefix, the
         * same style as the BI keys above.
         */
        public final static String PRIVACY = "privacy";

        /*
        原因
         */
        public final static String REASON = "reason";

    }
}
