// Stand-in for the Facebook SDK (sign-in service, can't be had): show() records the content in
// com.facebook.FakeGraph.posts as {dialog, type, content} and answers the callback on the main
// thread after the call, as the SDK's dialog does.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FakeGraph;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialog {

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public static void show(Activity activity, ShareContent content) {
        new ShareDialog(activity).show(content);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(final ShareContent content) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (FakeGraph.cancel) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    return;
                }
                try {
                    FakeGraph.record(new JSONObject().put("dialog", "ShareDialog")
                            .put("type", content.getClass().getSimpleName()).put("content", content.toJSONObject()));
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
                if (callback != null) {
                    callback.onSuccess(new Sharer.Result());
                }
            }
        });
    }
}
