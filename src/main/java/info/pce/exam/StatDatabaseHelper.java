/*
 * Creates the "stat" database with a wrong table, whose rows also carry an integer mistake column,
 * and a bookmark table of question, answer and four options. onUpgrade reruns onCreate, whose IF
 * NOT EXISTS clauses leave existing tables and rows untouched.
 */
package info.pce.exam;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StatDatabaseHelper extends SQLiteOpenHelper {

    private static String DB_NAME = "stat" ;

    public StatDatabaseHelper(Context context) {
        super(context, DB_NAME , null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_WRONG_TABLE = "CREATE TABLE IF NOT EXISTS wrong ( _id INTEGER PRIMARY KEY AUTOINCREMENT, question TEXT, answer TEXT, opta TEXT, optb TEXT, optc TEXT, optd TEXT, mistake INTEGER )";
        db.execSQL(CREATE_WRONG_TABLE);
        String CREATE_BOOKMARK_TABLE = "CREATE TABLE IF NOT EXISTS bookmark ( _id INTEGER PRIMARY KEY AUTOINCREMENT, question TEXT, answer TEXT, opta TEXT, optb TEXT, optc TEXT, optd TEXT )";
        db.execSQL(CREATE_BOOKMARK_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
