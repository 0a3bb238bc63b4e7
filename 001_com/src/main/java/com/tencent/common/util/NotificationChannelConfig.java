package com.tencent.common.util;

import android.database.sqlite.SQLiteDatabase;

import com.tencent.base.db.DbUtils;

public class NotificationChannelConfig {

    /**
     * Ends the write's transaction, then closes the database; the helper opens it again on the
     * next write.
     */
    public static void closeDatabase(SQLiteDatabase database) {
        if (database == null) return;
        DbUtils.endTransaction(database);
        try {
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
