// Stand-in for OneSignal (push service): only what the app calls.
package com.onesignal;

public class OSPermissionSubscriptionState {

    private final OSSubscriptionState _subscriptionStatus = new OSSubscriptionState();

    public OSSubscriptionState getSubscriptionStatus() {
        return _subscriptionStatus;
    }
}
