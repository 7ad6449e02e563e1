/*
 * openCM builds an explicit Intent that carries the book id and the name, then starts this
 * activity from the given one. onCreate reads the same two extras back and shows them in a single
 * TextView as "name (id)". The extra keys are public constants, so other callers can build the
 * Intent themselves.
 */
package com.norrobex.readpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The reader, opened on a CM book with the extras {@link #EXTRA_SOURCE_TYPE} (int, the CM book
 * id) and {@link #EXTRA_BOOK_NAME} (String). It shows the book it was opened on.
 */
public class BookReadActivity extends Activity {

    public static final String EXTRA_SOURCE_TYPE = "source_type";
    public static final String EXTRA_BOOK_NAME = "book_name";

    public static void openCM(Activity activity, int sourceType, String bookName) {
        Intent intent = new Intent(activity, BookReadActivity.class);
        intent.putExtra(EXTRA_SOURCE_TYPE, sourceType);
        intent.putExtra(EXTRA_BOOK_NAME, bookName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        // Example: the name "Abc" with id 12 shows "Abc (12)"; a missing name prints "null", and a
        // missing id shows the default 0.
        view.setText(getIntent().getStringExtra(EXTRA_BOOK_NAME) + " ("
                + getIntent().getIntExtra(EXTRA_SOURCE_TYPE, 0) + ")");
        setContentView(view);
    }
}
