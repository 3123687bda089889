// Stand-in for OneSignal (push service): only what the app calls.
// The push user id is made once, as the service gives a device one.
package com.onesignal;

import java.util.UUID;

public class OSSubscriptionState {

    private final String _userId = UUID.randomUUID().toString();

    public String getUserId() {
        return _userId;
    }
}
