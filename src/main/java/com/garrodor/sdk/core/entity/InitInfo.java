/*
 * Carries the policy documents listed under the policy_urls JSON key, one Policy per entry with a
 * type code, URL and version string.
 */
package com.garrodor.sdk.core.entity;

import com.garrodor.sdk.component.common.json.JsonField;

import java.util.List;

public final class InitInfo {
    /**
     * Public and non-final, so it stays null until it is filled or assigned.
     */
    @JsonField(key = "policy_urls")
    public List<Policy> policies;

    public static class Policy {
        /**
         * Codes for Policy.type: 0 is the privacy policy and 1 the user policy; other values have
         * no name here.
         */
        public static final int POLICY_TYPE_PRIVACY = 0;
        public static final int POLICY_TYPE_USER = 1;

        @JsonField(key = "type")
        private int type;
        @JsonField(key = "url")
        private String url;
        @JsonField(key = "version")
        private String version;

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }

        @Override
        public String toString() {
            return "Policy{" +
                    "type=" + type +
                    ", url='" + url + '\'' +
                    ", version='" + version + '\'' +
                    '}';
        }
    }
}
