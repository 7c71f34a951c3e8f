/*
 * Declares the photo and text sharing a share plugin provides, each aimed at one platform.
 */
package com.zenvorio.gamety;

/**
 * Share calls Unity makes; platform is one of LRShareConst.Platform.
 */
public abstract class ShareBase extends PluginBase {

    public abstract void sharePhoto(int platform, String imagePath);

    public abstract void shareText(int platform, String text);
}
