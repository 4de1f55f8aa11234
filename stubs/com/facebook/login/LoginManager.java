// Stand-in for the Facebook SDK (sign-in service, can't be had): login always succeeds, on the
// main thread after the call, as the local user FakeGraph.userId with the permissions asked for
// (added to those already granted); FakeGraph.cancel makes it answer onCancel. logOut clears the
// token. The last callback registered gets the result, as the SDK's callback manager keeps one.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FakeGraph;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(final Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (FakeGraph.cancel) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    return;
                }
                Set<String> granted = new HashSet<String>(permissions);
                AccessToken old = AccessToken.getCurrentAccessToken();
                if (old != null && old.getUserId().equals(FakeGraph.userId)) {
                    granted.addAll(old.getPermissions());
                }
                AccessToken token = new AccessToken(FakeGraph.userId, granted);
                AccessToken.setCurrentAccessToken(token);
                if (callback != null) {
                    callback.onSuccess(new LoginResult());
                }
            }
        });
    }
}
