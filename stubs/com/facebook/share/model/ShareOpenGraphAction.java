// Stand-in for the Facebook SDK (sign-in service, can't be had).
package com.facebook.share.model;

/**
 * Later builder calls still change the built action, unlike the SDK's separate copy.
 */
public class ShareOpenGraphAction extends ShareModel {

    public static class Builder {
        private final ShareOpenGraphAction action = new ShareOpenGraphAction();

        public Builder setActionType(String actionType) {
            action.put("actionType", actionType);
            return this;
        }

        public Builder putObject(String key, ShareOpenGraphObject value) {
            action.put(key, value.json);
            return this;
        }

        public Builder putPhoto(String key, SharePhoto value) {
            action.put(key, value.json);
            return this;
        }

        public ShareOpenGraphAction build() {
            return action;
        }
    }
}
