/*
 * One static field shared across the process; SyncThread reads it when it logs.
 */
package com.obletec.sdk.config;

/**
 * SDK-wide values; extUid is the content server's id of the last signed-in user.
 */
public class SdkConfig
{
    public static String extUid;
}
