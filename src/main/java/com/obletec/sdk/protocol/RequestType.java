/*
 * Ties each request to the class that builds it and to the what ContentHandler posts with. order
 * and download_content share what 2, so the caller's Handler sees a charge, whether refused or
 * followed by its download, as a chapter result.
 */
package com.obletec.sdk.protocol;

import com.obletec.sdk.protocol.request.DownloadRequest;
import com.obletec.sdk.protocol.request.OrderRequest;
import com.obletec.sdk.protocol.request.QueryRequest;
import com.obletec.sdk.protocol.request.RequestBase;
import com.obletec.sdk.protocol.request.TokenRequest;

/**
 * The SDK's requests, each with the Message.what its result is sent with.
 */
public enum RequestType
{
    access_token(1010), content_info(1), download_content(2), volume_list(3), order(2);

    public final int what;

    RequestType(int what)
    {
        this.what = what;
    }

    /** A new request of this type. */
    public RequestBase newRequest()
    {
        switch (this)
        {
            case access_token:
                return new TokenRequest();
            case download_content:
                return new DownloadRequest();
            case order:
                return new OrderRequest();
            case content_info:
                return new QueryRequest("/getContentInfo");
            default:
                // Only volume_list reaches this branch, since every other constant has its own
                // case above.
                return new QueryRequest("/getChapterList");
        }
    }
}
