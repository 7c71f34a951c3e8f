/*
 * Callback that ICmp.showBanner uses to hand back the list of Usercentrics service consents.
 */
package com.garrodor.sdk.core.cmp;

import com.usercentrics.sdk.UsercentricsServiceConsent;

import java.util.List;

/**
 * 应用CMP获取的服务内容
 * <p>
 */
public interface IApplyCmpContent {
    void applyContent(List<UsercentricsServiceConsent> serviceConsentList);
}
