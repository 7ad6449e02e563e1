/*
 * onCreate reads both extras from the starting Intent and shows them as "keyword (type)" in one
 * TextView; a missing keyword prints "null", and a missing type shows 0.
 */
package com.norrobex.search;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The search page, opened with the extras "search_key_word" (String) and "search_st" (int:
 * 2 = author, 3 = label). It shows what it was asked to search for.
 */
public class SearchRecomActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getIntent().getStringExtra("search_key_word") + " ("
                + getIntent().getIntExtra("search_st", 0) + ")");
        setContentView(view);
    }
}
