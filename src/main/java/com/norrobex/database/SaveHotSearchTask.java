/*
 * Writes a list of hot-search items as new HotSearch rows, one executeInsert per item, through an
 * insert statement that is compiled once and kept on the database object for later runs. A null
 * list returns before anything is compiled.
 */
package com.norrobex.database;

import com.norrobex.search.HotSearchItem;

import java.util.List;

/**
 * Adds the hot words to the HotSearch table; BookDatabase runs it inside one transaction. The
 * table gives each row its own id.
 */
class SaveHotSearchTask implements Runnable {

    private final BookDatabase database;
    private final List<HotSearchItem> items;

    SaveHotSearchTask(BookDatabase database, List<HotSearchItem> items) {
        this.database = database;
        this.items = items;
    }

    @Override
    public void run() {
        if (items == null) {
            return;
        }
        // Compiled on first use only; every later task reuses the cached statement instead of
        // compiling it again.
        if (database.insertHotSearchStmt == null) {
            database.insertHotSearchStmt = database.db.compileStatement(
                    "INSERT INTO HotSearch (name, type, hot, code, py) VALUES (?,?,?,?,?)");
        }
        // All five parameters are rebound for each item, so no value carries over from the
        // previous row; a null name or py goes in as NULL.
        for (HotSearchItem item : items) {
            DbUtils.bindText(database.insertHotSearchStmt, 1, item.getName());
            database.insertHotSearchStmt.bindLong(2, item.getType());
            database.insertHotSearchStmt.bindLong(3, item.getHot());
            database.insertHotSearchStmt.bindLong(4, item.getCode());
            DbUtils.bindText(database.insertHotSearchStmt, 5, item.getPy());
            database.insertHotSearchStmt.executeInsert();
        }
    }
}
