/*
 * A setter-only holder, one per page of a ChapterInfo; it is Serializable because the chapter
 * carrying it travels in a Bundle.
 */
package com.obletec.sdk.model;

import java.io.Serializable;

/**
 * One page of a chapter's text.
 */
public class PageInfo implements Serializable
{
    private int count;
    private String order;
    private int offset;
    private String pageContent;

    public void setCount(int count) { this.count = count; }
    public void setOrder(String order) { this.order = order; }
    public void setOffset(int offset) { this.offset = offset; }
    public void setPageContent(String pageContent) { this.pageContent = pageContent; }
}
