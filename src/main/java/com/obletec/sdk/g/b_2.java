package com.obletec.sdk.g;

import java.io.Serializable;

/**
 * A book's content info as the app reads it (model.ContentInfo fills it).
 */
public class b_2 implements Serializable
{
    protected String contentId;
    protected String contentName;
    protected String authorName;
    protected String description;
    protected String chargeMode;
    protected String chargeDesc;
    protected String finished;
    protected String count;

    /** Book name. */
    public String a() { return contentName; }
    /** Author. */
    public String b() { return authorName; }
    /** Brief. */
    public String c() { return description; }
    /** Content id (also the cover's id). */
    public String d() { return contentId; }
    /** Charge mode: "0" is free. */
    public String e() { return chargeMode; }
    /** Charge description. */
    public String f() { return chargeDesc; }
    /** "1" finished, "0" still serial. */
    public String g() { return finished; }
    /** Word count. */
    public String h() { return count; }
}
