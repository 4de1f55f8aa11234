// Stand-in for the Facebook SDK (sign-in service, can't be had): the result of a login.
package com.facebook.login;

public class LoginResult {
}
