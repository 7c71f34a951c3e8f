/* Stand-in for Usercentrics' UsercentricsOptions (com.usercentrics.sdk), which no Maven registry serves. */
package com.usercentrics.sdk;

public class UsercentricsOptions {
    final String settingsId;

    /**
     * Only the settings id is kept; the real options also take language, version and timeout.
     */
    public UsercentricsOptions(String settingsId) {
        this.settingsId = settingsId;
    }
}
