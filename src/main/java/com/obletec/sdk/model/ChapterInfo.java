/*
 * Serializable so ContentHandler can put a parsed chapter in a Bundle under chapterInfo, together
 * with its PageInfo list. The parsers fill it through the setters and readers use the getters;
 * there is no checking or derived state between the two.
 */
package com.obletec.sdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * A chapter as the parsers fill it.
 */
public class ChapterInfo implements Serializable
{
    private String nextChapterId;
    private String forwardChapterId;
    private String chapterId;
    private String chapterName;
    /**
     * Unset ints read 0 and unset Strings null, so a chapter the parser left partly empty still
     * builds.
     */
    private int type;
    private String pageContent;
    private int orderNum;
    private String fascicleId;
    private int totalCount;
    private int totalPage;
    /**
     * setPages keeps the caller's list itself, not a copy, so later changes to that list show up
     * here; serializing the chapter also serializes every PageInfo in it.
     */
    private List<PageInfo> pages;

    public String getNextChapterId() { return nextChapterId; }
    /** Previous chapter id. */
    public String getForwardChapterId() { return forwardChapterId; }
    public String getChapterId() { return chapterId; }
    public String getChapterName() { return chapterName; }
    public int getType() { return type; }
    /** Chapter text. */
    public String getPageContent() { return pageContent; }

    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
    public void setChapterName(String chapterName) { this.chapterName = chapterName; }
    public void setType(int type) { this.type = type; }
    public void setPageContent(String pageContent) { this.pageContent = pageContent; }
    public void setOrderNum(int orderNum) { this.orderNum = orderNum; }
    public void setFascicleId(String fascicleId) { this.fascicleId = fascicleId; }
    public void setTotalCount(int totalCount) { this.totalCount = totalCount; }
    public void setTotalPage(int totalPage) { this.totalPage = totalPage; }
    public void setPages(List<PageInfo> pages) { this.pages = pages; }
}
