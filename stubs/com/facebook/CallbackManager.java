// Stand-in for the Facebook SDK (sign-in service, can't be had): no activity is started, so no
// result comes back here; LoginManager and the dialogs answer their callbacks themselves.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
