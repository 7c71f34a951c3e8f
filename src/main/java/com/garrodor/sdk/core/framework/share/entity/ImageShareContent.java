/*
 * Image share payload built through a Builder that extends the base content builder, adding local
 * file paths, remote URLs and an in-memory Bitmap to the title and text. The constructor copies
 * each builder field into a final field. getType reports SHARE_CONTENT_TYPE_IMAGE (2), so a
 * receiver can tell this apart from text or webpage content.
 */
package com.garrodor.sdk.core.framework.share.entity;

import android.graphics.Bitmap;

/*
  图片分享内容
 */
public final class ImageShareContent extends ShareContent {

    public final String imagePath;//Sdcard图片路径
    public final String[] imagePaths;//Sdcard图片路径列表
    public final String imageUrl;//网络图片路径
    public final String[] imageUrls;//网络图片路径列表
    public final Bitmap imageData;//图片数据

    public static final class Builder extends ShareContent.Builder {

        private String imagePath;//Sdcard图片路径
        private String[] imagePaths;//Sdcard图片路径列表
        private String imageUrl;//网络图片路径
        private String[] imageUrls;//网络图片路径列表
        private Bitmap imageData;//Bitmap图片

        public Builder(){}

        public Builder setImagePath(String imagePath){
            this.imagePath = imagePath;
            return this;
        }

        public Builder setImagePaths(String []imagePaths){
            this.imagePaths = imagePaths;
            return this;
        }

        public Builder setImageUrl(String imageUrl){
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setImageUrls(String []imageUrls){
            this.imageUrls = imageUrls;
            return this;
        }

        public Builder setImageData(Bitmap imageData){
            this.imageData = imageData;
            return this;
        }

        /**
         * Overridden only to narrow the return type, so a chain such as setTitle(t).setImageUrl(u)
         * still reaches the image builder's setters.
         */
        @Override
        public Builder setTitle(String title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public Builder setText(String text) {
            super.setText(text);
            return this;
        }

        @Override
        public ImageShareContent build() {
            return new ImageShareContent(this);
        }
    }

    /**
     * No field is checked and any may be null; the arrays and the Bitmap are stored by reference,
     * so later changes to an array passed to the builder show through in the built content.
     */
    public ImageShareContent(final Builder builder){
        super(builder);
        this.imagePath = builder.imagePath;
        this.imagePaths = builder.imagePaths;
        this.imageUrl = builder.imageUrl;
        this.imageUrls = builder.imageUrls;
        this.imageData = builder.imageData;
    }

    @Override
    public int getType() {
        return SHARE_CONTENT_TYPE_IMAGE;
    }
}
