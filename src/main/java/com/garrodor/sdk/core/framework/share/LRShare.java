/*
 * Singleton facade for sharing that hands a context, a target platform and the content to the
 * module installed under LRShareConst.MODULE_ID, and returns that module's result code. When the
 * facade's availability check fails, it returns ReturnCode.FAILURE (1) without calling the module.
 */
package com.garrodor.sdk.core.framework.share;

import android.content.Context;

import com.garrodor.sdk.core.framework.BaseModuleFacade;
import com.garrodor.sdk.core.framework.share.entity.ShareContent;
import com.garrodor.sdk.core.module.ModuleManager;
import com.garrodor.sdk.core.share.IShare;

/*
  分享入口类
 */
public final class LRShare extends BaseModuleFacade<IShare> implements IShare {

    private static volatile LRShare sInstance;

    public static LRShare getInstance() {

        if (sInstance == null) {

            synchronized (LRShare.class) {

                if (sInstance == null) {

                    sInstance = new LRShare();
                }
            }
        }

        return sInstance;
    }

    /*内部构造*/
    private LRShare() { }

    @Override
    public int show(Context context, int platform, ShareContent shareContent) {
        if (!isAvailableWithMessage()) {
            return LRShareConst.ReturnCode.FAILURE;
        }
        return getModule().show(context, platform, shareContent);
    }

    /**
     * Passes Platform.ANY (0) as the platform, with the content unchanged.
     */
    public int show(Context context, ShareContent shareContent){
        return show(context, LRShareConst.Platform.ANY, shareContent);
    }

    @Override
    public IShare getModule() {
        return (IShare) ModuleManager.getInstance().getModule(LRShareConst.MODULE_ID);
    }
}
