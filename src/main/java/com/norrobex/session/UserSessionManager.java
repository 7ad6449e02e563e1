/*
 * A lazily created singleton. saveUser stores the account id and also remembers the application
 * context, which saveAccountData needs. saveAccountData therefore does nothing until saveUser has
 * run at least once.
 */
package com.norrobex.session;

import android.content.Context;

import com.norrobex.protocol.data.UserInfo;

import jb.activity.mbook.util.MbookUtil;

/**
 * Keeps the signed-in session on the device: the account of the user and the account data
 * (4479).
 */
public class UserSessionManager {
    private static UserSessionManager instance;

    private Context context;

    /**
     * synchronized, so two threads that call it at the same moment still get the same single
     * instance.
     */
    public static synchronized UserSessionManager getInstance() {
        if (instance == null) {
            instance = new UserSessionManager();
        }
        return instance;
    }

    /** Remembers the user's account on the device. */
    public void saveUser(Context context, UserInfo info) {
        // The application context is kept instead of the caller's, so the singleton does not hold
        // on to a finished activity.
        this.context = context.getApplicationContext();
        MbookUtil.setAccountId(this.context, info.getAccount());
    }

    /** Saves the account data of the user saved last; the account state becomes 1 (up to date). */
    public void saveAccountData(Object accountData) {
        if (context != null) {
            // A null value is stored as an empty string and anything else through toString, e.g. a
            // JSONObject as its JSON text.
            MbookUtil.setAccountData(context, accountData == null ? "" : accountData.toString());
            MbookUtil.setAccountState(context, 1);
        }
    }
}
