package com.obletec.sdk.g;

/**
 * The app's SDK settings: its client id and password at the sso server, its channel code and the
 * key that signs its requests.
 */
public class d
{
    public final String clientId;
    public final String password;
    public final String channelCode;
    public final String appKey;

    public d(String clientId, String password, String channelCode, String appKey)
    {
        this.clientId = clientId;
        this.password = password;
        this.channelCode = channelCode;
        this.appKey = appKey;
    }
}
