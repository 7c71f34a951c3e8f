package app.analytics;

import android.net.ConnectivityManager;
import android.net.Network;

import com.garrodor.sdk.impl.analytics.AnalyticsImpl$NetworkListener;

/**
 * Triggers a re-upload of failed events each time a network becomes available.
 */
public class NetworkReuploadCallback extends ConnectivityManager.NetworkCallback {
    public ReuploadListener listener;

    public NetworkReuploadCallback(ReuploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAvailable(Network network) {
        // The listener must be an AnalyticsImpl$NetworkListener, or this cast throws
        // ClassCastException.
        if (listener != null) {
            ((AnalyticsImpl$NetworkListener) listener).this$0.reUploadBiFailEvent();
        }
    }

    @Override
    public void onLost(Network network) {
        // nothing to do when the network goes away
    }

    public interface ReuploadListener {
    }
}
