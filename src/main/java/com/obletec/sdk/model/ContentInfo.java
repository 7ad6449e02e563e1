/*
 * Serializable so ContentHandler can hand a parsed book to the caller in a Bundle under
 * contentInfo. Flags and codes such as chargeMode, finished and the word count are kept as the
 * server's text, so callers compare strings like "0" and "1" and parse before doing arithmetic.
 * Popularity figures are ints and the download and serial flags are booleans, all of which read 0
 * or false until a setter runs.
 */
package com.obletec.sdk.model;

import java.io.Serializable;
import java.util.Map;

/**
 * A book's content info as ContentParser fills it.
 */
public class ContentInfo implements Serializable
{
    private String contentId;
    private String contentName;
    private String authorName;
    private String description;
    private String chargeMode;
    private String chargeDesc;
    private String finished;
    /**
     * Text, not a number: parse before arithmetic, and expect null when the parser never set it.
     */
    private String count;
    private String authorId;
    private String longDescription;
    private String contentType;
    private String bigLogo;
    private String smallLogo;
    private String mark;
    private String myMark;
    /**
     * These counters are ints, so a value never set and a real zero both read 0.
     */
    private int markUsersCount;
    private String contentMark;
    private int clickValue;
    private int subscriptionValue;
    private int commentValue;
    private int recommendedValue;
    private int flowerValue;
    private int favoriteValue;
    private int readerValue;
    /**
     * Primitive flags: false until set, so an unset flag means no download and not serial.
     */
    private boolean canDownload;
    private boolean serial;
    private String fascicleDesc;
    /**
     * The map is stored as given, not copied; serializing the book also serializes this map, so
     * its implementation must be Serializable, as HashMap is.
     */
    private Map<String, String> latestChapter;
    /**
     * The chapter total is an int but the free chapter size is text, so compare them only after
     * parsing the latter.
     */
    private int totalChapterCount;
    private String freeChapterSize;

    public String getContentName() { return contentName; }
    public String getAuthorName() { return authorName; }
    /** Brief. */
    public String getDescription() { return description; }
    /** Content id (also the cover's id). */
    public String getContentId() { return contentId; }
    /** Charge mode: "0" is free. */
    public String getChargeMode() { return chargeMode; }
    public String getChargeDesc() { return chargeDesc; }
    /** "1" finished, "0" still serial. */
    public String getFinished() { return finished; }
    /** Word count. */
    public String getCount() { return count; }

    /**
     * Setters store values with no checks; null, empty or odd text is kept as given and only
     * surfaces when a caller reads it.
     */
    public void setContentId(String contentId) { this.contentId = contentId; }
    public void setContentName(String contentName) { this.contentName = contentName; }
    public void setAuthorName(String authorName) { this.authorName = authorName; }
    public void setDescription(String description) { this.description = description; }
    public void setChargeMode(String chargeMode) { this.chargeMode = chargeMode; }
    public void setChargeDesc(String chargeDesc) { this.chargeDesc = chargeDesc; }
    public void setFinished(String finished) { this.finished = finished; }
    public void setCount(String count) { this.count = count; }
    public void setAuthorId(String authorId) { this.authorId = authorId; }
    public void setLongDescription(String longDescription) { this.longDescription = longDescription; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public void setBigLogo(String bigLogo) { this.bigLogo = bigLogo; }
    public void setSmallLogo(String smallLogo) { this.smallLogo = smallLogo; }
    public void setMark(String mark) { this.mark = mark; }
    public void setMyMark(String myMark) { this.myMark = myMark; }
    public void setMarkUsersCount(int markUsersCount) { this.markUsersCount = markUsersCount; }
    public void setContentMark(String contentMark) { this.contentMark = contentMark; }
    public void setClickValue(int clickValue) { this.clickValue = clickValue; }
    public void setSubscriptionValue(int subscriptionValue) { this.subscriptionValue = subscriptionValue; }
    public void setCommentValue(int commentValue) { this.commentValue = commentValue; }
    public void setRecommendedValue(int recommendedValue) { this.recommendedValue = recommendedValue; }
    public void setFlowerValue(int flowerValue) { this.flowerValue = flowerValue; }
    public void setFavoriteValue(int favoriteValue) { this.favoriteValue = favoriteValue; }
    public void setReaderValue(int readerValue) { this.readerValue = readerValue; }
    public void setCanDownload(boolean canDownload) { this.canDownload = canDownload; }
    public void setSerial(boolean serial) { this.serial = serial; }
    public void setFascicleDesc(String fascicleDesc) { this.fascicleDesc = fascicleDesc; }
    public void setLatestChapter(Map<String, String> latestChapter) { this.latestChapter = latestChapter; }
    public void setTotalChapterCount(int totalChapterCount) { this.totalChapterCount = totalChapterCount; }
    public void setFreeChapterSize(String freeChapterSize) { this.freeChapterSize = freeChapterSize; }
}
