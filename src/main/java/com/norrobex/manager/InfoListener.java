package com.norrobex.manager;

/**
 * Told by StatisticsManager, on the main thread, when the signed-in user changes.
 */
public interface InfoListener {

    /** The new user info (a UserInfo), or null when signed out. */
    void onInfoChange(Object obj);

    /** Asked for a toast after a refresh the caller wanted shown; 1 means the info was refreshed. */
    void onToastMSG(int flag);
}
