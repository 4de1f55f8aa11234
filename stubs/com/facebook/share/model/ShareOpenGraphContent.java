// Stand-in for the Facebook SDK (sign-in service, can't be had).
package com.facebook.share.model;

/**
 * Builder calls after build() still change the content, unlike the SDK.
 */
public class ShareOpenGraphContent extends ShareContent {

    public static class Builder {
        private final ShareOpenGraphContent content = new ShareOpenGraphContent();

        public Builder setPreviewPropertyName(String previewPropertyName) {
            content.put("previewPropertyName", previewPropertyName);
            return this;
        }

        public Builder setAction(ShareOpenGraphAction action) {
            content.put("action", action.json);
            return this;
        }

        public ShareOpenGraphContent build() {
            return content;
        }
    }
}
