// Stand-in for the Facebook SDK (sign-in service, can't be had).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
