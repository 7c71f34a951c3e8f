/*
 * Exposes the platform operations (login, logout, account switch, user, role and pay info,
 * payment, product and real-name queries, version, platform id, exit) through one eagerly created
 * instance. Each call is forwarded unchanged to the module ModuleManager holds under
 * LRPlatformConst.MODULE_ID. The module is looked up again on every call, so whichever module is
 * registered at call time receives it. Unlike LRCmp, no method here checks availability first.
 */
package com.garrodor.sdk.core.framework.platform;

import com.garrodor.sdk.core.entity.PayInfo;
import com.garrodor.sdk.core.entity.RoleInfo;
import com.garrodor.sdk.core.entity.UserInfo;
import com.garrodor.sdk.core.framework.BaseModuleFacade;
import com.garrodor.sdk.core.module.ModuleManager;
import com.garrodor.sdk.core.platform.IPlatform;

import java.util.List;

/**
 * desc:提供IPlatform接口的门面类
 */
public final class LRPlatform extends BaseModuleFacade<IPlatform> implements IPlatform {

    /**
     * Created during class initialization, so getInstance needs no locking.
     */
    private static final LRPlatform sInstance = new LRPlatform();

    public static LRPlatform getInstance(){

        return sInstance;

    }

    private LRPlatform(){

    }

    @Override
    public IPlatform getModule() {

        // If the lookup returns null, every forwarding method below throws NullPointerException,
        // since none of them checks the result.
        return (IPlatform) ModuleManager.getInstance().getModule(LRPlatformConst.MODULE_ID);

    }

    @Override
    public void login() {

        getModule().login();

    }

    @Override
    public void logout() {

        getModule().logout();

    }

    @Override
    public void accountSwitch() {

        getModule().accountSwitch();

    }

    @Override
    public String getVersion() {

        return getModule().getVersion();

    }

    @Override
    public int getPlatformId() {

        return getModule().getPlatformId();

    }

    @Override
    public UserInfo getUserInfo() {

        return getModule().getUserInfo();

    }

    @Override
    public RoleInfo getRoleInfo() {

        return getModule().getRoleInfo();

    }

    @Override
    public void setRoleInfo(RoleInfo roleInfo) {

        getModule().setRoleInfo(roleInfo);

    }

    @Override
    public void updateRoleInfo(String roleId, String roleName) {

        getModule().updateRoleInfo(roleId, roleName);

    }

    @Override
    public PayInfo getPayInfo() {

        return getModule().getPayInfo();

    }

    @Override
    public void pay(PayInfo payInfo) {

        getModule().pay(payInfo);

    }

    @Override
    public void queryProductInfo(List<String> skuList) {

        getModule().queryProductInfo(skuList);

    }

    @Override
    public void exit() {

        getModule().exit();

    }

    @Override
    public void queryRealNameInfo() {

        getModule().queryRealNameInfo();

    }

}
