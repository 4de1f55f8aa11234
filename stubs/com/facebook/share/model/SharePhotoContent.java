// Stand-in for the Facebook SDK (sign-in service, can't be had).
package com.facebook.share.model;

import org.json.JSONArray;

/**
 * Throws on a null photo here, while the SDK skips it.
 */
public class SharePhotoContent extends ShareContent {

    public static class Builder {
        private final SharePhotoContent content = new SharePhotoContent();
        private final JSONArray photos = new JSONArray();

        public Builder addPhoto(SharePhoto photo) {
            photos.put(photo.json);
            content.put("photos", photos);
            return this;
        }

        public SharePhotoContent build() {
            return content;
        }
    }
}
