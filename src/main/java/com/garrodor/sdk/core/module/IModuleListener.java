/*
 * Hook for code that must react as modules are installed.
 */
package com.garrodor.sdk.core.module;

/**
 * Told by ModuleManager about each module it installs, after the module's onApplicationCreate.
 */
public interface IModuleListener {
    void onModuleInstalled(BaseModule module);
}
