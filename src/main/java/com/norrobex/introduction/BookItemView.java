/*
 * Shows one book as a single TextView with its name and author joined by a newline, so a book X by
 * Y renders as two lines.
 */
package com.norrobex.introduction;

import android.content.Context;
import android.widget.TextView;

import com.norrobex.protocol.data.BookInfo;

/**
 * One recommended book on the intro page: its name and, below, its author.
 */
public class BookItemView extends TextView {

    public BookItemView(Context context) {
        super(context);
    }

    public void setBookInfo(BookInfo info) {
        setText(info.getBookName() + "\n" + info.getAuthor());
    }
}
