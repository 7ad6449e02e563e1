package com.obletec.sdk.g;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A volume as the app reads it (model.VolumeInfo fills it).
 */
public class g implements Serializable
{
    protected String volumeName;
    protected List<? extends a_2> chapters = new ArrayList<a_2>();

    /** Volume name. */
    public String a() { return volumeName; }
    /** The volume's chapters. */
    public List<? extends a_2> b() { return chapters; }
}
