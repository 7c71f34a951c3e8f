package com.garrodor.sdk.core.framework.push;

/*
  推送模块常量类
 */
public final class LRPushConst {

    /*推送模块ID*/
    public static final int MODULE_ID = 4;
}
