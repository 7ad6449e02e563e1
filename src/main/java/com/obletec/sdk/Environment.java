/*
 * Lists the server environments the SDK can be pointed at.
 */
package com.obletec.sdk;

/**
 * The content servers the SDK talks to: FORMAL (in use), TEST, CO_DEBUG.
 */
public enum Environment
{
    FORMAL, TEST, CO_DEBUG
}
