/*
 * Calls reupload on its listener whenever the system reports a network as available; losing a
 * network triggers nothing, and a null listener makes every callback a no-op.
 */
package app.analytics;

import android.net.ConnectivityManager;
import android.net.Network;

public class NetworkReuploadCallback extends ConnectivityManager.NetworkCallback {
    public ReuploadListener listener;

    public NetworkReuploadCallback(ReuploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAvailable(Network network) {
        if (listener != null) {
            listener.reupload();
        }
    }

    @Override
    public void onLost(Network network) {
        // nothing to do when the network goes away
    }

    public interface ReuploadListener {
        void reupload();
    }
}
