/*
 * Stores the client's id, names, email and phone in private preferences and rebuilds a User from
 * them.
 */
package co.ixnorio.db;

import android.content.Context;
import android.content.SharedPreferences;

import co.ixnorio.model.User;

import org.json.JSONObject;

public class UserPrefs {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("USER_PREFS", Context.MODE_PRIVATE);
    }

    public static void setUser(Context context, JSONObject client) {
        // The opt getters fill gaps: a missing id is saved as 0 and a missing text field as an
        // empty string, so a partial client still saves.
        getPrefs(context).edit()
                .putLong("id", client.optLong("id"))
                .putString("first_name", client.optString("first_name"))
                .putString("last_name", client.optString("last_name"))
                .putString("email", client.optString("email"))
                .putString("phone", client.optString("phone"))
                .commit();
    }

    public static User getUser(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Defaults match those, so a never-saved user reads as id 0 with empty fields.
        return new User(prefs.getLong("id", 0), prefs.getString("first_name", ""),
                prefs.getString("last_name", ""), prefs.getString("email", ""), prefs.getString("phone", ""));
    }
}
