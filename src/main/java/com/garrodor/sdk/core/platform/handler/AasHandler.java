/*
 * Drives the anti-addiction check for a logged-in user from the AasInfo the server returns.
 * handleAasInfo stores the info and cancels any pending countdown and sync tasks. It then asks for
 * real-name verification, reports the user as unrestricted, or shows the minor warnings and
 * schedules the offline notice for when the remaining play time runs out. Results reach
 * platformStateListener through notifyResult, which passes on only the first one; failures and
 * exits arrive through notifyFailure and showOfflineNotice. Dialogs and timers run through the
 * main-thread handler inherited from UiHandler.
 */
package com.garrodor.sdk.core.platform.handler;

import android.text.TextUtils;
import android.view.View;

import com.garrodor.sdk.component.ui.dialog.AlertDialog;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.common.SdkContext;
import com.garrodor.sdk.core.entity.AasInfo;
import com.garrodor.sdk.core.entity.UserInfo;

public final class AasHandler extends UiHandler {

    /**
     * Called from the neutral button of the real-name tips alert, which is labelled with tips.
     */
    public interface PlatformActionListener {
        void onAction();
    }

    /**
     * onResult receives only the first delivered AasInfo, and onExit follows the offline notice.
     */
    public interface PlatformStateListener {
        void onResult(AasInfo info);

        void onFailure(String msg);

        void onExit();
    }

    public final UserInfo userInfo;
    public final String tips;
    public final PlatformActionListener listener;

    public PlatformStateListener platformStateListener;
    /**
     * Once true, later results are not passed on, even those from a new handleAasInfo call.
     */
    public boolean resultDelivered;
    /**
     * The same runnable is reused across handleAasInfo calls, so removeCallbacks can cancel the
     * earlier schedule.
     */
    public Runnable countdownTask;
    public Runnable syncTask;
    public AasInfo aasInfo;

    public AasHandler(AasHandlerBuilder builder) {
        userInfo = AasHandlerBuilder.getUserInfo(builder);
        tips = AasHandlerBuilder.getTips(builder);
        listener = AasHandlerBuilder.getListener(builder);
    }

    public final void showOfflineNotice() {
        Log.w("下线通知");
        // Uses the server's end text when there is one and otherwise falls back to a fixed message
        // about minors reaching the daily play-time limit.
        String endTips = (null == aasInfo) ? null : aasInfo.getEndTips();

        final String message = TextUtils.isEmpty(endTips)
                ? "系统检测到您是未成年人，根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》的相关要求，您今日已经达到游戏时长上限，当前无法进行游戏，谢谢配合！"
                : endTips;

        // Posted through the main-thread handler, so the alert is shown on the UI thread whichever
        // thread calls this.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.show(SdkContext.getInstance().getActivity(), "下线通知", message, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != platformStateListener) {
                            platformStateListener.onExit();
                        }
                    }
                });
            }
        });
    }

    /**
     * Holds the constructor inputs. tips and listener are plain fields that are set directly and
     * may stay null.
     */
    public static class AasHandlerBuilder {

        public final UserInfo userInfo;

        public String tips;
        public PlatformActionListener listener;

        public AasHandlerBuilder(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public static UserInfo getUserInfo(AasHandlerBuilder builder) {
            return builder.userInfo;
        }

        public static String getTips(AasHandlerBuilder builder) {
            return builder.tips;
        }

        public static PlatformActionListener getListener(AasHandlerBuilder builder) {
            return builder.listener;
        }
    }

    // ================================ 任务结果分发 ===================================
    public final void notifyResult(final AasInfo info) {
        // 结果只分发一次
        if (!resultDelivered && null != platformStateListener) {
            platformStateListener.onResult(info);
        }
        // Set even when platformStateListener is null, so a result passed before a listener is attached is
        // never delivered later.
        resultDelivered = true;
    }

    /**
     * Logs the error and forwards it to the listener. Unlike notifyResult, it is not limited to a
     * single delivery.
     */
    public static void notifyFailure(AasHandler handler, String error) {
        Log.e("获取实名信息失败，" + error);
        if (null != handler.platformStateListener) {
            handler.platformStateListener.onFailure(error);
        }
    }

    // ================================ 系统任务处理 ===================================
    public static void handleAasInfo(AasHandler handler, AasInfo info) {
        handler.aasInfo = info;

        // Cancels the previous schedule before the new info decides what to schedule, so at most
        // one countdown and one sync are pending.
        if (null != handler.countdownTask) {
            handler.getHandler().removeCallbacks(handler.countdownTask);
        }
        if (null != handler.syncTask) {
            handler.getHandler().removeCallbacks(handler.syncTask);
        }

        // No verification yet: the server tips are shown first if there are any, otherwise the
        // real-name form opens directly. Nothing is reported until verification succeeds and calls
        // back into this method.
        if (AasInfo.AGE_GROUP_NONE == info.getAgeGroup()) { // 未进行实名认证或认证未完毕
            if (!TextUtils.isEmpty(handler.aasInfo.getAasTips())) {
                handler.getHandler().post(
                        new AasTipsRunnable(handler)
                );
            } else {
                handler.getHandler().post(
                        new RealNameDialogRunnable(handler)
                );
            }
            return;
        }

        // 86400 seconds is one day, so a remaining time of a full day or more is treated like an
        // adult: the timers are cleared and the result is reported.
        if (AasInfo.AGE_GROUP_ADULT == info.getAgeGroup()
                || info.getAliveTime() >= 86400) { // 已成年或已关闭防沉迷功能
            handler.countdownTask = null;
            handler.syncTask = null;
            Log.i("已成年或已关闭防沉迷功能");
            handler.notifyResult(info);
            return;
        }

        // The warning toast and the minor tips dialog are independent, and both may be shown.
        if (!TextUtils.isEmpty(info.getWarningTips())) {
            Log.w(info.getWarningTips());
            handler.getHandler().post(
                    new WarningToastRunnable(handler, info)
            );
        }
        if (!TextUtils.isEmpty(info.getMinorTipsContent())) {
            handler.getHandler().post(
                    new MinorTipsRunnable(handler, info)
            );
        }

        // No result is delivered on this path. platformStateListener can only see onExit.
        if (info.getAliveTime() <= 0) {
            // A remaining time of zero or less shows the offline notice at once.
            handler.showOfflineNotice();
            return;
        }

        // 使用剩余秒数启动一次性定时任务，到时处理下线通知
        handler.notifyResult(info);
        Log.i("今日剩余可玩时间为" + info.getAliveTime() + "秒");

        if (null == handler.countdownTask) {
            handler.countdownTask = new AliveTimeExpiredRunnable(handler);
        }
        // Example: aliveTime 1800 posts the offline notice after 1,800,000 ms. The 1000L factor
        // makes the multiplication use long arithmetic.
        handler.getHandler().postDelayed(handler.countdownTask, info.getAliveTime() * 1000L);

        // The sync is scheduled only when it fires before the countdown. Example: refreshInterval
        // 300 with aliveTime 1800 posts it after 300,000 ms, while a refreshInterval of 0, or one
        // at least as large as aliveTime, skips it.
        if (info.getRefreshInterval() > 0 && info.getAliveTime() > info.getRefreshInterval()) {
            Log.i("同步服务器时间间隔为" + info.getRefreshInterval() + "秒");
            if (null == handler.syncTask) {
                handler.syncTask = new AliveTimeSyncRunnable(handler);
            }
            handler.getHandler().postDelayed(handler.syncTask, info.getRefreshInterval() * 1000L);
        }
    }
}
