// Stand-in for the Facebook SDK (sign-in service, can't be had).
package com.facebook.share.model;

public class ShareHashtag extends ShareModel {

    public static class Builder {
        private final ShareHashtag hashtag = new ShareHashtag();

        public Builder setHashtag(String hashtag) {
            this.hashtag.put("hashtag", hashtag);
            return this;
        }

        public ShareHashtag build() {
            return hashtag;
        }
    }
}
