/* Stand-in for Usercentrics' UsercentricsConsentUserResponse (com.usercentrics.sdk), which no Maven registry serves: the consents after the user's answer. */
package com.usercentrics.sdk;

import java.util.List;

/**
 * Holds only the consents; Usercentrics' own response also carries the user interaction and the
 * controller id.
 */
public class UsercentricsConsentUserResponse {
    private final List<UsercentricsServiceConsent> consents;

    UsercentricsConsentUserResponse(List<UsercentricsServiceConsent> consents) {
        this.consents = consents;
    }

    public List<UsercentricsServiceConsent> getConsents() {
        return consents;
    }
}
