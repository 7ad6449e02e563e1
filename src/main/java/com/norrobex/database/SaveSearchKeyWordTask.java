package com.norrobex.database;

import com.norrobex.search.SearchKeyWordItem;

import java.util.List;

/**
 * Adds the keywords to the SearchKeyWord table; BookDatabase runs it inside one transaction.
 */
class SaveSearchKeyWordTask implements Runnable {

    private final BookDatabase database;
    private final List<SearchKeyWordItem> items;

    SaveSearchKeyWordTask(BookDatabase database, List<SearchKeyWordItem> items) {
        this.database = database;
        this.items = items;
    }

    @Override
    public void run() {
        if (items == null) {
            return;
        }
        if (database.pendingStmt1 == null) {
            database.pendingStmt1 = database.db.compileStatement(
                    "INSERT INTO SearchKeyWord (name, flag, weight, code, py) VALUES (?,?,?,?,?)");
        }
        for (SearchKeyWordItem item : items) {
            DbUtils.bindText(database.pendingStmt1, 1, item.getName());
            database.pendingStmt1.bindLong(2, item.getFlag());
            database.pendingStmt1.bindLong(3, item.getWeight());
            database.pendingStmt1.bindLong(4, item.getCode());
            DbUtils.bindText(database.pendingStmt1, 5, item.getPy());
            database.pendingStmt1.executeInsert();
        }
    }
}
