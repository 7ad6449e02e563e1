/*
 * Lets a login view return its host screen to the account page.
 */
package com.norrobex;

/**
 * The screen that hosts the login view and returns to the account page when sign-in is done.
 */
public interface AccountActivityHost {

    void BackToAccount();
}
