/*
 * Base for service modules with module id 3 and name "Service".
 */
package com.garrodor.sdk.core.service;

import com.garrodor.sdk.core.module.BaseModule;

public abstract class BaseService extends BaseModule implements IService {
    @Override
    public int getModuleId() {
        return 3;
    }

    @Override
    public String getModuleName() {
        return "Service";
    }

    /**
     * Forwards the count to the module's action callback under action code 300.
     */
    public void onMessageCountArrived(int messageCount) {
        onActionCallback(300, messageCount);
    }
}
