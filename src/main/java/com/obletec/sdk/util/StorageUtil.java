/*
 * Both calls take their context from the ObletecSdk session, so ObletecSdk.init must run first;
 * PrefsStore decides how each object is kept.
 */
package com.obletec.sdk.util;

import com.obletec.sdk.ObletecSdk;
import com.obletec.sdk.protocol.store.PrefsStore;

/**
 * Keeps SDK objects in the app's preferences (PrefsStore).
 */
public class StorageUtil
{
    public static void save(Object object)
    {
        PrefsStore.saveToPrefs(ObletecSdk.getInstance().getContext(), object);
    }

    public static void remove(Object object)
    {
        PrefsStore.removeFromPrefs(ObletecSdk.getInstance().getContext(), object);
    }
}
