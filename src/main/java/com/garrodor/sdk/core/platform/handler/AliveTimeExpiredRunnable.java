/*
 * Posted by AasHandler as the countdown task; when the remaining time expires it shows the offline
 * notice.
 */
package com.garrodor.sdk.core.platform.handler;

public class AliveTimeExpiredRunnable implements Runnable {

    public final AasHandler handler;

    public AliveTimeExpiredRunnable(AasHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.showOfflineNotice();
    }
}
