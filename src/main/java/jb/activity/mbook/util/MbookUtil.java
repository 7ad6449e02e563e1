/*
 * Every method opens the same private preferences file, and writes use apply(), which returns at
 * once and saves in the background; a read in this process right after a write already sees the
 * new value.
 */
package jb.activity.mbook.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account's values kept on the device: its id, its account data and the account
 * state (1 = the account data is up to date, 0 = it must be fetched again).
 */
public class MbookUtil {
    private static final String PREFS = "mbook";

    public static String getAccountId(Context context) {
        // An id that was never set reads as the default given here, not null.
        return prefs(context).getString("account_id", "");
    }

    public static void setAccountId(Context context, String accountId) {
        prefs(context).edit().putString("account_id", accountId).apply();
    }

    public static void setAccountData(Context context, String accountData) {
        prefs(context).edit().putString("account_data", accountData).apply();
    }

    public static void setAccountState(Context context, int state) {
        // Stored as given; the class itself does not hold the value to 0 or 1.
        prefs(context).edit().putInt("account_state", state).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
