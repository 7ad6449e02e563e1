/*
 * Writes a list of search keywords as new SearchKeyWord rows: one insert statement, compiled on
 * first use and cached on the database object, is rebound and executed once per item.
 */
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
        // A null list does nothing; an empty list still compiles the statement but inserts no
        // rows.
        if (items == null) {
            return;
        }
        if (database.insertSearchKeyWordStmt == null) {
            database.insertSearchKeyWordStmt = database.db.compileStatement(
                    "INSERT INTO SearchKeyWord (name, flag, weight, code, py) VALUES (?,?,?,?,?)");
        }
        // Every parameter is rebound per item, so a null name or py becomes NULL rather than
        // keeping the previous row's value.
        for (SearchKeyWordItem item : items) {
            DbUtils.bindText(database.insertSearchKeyWordStmt, 1, item.getName());
            database.insertSearchKeyWordStmt.bindLong(2, item.getFlag());
            database.insertSearchKeyWordStmt.bindLong(3, item.getWeight());
            database.insertSearchKeyWordStmt.bindLong(4, item.getCode());
            DbUtils.bindText(database.insertSearchKeyWordStmt, 5, item.getPy());
            database.insertSearchKeyWordStmt.executeInsert();
        }
    }
}
