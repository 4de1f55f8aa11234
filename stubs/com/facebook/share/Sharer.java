// Stand-in for the Facebook SDK (sign-in service, can't be had): the share dialog's result.
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
