/*
 * Opens a SQLite database under the given name at version 1 and, when the file is first created,
 * runs the stored schema string as one SQL statement.
 */
package com.dornelin.spacetime.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private String schema;

    public DatabaseHelper(Context context, String name, String schema) {
        super(context, name, null, 1);
        this.schema = schema;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(schema);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("");
    }
}
