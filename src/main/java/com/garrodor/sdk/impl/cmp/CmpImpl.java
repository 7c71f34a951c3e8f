/*
 * Shows a Usercentrics consent banner and passes the resulting consents to the caller's
 * IApplyCmpContent. Usercentrics is initialized with the module's settingId when the application
 * is created. showBanner waits for readiness, switches the CMP language, then calls innerShow,
 * which either shows the banner or applies the consents already held in the status. An
 * isContentRequest flag stored through SPUtil blocks overlapping requests: showBanner sets it, and
 * each ending path clears it.
 */
package com.garrodor.sdk.impl.cmp;

import android.content.Context;

import com.garrodor.sdk.component.common.util.SPUtil;
import com.garrodor.sdk.component.language.LanguageManager;
import com.garrodor.sdk.core.cmp.BaseCmp;
import com.garrodor.sdk.core.cmp.IApplyCmpContent;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.module.ModuleInfo;
import com.usercentrics.sdk.BannerSettings;
import com.usercentrics.sdk.Usercentrics;
import com.usercentrics.sdk.UsercentricsBanner;
import com.usercentrics.sdk.UsercentricsOptions;
import com.usercentrics.sdk.UsercentricsReadyStatus;

public class CmpImpl extends BaseCmp {

    /**
     * Last banner built by innerShow, replaced each time consent has to be collected.
     */
    public UsercentricsBanner banner;

    /**
     * When the ready status says consent must be collected, the user's banner response supplies
     * the consents; otherwise the status's own consents are applied at once.
     */
    private void innerShow(UsercentricsReadyStatus status, IApplyCmpContent content) {
        if (status.getShouldCollectConsent()) {
            banner = new UsercentricsBanner(getActivity(), new BannerSettings());
            Log.i("AppsFlyer_6.13.0 showFirstLayer start ");
            banner.showFirstLayer(it->{
                Log.i("AppsFlyer_6.13.0 showFirstLayer apply");
                // Clearing the flag before applying lets a later showBanner call run again.
                SPUtil.standard().set("isContentRequest", false);
                if (content != null) {
                    content.applyContent(it.getConsents());
                }
                return null;
            });
        } else {
            SPUtil.standard().set("isContentRequest", false);
            if (content != null) {
                Log.i("AppsFlyer_6.13.0 showFirstLayer apply zhijie ");
                content.applyContent(status.getConsents());
            }
        }
    }

    @Override
    public void onApplicationCreate(Context context, ModuleInfo module) {
        super.onApplicationCreate(context, module);
        String settingId = getModuleParams().optString("settingId");
        String afTmpId = getModuleParams().optString("afTmpId");
        String googleTmpId = getModuleParams().optString("googleTmpId");
        // Must run before showBanner, whose isReady call depends on this initialization.
        Usercentrics.initialize(context, new UsercentricsOptions(settingId));
        // Clears a flag that an earlier run may have left set, which would otherwise make
        // showBanner do nothing.
        SPUtil.standard().set("isContentRequest", false);
    }

    @Override
    public void showBanner(IApplyCmpContent onBannerApplyCmpContent) {
        boolean isContentRequest = SPUtil.standard().getBoolean("isContentRequest");
        // While a request is in progress, a second call is dropped and its callback is never
        // invoked.
        if (!isContentRequest) {
            Log.i("showBanner start ");
            SPUtil.standard().set("isContentRequest", true);
            Usercentrics.isReady(status -> {
                String lan = LanguageManager.getInstance().getLanguage();
                // Maps app language codes to CMP codes: zh_CN becomes zh, zh_TW becomes zh_tw, and
                // anything else, such as en, passes unchanged.
                if (lan.equals("zh_CN")) {
                    lan = "zh";
                } else if (lan.equals("zh_TW")) {
                    lan = "zh_tw";
                }
                // The banner step runs whether or not the language change succeeds.
                Usercentrics.getInstance().changeLanguage(lan, () -> {
                    Log.i("before show banner change cmp language success");
                    innerShow(status, onBannerApplyCmpContent);
                    return null;
                }, e -> {
                    Log.i("change cmp lang error " + e.getMessage());
                    innerShow(status, onBannerApplyCmpContent);
                    return null;
                });
                return null;
            }, e -> {
                // If the SDK never becomes ready, the caller receives null consents and the flag
                // is cleared so that a retry can run.
                if (onBannerApplyCmpContent != null) {
                    onBannerApplyCmpContent.applyContent(null);
                }
                SPUtil.standard().set("isContentRequest", false);
                return null;
            });
        }
    }
}
