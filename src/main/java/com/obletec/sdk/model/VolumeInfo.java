package com.obletec.sdk.model;

import com.obletec.sdk.g.g;

import java.util.List;

/**
 * A volume as VolumeParser fills it; the app reads it through g.g.
 */
public class VolumeInfo extends g
{
    public void setVolumeName(String volumeName) { this.volumeName = volumeName; }
    public void setChapters(List<ChapterInfo> chapters) { this.chapters = chapters; }
}
