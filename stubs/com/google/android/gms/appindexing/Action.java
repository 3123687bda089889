// Stand-in for Google App Indexing (not served): only what the app calls.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    public static Action newAction(String type, String name, Uri url, Uri appUri) {
        return new Action();
    }
}
