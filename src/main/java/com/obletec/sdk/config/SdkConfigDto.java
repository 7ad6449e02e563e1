/*
 * An immutable holder passed to ObletecSdk.init. HashUtil signs with clientId plus appKey, SdkInfo
 * sends password as the sign-in code, and the session exposes clientId and channelCode.
 */
package com.obletec.sdk.config;

/**
 * The app's SDK settings: its client id and password at the sso server, its channel code and the
 * key that signs its requests.
 */
public class SdkConfigDto
{
    public final String clientId;
    public final String password;
    public final String channelCode;
    public final String appKey;

    public SdkConfigDto(String clientId, String password, String channelCode, String appKey)
    {
        this.clientId = clientId;
        this.password = password;
        this.channelCode = channelCode;
        this.appKey = appKey;
    }
}
