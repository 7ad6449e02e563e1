/*
 * Describes a GET to the COI downloadContent endpoint for one content item or chapter.
 * fillFromBundle takes the DownloadData stored under "downloadData". getUrl builds the query from
 * that data, so downloadData must be set before getUrl is called. Optional extraHeaders are merged
 * in through addHeaders before RequestBase adds its common headers, so the common headers win on
 * equal names.
 */
package com.obletec.sdk.protocol.request;

import android.os.Bundle;

import com.obletec.sdk.download.data.DownloadData;
import com.obletec.sdk.util.Logger;
import com.obletec.sdk.util.StringUtils;
import com.obletec.sdk.httpservice.core.http.HttpConstants;
import com.obletec.sdk.httpservice.data.mode.ServerType;

import java.util.HashMap;
import java.util.Map;

public class DownloadRequest extends RequestBase implements Cloneable
{
    /**
     * Extra headers may be null; addHeaders then adds nothing.
     */
    public HashMap<String, String> extraHeaders;
    // 开发者向应的ID
    private String appId = "APP_ID_PLACEHOLDER";

    private ServerType httpMode;

    public DownloadData downloadData;

    @Override
    public void fillFromBundle(Bundle bundle)
    {
        downloadData = (DownloadData) bundle.getSerializable("downloadData");
        Logger.log("tracer_2", "mDownloadData is " + downloadData);
    }

    @Override
    protected void addHeaders(Map<String, String> headers)
    {
        if (extraHeaders != null)
        {
            headers.putAll(extraHeaders);
        }
    }

    @Override
    public String getUrl()
    {
        StringBuffer url = new StringBuffer();
        // The URL always ends in "?" and each present parameter starts with "&". For example,
        // contentId 12 and chapterId 3 give ".../downloadContent?&contentId=12&chapterId=3". With
        // neither, the URL ends at "?". Values are appended without encoding.
        url.append(coiApiUrl + "/downloadContent" + "?");
        // contentId
        if (!StringUtils.isEmpty(downloadData.contentId))
        {
            url.append("&").append("contentId").append("=")
                    .append(downloadData.contentId);
        }
        // chapterId
        if (!StringUtils.isEmpty(downloadData.chapterId))
        {
            url.append("&").append("chapterId").append("=")
                    .append(downloadData.chapterId);
        }
        return url.toString();
    }

    @Override
    public String getBody()
    {
        return null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Object.clone is shallow, so a clone shares extraHeaders, downloadData and RequestBase's
        // headers map with the original.
        return super.clone();
    }

    @Override
    public HttpConstants.Method getMethod()
    {
        return HttpConstants.Method.HTTP_GET;
    }

    @Override
    public ServerType getHttpMode()
    {
        // Falls back to GENERALIZATION_HTTP while httpMode is null.
        return httpMode != null ? httpMode : ServerType.GENERALIZATION_HTTP;
    }

    @Override
    public boolean equals(Object o)
    {
        return false;
    }
    
    public DownloadData getDownloadData() {
		return downloadData;
	}

}
