package co.ixnorio.db;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class DbHelper {

    /**
     * Stores the server's session answer, {"session": key, "client": {...}}: the key in SessionPrefs and
     * the client in UserPrefs.
     */
    public static void saveData(Context context, String session) {
        try {
            JSONObject answer = new JSONObject(session);
            UserPrefs.setUser(context, answer.getJSONObject("client"));
            new SessionPrefs(context).setSession(answer.getString("session"));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a session answer: " + session, e);
        }
    }
}
