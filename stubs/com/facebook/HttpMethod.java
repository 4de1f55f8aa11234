// Stand-in for the Facebook SDK (sign-in service, can't be had).
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
