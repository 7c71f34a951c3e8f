/*
 * Shares an image from the base class's activity through LRShare and reports the immediate return
 * code to the game. Not-installed sends "3" on OnShareResult and success sends "success" on
 * ActionMobShare. Later asynchronous share results arrive through SDK's sdkCallback. shareText
 * only logs.
 */
package com.zenvorio.gamety;

import android.app.Application;

import com.garrodor.sdk.core.framework.share.LRShare;
import com.garrodor.sdk.core.framework.share.LRShareConst;
import com.garrodor.sdk.core.framework.share.entity.ImageShareContent;

public class Share extends ShareBase {


    /**
     * 在SDK{@link Application#onCreate()}时调用
     */
    @Override
    public void onApplicationCreate(Application application) {
        Log("onApplicationCreate start");
        super.onApplicationCreate(application);
        Log("onApplicationCreate end");
    }


    @Override
    public void sharePhoto(int platform, String imagePath) {
        Log("shareImage platform=" + platform + ", imagePath=" + imagePath);
        ImageShareContent content = new ImageShareContent.Builder()
                .setTitle("")
                .setText("")
                .setImagePath(imagePath)
                .build();
        // Title and text are empty, so only the image is shared. Return codes other than the two
        // checked send nothing to the game here.
        int code = LRShare.getInstance().show(mActivity, platform, content);
        if (LRShareConst.ReturnCode.CLIENT_NOT_INSTALLED == code) {
            Log("shareImage 第三方应用未安装");
			Utils.unitySendMessage("OnShareResult","3");
        } else if (code == LRShareConst.ReturnCode.SUCCESS) {
			log("Share Photo success");
			Utils.unitySendMessage("ActionMobShare","success");
        }
    }

    @Override
    public void shareText(int platform, String text) {
        Log("shareText start. platform=" + platform + ", text=" + text);
    }

    static void Log(String msg) {
        // Prefixes "ShareCan " to each message.
        Utils.log("ShareCan " + msg);
    }

}
