/*
 * Gives callers one lazily created LRCmp that forwards showBanner to the module ModuleManager
 * holds under LRCmpConst.MODULE_ID. When the availability check fails, a non-null callback still
 * receives null, so it runs on both paths.
 */
package com.garrodor.sdk.core.framework.cmp;

import com.garrodor.sdk.core.cmp.IApplyCmpContent;
import com.garrodor.sdk.core.cmp.ICmp;
import com.garrodor.sdk.core.framework.BaseModuleFacade;
import com.garrodor.sdk.core.module.ModuleManager;

public class LRCmp extends BaseModuleFacade<ICmp> implements ICmp {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile LRCmp sInstance;

    public static LRCmp getInstance(){

        if(null == sInstance){

            synchronized (LRCmp.class){

                if(null == sInstance){

                    sInstance = new LRCmp();

                }

            }

        }

        return sInstance;

    }

    private LRCmp(){

    }

    @Override
    public void showBanner(IApplyCmpContent applyCmpContent) {

        if(!isAvailableWithMessage()){

            if(null != applyCmpContent){

                applyCmpContent.applyContent(null);

            }

            return;

        }

        getModule().showBanner(applyCmpContent);

    }

    @Override
    public ICmp getModule() {

        // The module is looked up on each call, not cached.
        return (ICmp)ModuleManager.getInstance().getModule(LRCmpConst.MODULE_ID);

    }
}
