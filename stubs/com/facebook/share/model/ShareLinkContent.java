// Stand-in for the Facebook SDK (sign-in service, can't be had).
package com.facebook.share.model;

import android.net.Uri;

/**
 * Turns a null URL into the text "null", unlike the SDK, which keeps a null Uri.
 */
public class ShareLinkContent extends ShareContent {

    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentUrl(Uri contentUrl) {
            content.put("contentUrl", String.valueOf(contentUrl));
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            content.put("hashtag", shareHashtag.json);
            return this;
        }

        public ShareLinkContent build() {
            return content;
        }
    }
}
