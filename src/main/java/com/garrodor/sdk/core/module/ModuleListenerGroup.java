/*
 * Passes a module-installed event on to every listener in the list, in the order the listeners
 * were added.
 */
package com.garrodor.sdk.core.module;

import java.util.ArrayList;
import java.util.List;

/*
  渠道模块监听集合
 */
public class ModuleListenerGroup implements IModuleListener {

    public final List<IModuleListener> listeners = new ArrayList<IModuleListener>();

    @Override
    public void onModuleInstalled(BaseModule module) {
        for (IModuleListener listener : listeners) {
            listener.onModuleInstalled(module);
        }
    }
}
