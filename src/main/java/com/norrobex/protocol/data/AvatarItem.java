/*
 * Built from one JSON object with opt getters, so a missing key gives 0, an empty string or false
 * instead of an exception; only the buy state can change later, through setBuyState.
 */
package com.norrobex.protocol.data;

import org.json.JSONObject;

/**
 * One avatar of the avatar list (4601). Type 0 is a system avatar, any other one to buy; buy
 * state 1 means the user owns it.
 */
public class AvatarItem {
    private final int id;
    private final int type;
    private final String name;
    private final int price;
    private final boolean selected;
    private int buyState;

    public AvatarItem(JSONObject json) {
        id = json.optInt("id");
        type = json.optInt("type");
        name = json.optString("name");
        price = json.optInt("price");
        // True only when the value is exactly 1; a missing key or any other number gives false.
        selected = json.optInt("selected") == 1;
        buyState = json.optInt("buystate");
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    /** Whether it is the user's avatar now. */
    public boolean isSelected() {
        return selected;
    }

    public int getBuyState() {
        return buyState;
    }

    /**
     * The one mutable field, so the item can be marked owned without reading the list again.
     */
    public void setBuyState(int buyState) {
        this.buyState = buyState;
    }
}
