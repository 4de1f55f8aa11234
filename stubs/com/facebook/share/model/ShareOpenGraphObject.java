// Stand-in for the Facebook SDK (sign-in service, can't be had).
package com.facebook.share.model;

public class ShareOpenGraphObject extends ShareModel {

    public static class Builder {
        private final ShareOpenGraphObject object = new ShareOpenGraphObject();

        public Builder putString(String key, String value) {
            object.put(key, value);
            return this;
        }

        public ShareOpenGraphObject build() {
            return object;
        }
    }
}
