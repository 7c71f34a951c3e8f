/*
 * Mutable holder for a list of Usercentrics service consents; the setter keeps the caller's list
 * reference, so later changes to that list show through the getter.
 */
package com.garrodor.sdk.core.entity;

import com.usercentrics.sdk.UsercentricsServiceConsent;

import java.util.List;

public class CmpModel {
    private List<UsercentricsServiceConsent> serviceConsents;

    public List<UsercentricsServiceConsent> getServiceConsents() {
        return serviceConsents;
    }

    public void setServiceConsents(List<UsercentricsServiceConsent> serviceConsents) {
        this.serviceConsents = serviceConsents;
    }
}
