// Stand-in for the Facebook SDK (sign-in service): only what the app calls.
package com.facebook.login;

public class LoginResult {

    /** Facebook's access token; none can be had here. */
    public Object getAccessToken() {
        return null;
    }
}
