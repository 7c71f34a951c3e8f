/*
 * Lazily creates a Handler on the SDK activity's main looper and uses it for both posted runnables
 * and messages. Messages 0 and 1 show and hide the loading indicator; any other what value goes to
 * onMessage, which subclasses may override.
 */
package com.garrodor.sdk.core.platform.handler;

import android.os.Handler;
import android.os.Message;

import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.core.common.SdkContext;

public class UiHandler {

    private static final int MSG_SHOW_PROGRESS = 0;
    private static final int MSG_DISMISS_PROGRESS = 1;

    public Handler handler;

    /**
     * Hides the loading indicator on the main thread, whichever thread calls this.
     */
    public final void postHideLoading() {
        getHandler().obtainMessage(MSG_DISMISS_PROGRESS).sendToTarget();
    }

    /**
     * Created on the first call, so the SDK activity must be available at that point; later calls
     * reuse the same handler.
     */
    public final Handler getHandler() {
        if (null == handler) {
            handler = new Handler(SdkContext.getInstance().getActivity().getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_SHOW_PROGRESS:
                            Hud.showLoading(SdkContext.getInstance().getActivity());
                            break;
                        case MSG_DISMISS_PROGRESS:
                            Hud.dismissLoading(SdkContext.getInstance().getActivity());
                            break;
                        default:
                            onMessage(msg);
                            break;
                    }
                }
            };
        }
        return handler;
    }

    public void onMessage(Message msg) {

    }
}
