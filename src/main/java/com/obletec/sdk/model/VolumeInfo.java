/*
 * Serializable together with its ChapterInfo list, so a parsed volume can be put in a Bundle.
 */
package com.obletec.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A volume as VolumeParser fills it.
 */
public class VolumeInfo implements Serializable
{
    private String volumeName;
    /**
     * Starts empty, so getChapters returns null only after setChapters(null); the getter hands out
     * the list itself, so callers can add to it directly.
     */
    private List<ChapterInfo> chapters = new ArrayList<ChapterInfo>();

    public String getVolumeName() { return volumeName; }
    public List<ChapterInfo> getChapters() { return chapters; }

    public void setVolumeName(String volumeName) { this.volumeName = volumeName; }
    public void setChapters(List<ChapterInfo> chapters) { this.chapters = chapters; }
}
