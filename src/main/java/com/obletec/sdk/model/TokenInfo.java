/*
 * Public, writable fields; ObletecSdk reads accessToken and extUid from it and StorageUtil stores
 * it whole.
 */
package com.obletec.sdk.model;

import java.io.Serializable;

/**
 * The sign-in token the sso server answers.
 */
public class TokenInfo implements Serializable
{
    public String accessToken;

    public String expiresIn;

    public String tokenType;

    public String tokenState;

    public String extUid;
}
