/*
 * Keeps SMS send bookkeeping in private preferences: first and last send times and a weekly count,
 * each 0 until set.
 */
package co.ixnorio.db;

import android.content.Context;
import android.content.SharedPreferences;

public class SMSActivationPrefs {

    private final SharedPreferences _prefs;

    public SMSActivationPrefs(Context context) {
        _prefs = context.getSharedPreferences("SMS_ACTIVATION_PREFS", Context.MODE_PRIVATE);
    }

    public long getFirstSentTime() {
        return _prefs.getLong("FIRST_SENT_TIME", 0);
    }

    public void setFirstSentTime(long time) {
        // commit stores the value before the setter returns.
        _prefs.edit().putLong("FIRST_SENT_TIME", time).commit();
    }

    public void setLastSentTime(long time) {
        _prefs.edit().putLong("LAST_SENT_TIME", time).commit();
    }

    public int getCountPerWeek() {
        return _prefs.getInt("COUNT_PER_WEEK", 0);
    }

    public void setCountPerWeek(int count) {
        _prefs.edit().putInt("COUNT_PER_WEEK", count).commit();
    }

    /**
     * Reads the stored count and commits it plus one; from the default 0 the first call stores 1.
     */
    public void incrementCountPerWeek() {
        setCountPerWeek(getCountPerWeek() + 1);
    }
}
