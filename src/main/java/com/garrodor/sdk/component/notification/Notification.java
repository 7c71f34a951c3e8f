/*
 * Immutable message holding a name and an optional payload, posted through NotificationCenter.
 */
package com.garrodor.sdk.component.notification;

/**
 * A named message with an optional object, delivered by NotificationCenter.
 */
public final class Notification {
    private final String name;
    /**
     * May be null. Receivers must know from the name which type to cast it to.
     */
    private final Object object;

    public Notification(String name, Object object) {
        this.name = name;
        this.object = object;
    }

    public String getName() {
        return name;
    }

    public Object getObject() {
        return object;
    }
}
