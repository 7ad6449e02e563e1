/*
 * The constructor copies its arguments into final fields and the getters return them unchanged;
 * nothing validates or converts a value. No field changes after construction, so an item can be
 * passed around without being copied.
 */
package com.norrobex.search;

/**
 * A hot search word as the HotSearch table keeps it, grouped by code.
 */
public class HotSearchItem {

    private final String name;
    private final int type;
    private final int hot;
    private final int code;
    private final String py;

    /** id is not kept: nothing reads it. */
    public HotSearchItem(int id, String name, int type, int hot, int code, String py) {
        this.name = name;
        this.type = type;
        this.hot = hot;
        this.code = code;
        this.py = py;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getHot() {
        return hot;
    }

    public int getCode() {
        return code;
    }

    /** The name in pinyin. */
    public String getPy() {
        return py;
    }
}
