// Stand-in for the Facebook SDK (sign-in service, can't be had): result callback of login and dialogs.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
