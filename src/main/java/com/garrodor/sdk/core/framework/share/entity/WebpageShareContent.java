/*
 * Webpage share content that adds a url to the base title and text. Its builder overrides the
 * inherited setters only to return its own type, so chained calls can still reach setUrl. getType
 * reports 3.
 */
package com.garrodor.sdk.core.framework.share.entity;

/*
  网页分享内容
 */
public final class WebpageShareContent extends ShareContent {

    public final String url;

    public static final class Builder extends ShareContent.Builder {

        private String url;

        public Builder() {
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        @Override
        public WebpageShareContent.Builder setTitle(String title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public WebpageShareContent.Builder setText(String text) {
            super.setText(text);
            return this;
        }

        @Override
        public WebpageShareContent build() {
            return new WebpageShareContent(this);
        }
    }

    /**
     * The url is not checked and stays null if setUrl was never called.
     */
    public WebpageShareContent(final WebpageShareContent.Builder builder) {
        super(builder);
        this.url = builder.url;
    }

    @Override
    public int getType() {
        return SHARE_CONTENT_TYPE_WEBPAGE;
    }
}
