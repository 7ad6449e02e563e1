/*
 * Derives the client's signature from the settings given to ObletecSdk.init on every call, so it
 * changes only when init is given other settings.
 */
package com.obletec.sdk.httpservice.core;

import com.obletec.sdk.ObletecSdk;
import com.obletec.sdk.config.SdkConfigDto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil
{
    /** The client's signature: MD5 (hex) of its client id and app key; "" before the SDK is set up. */
    public static String getSdkHash()
    {
        SdkConfigDto config = ObletecSdk.getInstance().getConfig();
        if (config == null)
        {
            return "";
        }
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (config.clientId + config.appKey).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
            {
                // Each of the 16 digest bytes becomes two lowercase hex digits, so the result is
                // 32 characters; %02x keeps the leading zero, e.g. byte 0x0a gives 0a, not a.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            // MD5 is required on every Java platform, so this is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
