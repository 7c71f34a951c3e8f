/*
 * Singleton facade for the customer-service module that forwards user info and the show call to
 * the module held under id 3, once the facade's availability check passes; when the check fails,
 * both calls return without doing anything.
 */
package com.garrodor.sdk.core.framework.service;

import com.garrodor.sdk.core.entity.ServiceUserInfo;
import com.garrodor.sdk.core.framework.BaseModuleFacade;
import com.garrodor.sdk.core.module.ModuleManager;
import com.garrodor.sdk.core.service.IService;

public final class LRService extends BaseModuleFacade<IService> implements IService {

    private static volatile LRService sInstance;

    public static LRService getInstance() {

        if (sInstance == null) {

            synchronized (LRService.class) {

                if (sInstance == null) {

                    sInstance = new LRService();
                }
            }
        }

        return sInstance;
    }

    /*内部构造*/
    private LRService() { }

    @Override
    public void setUserInfo(ServiceUserInfo userInfo) {
        if (!isAvailableWithMessage()) {
            return;
        }
        getModule().setUserInfo(userInfo);
    }

    @Override
    public void show() {
        if (!isAvailableWithMessage()) {
            return;
        }
        getModule().show();
    }

    @Override
    public IService getModule() {
        // The literal 3 is the id that ModuleManager.install maps to the service implementation
        // class.
        return (IService)ModuleManager.getInstance().getModule(3);
    }
}
