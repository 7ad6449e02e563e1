/*
 * Ignores its context, data and handler arguments and keeps only the type; start() logs one line
 * with the current SdkConfig.extUid and posts nothing back.
 */
package com.obletec.sdk.sync;

import android.content.Context;
import android.os.Handler;

import com.obletec.sdk.config.SdkConfig;
import com.obletec.sdk.util.Logger;

/**
 * Logs a change of the signed-in user (type 1 = new user).
 */
public class SyncThread extends Thread
{
    private final int type;

    public SyncThread(Context context, Object data, Handler handler, int type)
    {
        this.type = type;
    }

    @Override
    public void run()
    {
        Logger.log("sync", "type " + type + ", user " + SdkConfig.extUid);
    }
}
