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
        if (database.pendingStmt2 == null) {
            database.pendingStmt2 = database.db.compileStatement(
                    "INSERT INTO HotSearch (name, type, hot, code, py) VALUES (?,?,?,?,?)");
        }
        for (HotSearchItem item : items) {
            DbUtils.bindText(database.pendingStmt2, 1, item.getName());
            database.pendingStmt2.bindLong(2, item.getType());
            database.pendingStmt2.bindLong(3, item.getHot());
            database.pendingStmt2.bindLong(4, item.getCode());
            DbUtils.bindText(database.pendingStmt2, 5, item.getPy());
            database.pendingStmt2.executeInsert();
        }
    }
}
