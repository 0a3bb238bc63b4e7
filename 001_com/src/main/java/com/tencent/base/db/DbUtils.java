package com.tencent.base.db;

import android.database.sqlite.SQLiteDatabase;

public class DbUtils {

    /**
     * Ends the transaction begun on the database, if one is open; a failure to end it is only
     * printed.
     */
    public static void endTransaction(SQLiteDatabase database) {
        if (database == null) return;
        try {
            if (database.inTransaction()) {
                database.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
