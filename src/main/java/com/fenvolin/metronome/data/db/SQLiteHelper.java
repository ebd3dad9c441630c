/*
 * Creates and versions the SQLite file that DbSQLHandle reads and writes, with four tables:
 * local_guitar, local_message, local_score and local_collect.
 */
package com.fenvolin.metronome.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "guitar.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already hold an
     * older version of the file.
     */
    private static final int VERSION = 3;

    public SQLiteHelper(Context context)
    {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS local_guitar(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name varchar(30), " +
                "path varchar(30), " +
                "count int(6), " +
                "is_new int(2))");
        db.execSQL("CREATE TABLE IF NOT EXISTS local_message(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "msg varchar(30), " +
                "time varchar(20), " +
                "is_new int(2))");
        db.execSQL("CREATE TABLE IF NOT EXISTS local_score(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "score int(6), " +
                "type varchar(200), " +
                "time varchar(20))");
        db.execSQL("CREATE TABLE IF NOT EXISTS local_collect(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name varchar(30), " +
                "author varchar(30), " +
                "path varchar(30))");

    }

    /**
     * The only table dropped is Log_Search, which onCreate does not create. The IF NOT EXISTS
     * clauses then add any missing tables but leave the columns of existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP table if exists Log_Search");
        onCreate(db);
    }


}
