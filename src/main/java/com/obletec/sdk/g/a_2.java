package com.obletec.sdk.g;

import java.io.Serializable;

/**
 * A chapter as the app reads it (model.ChapterInfo fills it).
 */
public class a_2 implements Serializable
{
    protected String nextChapterId;
    protected String forwardChapterId;
    protected String chapterId;
    protected String chapterName;
    protected int type;
    protected String pageContent;

    /** Next chapter id. */
    public String a() { return nextChapterId; }
    /** Previous chapter id. */
    public String b() { return forwardChapterId; }
    /** Chapter id. */
    public String c() { return chapterId; }
    /** Chapter name. */
    public String d() { return chapterName; }
    /** Chapter type. */
    public int e() { return type; }
    /** Chapter text. */
    public String f() { return pageContent; }
}
