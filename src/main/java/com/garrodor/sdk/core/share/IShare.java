/*
 * Share module contract: shows share content for a platform id in a given context and returns an
 * int result.
 */
package com.garrodor.sdk.core.share;

import android.content.Context;

import com.garrodor.sdk.core.framework.share.entity.ShareContent;

public interface IShare {
    int show(Context context, int platform, ShareContent shareContent);
}
