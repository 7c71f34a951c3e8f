/*
 * Receives each Notification posted under a name it observes.
 */
package com.garrodor.sdk.component.notification;

public interface NotificationObserver {
    void onReceived(Notification notification);
}
