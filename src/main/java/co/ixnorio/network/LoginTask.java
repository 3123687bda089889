/*
 * Posts a login call with email and password; the longer constructor also sends first name, last
 * name and facebook_id.
 */
package co.ixnorio.network;

import android.content.Context;

public class LoginTask extends APITask<String> {

    public LoginTask(Context context, String email, String password, NetworkOperationListener<String> listener) {
        // The null values drop those three keys from the request.
        this(context, email, password, null, null, null, listener);
    }

    public LoginTask(Context context, String email, String password, String firstName, String lastName,
                     String facebookId, NetworkOperationListener<String> listener) {
        super(context, "login", listener, "email", email, "password", password, "first_name", firstName,
                "last_name", lastName, "facebook_id", facebookId);
    }
}
