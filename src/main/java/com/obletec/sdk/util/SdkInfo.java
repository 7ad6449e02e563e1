/*
 * Static values and helpers read when requests are built; grantType and ecaCode are public and not
 * final, so a change affects every later request.
 */
package com.obletec.sdk.util;

import android.os.Build;

import com.obletec.sdk.ObletecSdk;
import com.obletec.sdk.config.SdkConfigDto;
import com.obletec.sdk.protocol.request.RequestBase;

/**
 * Fixed values of this SDK that sign-in and every request send.
 */
public class SdkInfo
{
    public static String grantType = "authorization_code";

    /** The client's platform. */
    public static String ecaCode = "android";

    /** The sign-in code: the app's password from its settings. */
    public static String getAuthCode()
    {
        SdkConfigDto config = ObletecSdk.getInstance().getConfig();
        // Read from the session on each call, so it follows the latest init.
        return config == null ? "" : config.password;
    }

    public static String getUserAgent()
    {
        return "ObletecSdk/" + RequestBase.version + " (Android " + Build.VERSION.RELEASE + ")";
    }
}
