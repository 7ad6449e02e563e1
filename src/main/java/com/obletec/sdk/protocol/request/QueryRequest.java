/*
 * fillFromBundle builds the query text and getUrl appends it to coiApiUrl and the path, so fill
 * must run before getUrl; a second fill appends the keys again.
 */
package com.obletec.sdk.protocol.request;

import android.os.Bundle;

import com.obletec.sdk.httpservice.core.http.HttpConstants;
import com.obletec.sdk.httpservice.data.mode.ServerType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A GET of coiApiUrl + path with the Bundle's String values as the query (content info, volume
 * lists).
 */
public class QueryRequest extends RequestBase
{
    private final String path;

    private final StringBuilder query = new StringBuilder();

    public QueryRequest(String path)
    {
        this.path = path;
    }

    @Override
    public void fillFromBundle(Bundle bundle)
    {
        try
        {
            for (String key : bundle.keySet())
            {
                // The first key opens with ? and each later one with &; values are URL-encoded but
                // keys are not, e.g. id "a b" gives ?id=a+b. Keys follow the Bundle's own order,
                // which is not sorted, and a key whose value is missing or not a String gives
                // null, which makes encode throw.
                query.append(query.length() == 0 ? "?" : "&").append(key).append("=")
                        .append(URLEncoder.encode(bundle.getString(key), "UTF-8"));
            }
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 is supported on every Java platform, so this is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getUrl()
    {
        return coiApiUrl + path + query;
    }

    @Override
    public String getBody()
    {
        return null;
    }

    @Override
    public HttpConstants.Method getMethod()
    {
        return HttpConstants.Method.HTTP_GET;
    }

    @Override
    public ServerType getHttpMode()
    {
        return ServerType.GENERALIZATION_HTTP;
    }
}
