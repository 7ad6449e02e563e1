/*
 * Holds one process-wide session that HashUtil, SdkInfo and StorageUtil all read through
 * getInstance(). init must run before anything needs the settings or context: until then the
 * client id and channel code come back null and StorageUtil hands PrefsStore a null context.
 * setUser and setToken fill the session during sign-in, and signOut clears the token both in
 * memory and in storage.
 */
package com.obletec.sdk;

import android.content.Context;

import com.obletec.sdk.config.SdkConfigDto;
import com.obletec.sdk.model.TokenInfo;
import com.obletec.sdk.util.StorageUtil;

/**
 * The SDK's session: the app's settings, the user values sign-in sends and the token it got.
 */
public class ObletecSdk
{
    /** The servers in use; ObletecClient.environment is this same value. */
    public static final Environment environment = Environment.FORMAL;

    /**
     * Created lazily under the class lock by getInstance and never reset, so the session lasts as
     * long as the process.
     */
    private static ObletecSdk instance;

    private Context context;
    private SdkConfigDto config;
    private String thirdpartyUid;
    private String account;
    private String nickname;
    private TokenInfo token;

    public static synchronized ObletecSdk getInstance()
    {
        if (instance == null)
        {
            instance = new ObletecSdk();
        }
        return instance;
    }

    public void init(Context context, SdkConfigDto config)
    {
        // Keeps the application context, not the caller's, so this static singleton does not hold
        // on to an Activity.
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public Context getContext()
    {
        return context;
    }

    public SdkConfigDto getConfig()
    {
        return config;
    }

    /** Stores the user values TokenRequest sends. */
    public void setUser(String thirdpartyUid, String account, String nickname)
    {
        this.thirdpartyUid = thirdpartyUid;
        this.account = account;
        this.nickname = nickname;
    }

    /** Forgets the token and removes it from storage. */
    public void signOut()
    {
        // Storage is touched only when a token is held; the field is cleared either way.
        if (token != null)
        {
            StorageUtil.remove(token);
        }
        token = null;
    }

    public String getClientId()
    {
        return config == null ? null : config.clientId;
    }

    public String getChannelCode()
    {
        return config == null ? null : config.channelCode;
    }

    /** This client has no redirect page. */
    public String getRedirectUri()
    {
        return "";
    }

    public String getThirdpartyUid()
    {
        return thirdpartyUid;
    }

    public String getAccount()
    {
        return account;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setToken(TokenInfo token)
    {
        this.token = token;
    }

    public String getAccessToken()
    {
        // Null both before sign-in and after signOut, like getExtUid and getUserInfo.
        return token == null ? null : token.accessToken;
    }

    public String getExtUid()
    {
        return token == null ? null : token.extUid;
    }

    /** The signed-in user's token, as storage keeps it. */
    public TokenInfo getUserInfo()
    {
        return token;
    }
}
