package com.obletec.sdk.sync;

import android.content.Context;
import android.os.Handler;

import com.obletec.sdk.config.SdkConfig;
import com.obletec.sdk.util.Logger;

/**
 * Reports a change of the signed-in user (type 1 = new user) to a handler, if one is given.
 */
public class SyncThread extends Thread
{
    private final Object data;
    private final Handler handler;
    private final int type;

    public SyncThread(Context context, Object data, Handler handler, int type)
    {
        this.data = data;
        this.handler = handler;
        this.type = type;
    }

    @Override
    public void run()
    {
        Logger.log("sync", "type " + type + ", user " + SdkConfig.extUid);
        if (handler != null)
        {
            handler.sendMessage(handler.obtainMessage(type, data));
        }
    }
}
