/*
 * A Serializable pair of ids, so it can be put in a Bundle; both fields stay public and writable
 * after construction.
 */
package com.obletec.sdk.download.data;

import java.io.Serializable;

/**
 * The chapter a DownloadRequest fetches.
 */
public class DownloadData implements Serializable
{
    public String contentId;

    public String chapterId;

    public DownloadData(String contentId, String chapterId)
    {
        this.contentId = contentId;
        this.chapterId = chapterId;
    }
}
