/* Stand-in for Usercentrics' UsercentricsReadyStatus (com.usercentrics.sdk), which no Maven registry serves. */
package com.usercentrics.sdk;

import java.util.List;

/**
 * Usercentrics' own status also carries the geolocation rule set and the location.
 */
public class UsercentricsReadyStatus {
    private final boolean shouldCollectConsent;
    private final List<UsercentricsServiceConsent> consents;

    UsercentricsReadyStatus(boolean shouldCollectConsent, List<UsercentricsServiceConsent> consents) {
        this.shouldCollectConsent = shouldCollectConsent;
        this.consents = consents;
    }

    public boolean getShouldCollectConsent() {
        return shouldCollectConsent;
    }

    public List<UsercentricsServiceConsent> getConsents() {
        return consents;
    }
}
