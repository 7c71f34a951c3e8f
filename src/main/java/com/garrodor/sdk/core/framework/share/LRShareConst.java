/*
 * Integer constants for the share module: its module id, the result codes that show returns, the
 * action ids, and the platform selectors passed to show.
 */
package com.garrodor.sdk.core.framework.share;

public final class LRShareConst {

    //模块Id
    public static final int MODULE_ID = 5;

    //接口返回码
    public static final class ReturnCode {

        //成功
        public static final int SUCCESS = 0x0;
        //失败
        public static final int FAILURE = 0x1;
        //第三方客户端未安装
        public static final int CLIENT_NOT_INSTALLED = 0x2;
    }

    /**
     * Action ids sit in the 500 range, apart from the 0 to 2 ReturnCode values that show returns.
     */
    public static final class Action {
        //分享成功
        public static final int SHARE_SUCCESS = 500;
        //分享失败
        public static final int SHARE_FAILURE = 501;
        //分享取消
        public static final int SHARE_CANCEL = 502;
    }

    /*分享平台*/
    public static final class Platform {

        public static final int ANY = 0;//任意
        public static final int FACEBOOK = 1;//Facebook
        public static final int TWITTER = 2;//推特
    }
}
