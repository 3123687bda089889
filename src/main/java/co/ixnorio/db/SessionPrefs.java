/*
 * Holds the server's session key in private preferences; removeSession deletes it again.
 */
package co.ixnorio.db;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionPrefs {

    private final SharedPreferences _prefs;

    public SessionPrefs(Context context) {
        _prefs = context.getSharedPreferences("SESSION_PREFS", Context.MODE_PRIVATE);
    }

    public static boolean isLoggedIn(Context context) {
        // Logged in means only that the key exists, whatever value it holds.
        return new SessionPrefs(context)._prefs.contains("SESSION");
    }

    public void setSession(String session) {
        _prefs.edit().putString("SESSION", session).commit();
    }

    public void removeSession() {
        _prefs.edit().remove("SESSION").commit();
    }
}
