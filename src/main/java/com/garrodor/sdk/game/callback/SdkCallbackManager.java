/*
 * Process-wide singleton that holds the listeners the game registers and forwards SDK outcomes to
 * them; each forwarding method does nothing when its listener is unset. The switch and user-center
 * listeners exclude each other: setting one clears the other, and switch results go to whichever
 * is set. A null user passed to a success method is replaced by AccountStore's current user.
 */
package com.garrodor.sdk.game.callback;

import com.garrodor.sdk.component.notification.NotificationCenter;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsHelpler;
import com.garrodor.sdk.game.common.AccountStore;
import com.garrodor.sdk.game.entity.User;
import com.garrodor.sdk.game.ui.activity.UserCenterActivity;

import java.util.Map;

public final class SdkCallbackManager implements ILoginCallback, ISwitchCallback, IUserCenterCallback, IEventCallback, ILogOutCallback, IResetPassWordCallback {
    private ILogOutCallback iLogOutCallback;
    private IEventCallback mEventCallback;
    private ILoginCallback mLoginCallback;
    private ISwitchCallback mSwitchCallback;
    private IUserCenterCallback mUserCenterCallback;
    private IResetPassWordCallback resetPassWordCallback;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SdkCallbackManager sInstance = null;

    private SdkCallbackManager() {
    }

    public static SdkCallbackManager getInstance() {
        if (sInstance == null) {
            synchronized (SdkCallbackManager.class) {
                // Checked again under the lock so two threads racing past the first check create
                // only one instance.
                if (sInstance == null) {
                    sInstance = new SdkCallbackManager();
                }
            }
        }
        return sInstance;
    }

    public void setLoginCallback(ILoginCallback iLoginCallback) {
        this.mLoginCallback = iLoginCallback;
    }

    public void setSwitchCallback(ISwitchCallback iSwitchCallback) {
        // Clearing it also stops account-deleted and contact-us notices, which only the
        // user-center listener receives.
        this.mUserCenterCallback = null;
        this.mSwitchCallback = iSwitchCallback;
    }

    public void setUserCenterCallback(IUserCenterCallback iUserCenterCallback) {
        // Clearing it sends switch results to the user-center listener, since the switch listener
        // is preferred when set.
        this.mSwitchCallback = null;
        this.mUserCenterCallback = iUserCenterCallback;
    }

    public void setEventCallback(IEventCallback iEventCallback) {
        this.mEventCallback = iEventCallback;
    }

    @Override
    public void onLoginSuccess(User user) {
        // Read into a local once, so a concurrent setter cannot null it between the check and the
        // call.
        ILoginCallback iLoginCallback = this.mLoginCallback;
        if (iLoginCallback != null) {
            // A null user, e.g. from a caller that has no fresh one, falls back to AccountStore's
            // stored user.
            iLoginCallback.onLoginSuccess(user == null ? AccountStore.getInstance().user : user);
        }
    }

    @Override
    public void onLoginFailure(String message) {
        ILoginCallback iLoginCallback = this.mLoginCallback;
        if (iLoginCallback != null) {
            iLoginCallback.onLoginFailure(message);
        }
    }

    @Override
    public void onSwitchSuccess(User user) {
        // Posted before the listener check, so the user center is asked to finish even when no
        // listener is set.
        NotificationCenter.getInstance().post(UserCenterActivity.ACTION_FINISH);
        // IUserCenterCallback extends ISwitchCallback, so the user-center listener can take switch
        // results when no switch listener is set.
        ISwitchCallback iSwitchCallback = this.mSwitchCallback == null ? this.mUserCenterCallback : this.mSwitchCallback;
        if (iSwitchCallback != null) {
            // Recorded only when a listener exists to receive the result.
            LRAnalyticsHelpler.changeAccountSuccess();//切号自定义埋点
            iSwitchCallback.onSwitchSuccess(user == null ? AccountStore.getInstance().user : user);
        }
    }

    @Override
    public void onSwitchFailure(String message) {
        ISwitchCallback iSwitchCallback = this.mSwitchCallback == null ? this.mUserCenterCallback : this.mSwitchCallback;
        if (iSwitchCallback != null) {
            iSwitchCallback.onSwitchFailure(message);
        }
    }

    @Override
    public void onAccountDeleted() {
        // Only the user-center listener hears this; after setSwitchCallback it is null and the
        // call is dropped.
        if (this.mUserCenterCallback != null) {
            this.mUserCenterCallback.onAccountDeleted();
        }
    }

    @Override
    public void onContactUs() {
        if (this.mUserCenterCallback != null) {
            this.mUserCenterCallback.onContactUs();
        }
    }

    @Override
    public void onEvent(String eventName, Map<String, Object> map) {
        // LoginCallback sends its create_account events through here, so they are lost if no event
        // listener is set.
        if (this.mEventCallback != null) {
            this.mEventCallback.onEvent(eventName, map);
        }
    }

    @Override
    public void platLogout() {
        // No-op until setiLogOutCallback has been called with a listener.
        if (this.iLogOutCallback != null) {
            this.iLogOutCallback.platLogout();
        }
    }

    public void setiLogOutCallback(ILogOutCallback iLogOutCallback) {
        this.iLogOutCallback = iLogOutCallback;
    }

    @Override
    public void resetSuccess() {
        // No-op until setResetPassWordCallback has been called with a listener.
        if (this.resetPassWordCallback != null) {
            this.resetPassWordCallback.resetSuccess();
        }
    }

    public void setResetPassWordCallback(IResetPassWordCallback iResetPassWordCallback) {
        this.resetPassWordCallback = iResetPassWordCallback;
    }
}
