package com.obletec.sdk.model;

import com.obletec.sdk.g.a_2;

import java.util.List;

/**
 * A chapter as the parsers fill it; the app reads it through g.a_2.
 */
public class ChapterInfo extends a_2
{
    private int orderNum;
    private String fascicleId;
    private int totalCount;
    private int totalPage;
    private List<PageInfo> pages;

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
