/*
 * Caches a row's child views by id so each findViewById runs once per row; getView looks in the
 * SparseArray first and searches the row only when nothing is cached.
 */
package jb.activity.mbook.widget.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * A list row's views by id, each looked up once. The caller sets it as the row's tag.
 */
public class ViewHolder {

    private final View row;

    private final SparseArray<View> views = new SparseArray<View>();

    public ViewHolder(View row) {
        this.row = row;
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = row.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
