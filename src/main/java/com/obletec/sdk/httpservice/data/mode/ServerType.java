/*
 * The one value QueryRequest.getHttpMode returns; BaseHandler sends every request the same way
 * whatever this says.
 */
package com.obletec.sdk.httpservice.data.mode;

/**
 * How a request reaches its server; plain HTTP is the only mode.
 */
public enum ServerType
{
    GENERALIZATION_HTTP
}
