/*
 * Keeps one table of numbers stored as text, with an autoincrement ID, at schema version 1.
 * addData adds one row per call, and because nothing enforces uniqueness the same number can be
 * stored twice. An upgrade drops the table and recreates it.
 */
package com.velvovik.whatsapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps every number that the direct chat opened.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "numbers.db";
    static final String TABLE_NAME = "numbers";
    static final String COL_NUMBER = "number";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_NUMBER + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored number is lost on an upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Inserts the number, handed to SQLite as a parameter; false when the insert failed.
     */
    public boolean addData(String item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_NUMBER, item);
        // insert returns the new row ID or -1 on error; getWritableDatabase opens the database on
        // each call and runs onCreate the first time the file is made.
        return getWritableDatabase().insert(TABLE_NAME, null, contentValues) != -1;
    }
}
