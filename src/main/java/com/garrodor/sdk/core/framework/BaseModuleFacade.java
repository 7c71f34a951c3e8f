/*
 * Base class for facades over a module that may not be installed. A subclass supplies getModule,
 * and the module counts as available whenever that returns non-null. The function helpers cast the
 * module to ReflectiveInvoker; when it is missing, isFunctionSupported gives false and
 * callFunction gives null, and neither calls the module.
 */
package com.garrodor.sdk.core.framework;

import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.module.ReflectiveInvoker;

public abstract class BaseModuleFacade<T> {

    public abstract T getModule();

    public boolean isAvailable() {
        return getModule() != null;
    }

    /**
     * Same result as isAvailable, but a missing module is also logged under the concrete subclass
     * name.
     */
    public boolean isAvailableWithMessage() {
        final boolean available = isAvailable();
        if (!available) {
            Log.e(this.getClass().getSimpleName() + "模块不可用，请检查参数配置。");
        }
        return available;
    }

    @SuppressWarnings("SameParameterValue")
    public boolean isFunctionSupported(String name) {
        return isAvailable() && ((ReflectiveInvoker) getModule()).isFunctionSupported(name);
    }

    @SuppressWarnings("SameParameterValue")
    public Object callFunction(String name, Object... args) {
        return isAvailable() ? ((ReflectiveInvoker) getModule()).invoke(name, args) : null;
    }
}
