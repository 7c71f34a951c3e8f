/*
 * Plain-text share content with a fixed title and text, assembled by a mutable Builder whose
 * subclasses add fields for image and webpage content. getType returns 1 here, and each subclass
 * overrides it so that the value identifies the concrete kind of content.
 */
package com.garrodor.sdk.core.framework.share.entity;

/**
 * 分享内容
 */
public class ShareContent {

    public static final int SHARE_CONTENT_TYPE_TEXT = 1;
    public static final int SHARE_CONTENT_TYPE_IMAGE = 2;
    public static final int SHARE_CONTENT_TYPE_WEBPAGE = 3;

    public final String title;
    public final String text;

    public static class Builder {

        private String title;
        private String text;

        public Builder() {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public ShareContent build() {
            return new ShareContent(this);
        }
    }

    /**
     * Either field stays null if its builder setter was never called.
     */
    public ShareContent(final Builder builder) {
        this.title = builder.title;
        this.text = builder.text;
    }

    public int getType() {
        return SHARE_CONTENT_TYPE_TEXT;
    }
}
