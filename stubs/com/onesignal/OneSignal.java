// Stand-in for OneSignal (push service): only what the app calls.
package com.onesignal;

public class OneSignal {

    private static final OSPermissionSubscriptionState STATE = new OSPermissionSubscriptionState();

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return STATE;
    }
}
