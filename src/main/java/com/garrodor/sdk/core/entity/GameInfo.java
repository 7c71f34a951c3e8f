/*
 * Immutable game credentials built through a Builder and annotated so FieldChecker can reject null
 * or empty values.
 */
package com.garrodor.sdk.core.entity;

import com.garrodor.sdk.component.common.field.NonNullStringField;

/**
 * The game's id and key, handed to LRSdk.init. Both are checked there before anything starts.
 */
public final class GameInfo {

    /**
     * Reported under the label "GameId" when null or empty.
     */
    @NonNullStringField(name = "GameId")
    public final String id;

    @NonNullStringField(name = "GameKey")
    public final String key;

    /**
     * Copies whatever the builder holds. No check is made here, so null values pass through until
     * the later check.
     */
    public GameInfo(Builder builder) {
        id = builder.id;
        key = builder.key;
    }

    @Override
    public String toString() {
        return "GameInfo{" +
                "id='" + id + '\'' +
                ", key='" + key + '\'' +
                '}';
    }

    public static class Builder {
        private String id;
        private String key;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        /**
         * Unset fields stay null, which the NonNullStringField check then reports.
         */
        public GameInfo build() {
            return new GameInfo(this);
        }
    }
}
