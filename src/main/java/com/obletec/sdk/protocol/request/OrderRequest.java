/*
 * Keeps QueryRequest's GET method and null body but replaces its URL with the ready-made one; any
 * other Bundle key is ignored, and a missing orderUrl leaves the URL null.
 */
package com.obletec.sdk.protocol.request;

import android.os.Bundle;

/**
 * A charge: a GET of the charge request that ObletecClient built (orderUrl with its query), given as
 * "orderUrl" in the Bundle.
 */
public class OrderRequest extends QueryRequest
{
    private String url;

    public OrderRequest()
    {
        super(null);
    }

    @Override
    public void fillFromBundle(Bundle bundle)
    {
        url = bundle.getString("orderUrl");
    }

    @Override
    public String getUrl()
    {
        return url;
    }
}
