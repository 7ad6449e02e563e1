/*
 * Holds one keyword row as given: the constructor stores every argument in a final field and the
 * getters return them. Nothing in this class applies the flag filter or the weight order that the
 * class comment describes; it neither filters nor sorts.
 */
package com.norrobex.search;

/**
 * A search keyword as the SearchKeyWord table keeps it: shown only when flag is 0, ordered by
 * weight, grouped by code (channel, search or reader).
 */
public class SearchKeyWordItem {

    private final String name;
    private final int flag;
    private final int weight;
    private final int code;
    private final String py;

    public SearchKeyWordItem(String name, int flag, int weight, int code, String py) {
        this.name = name;
        this.flag = flag;
        this.weight = weight;
        this.code = code;
        this.py = py;
    }

    public String getName() {
        return name;
    }

    public int getFlag() {
        return flag;
    }

    public int getWeight() {
        return weight;
    }

    public int getCode() {
        return code;
    }

    /** The name in pinyin. */
    public String getPy() {
        return py;
    }
}
