// Stand-in for the Facebook SDK (sign-in service, can't be had): show() sends the request at once
// into com.facebook.FakeGraph (to the content's recipients, or to FakeGraph.picked when it names
// none) and answers the callback on the main thread after the call, as the SDK's dialog does.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FakeGraph;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(final GameRequestContent content) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<String> to = new ArrayList<String>(content.getRecipients().isEmpty() ? FakeGraph.picked : content.getRecipients());
                if (callback == null) {
                    return;
                }
                if (AccessToken.getCurrentAccessToken() == null) {
                    callback.onError(new FacebookException("No logged in user"));
                } else if (FakeGraph.cancel || to.isEmpty()) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(new Result(FakeGraph.sendRequest(content.getData(), content.getMessage(), content.getTitle(), to), to));
                }
            }
        });
    }
}
