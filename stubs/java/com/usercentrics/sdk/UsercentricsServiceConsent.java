/* Stand-in for Usercentrics' UsercentricsServiceConsent (com.usercentrics.sdk), which no Maven registry serves: one service and whether the user consented to it. */
package com.usercentrics.sdk;

/**
 * An immutable pair; toString renders it as name=status, for example AppsFlyer=true.
 */
public class UsercentricsServiceConsent {
    private final String templateId;
    private final boolean status;

    public UsercentricsServiceConsent(String templateId, boolean status) {
        this.templateId = templateId;
        this.status = status;
    }

    public String getTemplateId() {
        return templateId;
    }

    public boolean getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return templateId + "=" + status;
    }
}
