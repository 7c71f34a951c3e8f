/*
 * Identity that every module exposes: its numeric id and its display name.
 */
package com.garrodor.sdk.core.module;

public interface IModule {

    //获取模块ID
    int getModuleId();

    //获取模块名
    String getModuleName();
}
