// Stand-in for the Facebook SDK (sign-in service, can't be had): keeps the bitmap's size only.
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto extends ShareModel {

    public static class Builder {
        private final SharePhoto photo = new SharePhoto();

        public Builder setBitmap(Bitmap bitmap) {
            photo.put("bitmap", bitmap == null ? "none" : bitmap.getWidth() + "x" + bitmap.getHeight());
            return this;
        }

        public Builder setUserGenerated(boolean userGenerated) {
            photo.put("userGenerated", userGenerated);
            return this;
        }

        public SharePhoto build() {
            return photo;
        }
    }
}
