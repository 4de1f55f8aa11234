// Stand-in for the Facebook SDK (sign-in service, can't be had): what GameRequestDialog sends.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Drops setFilters' argument, and setRecipients appends to earlier recipients, whereas the SDK's
 * content keeps its filters and setRecipients replaces the list.
 */
public final class GameRequestContent {

    public enum Filters {
        APP_USERS, APP_NON_USERS
    }

    private String message;
    private String title;
    private String data;
    private final List<String> recipients = new ArrayList<String>();

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public static class Builder {
        private final GameRequestContent content = new GameRequestContent();

        public Builder setMessage(String message) {
            content.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            content.title = title;
            return this;
        }

        public Builder setData(String data) {
            content.data = data;
            return this;
        }

        public Builder setFilters(Filters filters) {
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            content.recipients.addAll(recipients);
            return this;
        }

        public GameRequestContent build() {
            return content;
        }
    }
}
