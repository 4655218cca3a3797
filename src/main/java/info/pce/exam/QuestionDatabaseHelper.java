/*
 * Serves quiz questions from a SQLite database that is replaced wholesale by a file bundled in the
 * app assets. onCreate and onUpgrade only raise flags; prepareDatabase opens the database to fire
 * them and, when either flag is set, closes the helper and overwrites the database file with the
 * asset copy. getQuestionsBySet and countQuestionsBySet then read the question table filtered by
 * its qset column.
 */
package info.pce.exam;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QuestionDatabaseHelper extends SQLiteOpenHelper {

    // Default database directory of the application.
    private static String DB_PATH = "/data/data/info.test.psv/databases/" ;

    private static String DB_NAME = "tatabahasa" ;

    /**
     * The constructor replaces this with the path the context reports for DB_NAME; because the
     * field is static, the most recently constructed helper's value is the one every instance
     * uses.
     */
    private static String dbFilePath = DB_PATH + DB_NAME;

    private static String oldDbFilePath = DB_PATH + "old_" + DB_NAME;

    private SQLiteDatabase database;

    private final Context context;

    private boolean created = false;

    private boolean upgraded = false;

    public QuestionDatabaseHelper(Context context) {

        // Version 12: opening a device file with a lower stored version makes the helper call
        // onUpgrade.
        super(context, DB_NAME, null, 12);

        this.context = context;

        dbFilePath = context.getDatabasePath(DB_NAME).getAbsolutePath();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        created = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgraded = true;
    }

    // Replaces the database file with the copy bundled in the assets
    private void copyDatabaseFromAssets()
            throws IOException {

        // Closing first releases the helper's open handle before the file under it is overwritten.
        close();

        // copyStream closes both the asset stream and the new output stream, so nothing here needs
        // closing afterwards.
        FileCopier.copyStream(context.getAssets().open(DB_NAME), new FileOutputStream(dbFilePath));

        // Open the copied database once and close it again
        SQLiteDatabase db = getWritableDatabase();

        db.close();
    }

    public List<Question> getQuestionsBySet(String set){
        List<Question> quesList = new ArrayList<Question>();
        // LIKE treats % and _ in set as wildcards, so the filter can match several sets;
        // String.valueOf turns a null set into the text "null".
        String selectQuery = "SELECT  * FROM question WHERE (qset LIKE ?) ";
        this.database = this.getReadableDatabase();
        Cursor cursor = this.database.rawQuery(selectQuery, new String[]{String.valueOf(set)});
        if (cursor.moveToFirst()) {
            do {
                Question quest = new Question();
                // Columns are read by position, so this relies on the question table's column
                // order: id, question, answer, options A to D, then mistake.
                quest.setId(cursor.getInt(0));
                quest.setQuestion(cursor.getString(1));
                quest.setAnswer(cursor.getString(2));
                quest.setOptionA(cursor.getString(3));
                quest.setOptionB(cursor.getString(4));
                quest.setOptionC(cursor.getString(5));
                quest.setOptionD(cursor.getString(6));
                quest.setMistake(cursor.getString(7));
                quesList.add(quest);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return quesList;
    }

    public void prepareDatabase(){

        // This open calls onCreate when the file is missing or onUpgrade when its version is
        // older, and those set the flags tested next.
        this.getWritableDatabase();

        if(created || upgraded) {

            try {
                copyDatabaseFromAssets();
            }
            catch(IOException e) {
                throw new Error("Error copying database");
            }
        } else if(upgraded) {

            try {
                FileCopier.copyFile(dbFilePath, oldDbFilePath);
                copyDatabaseFromAssets();
                SQLiteDatabase.openDatabase(oldDbFilePath, null, SQLiteDatabase.OPEN_READWRITE);
                SQLiteDatabase.openDatabase(dbFilePath, null, SQLiteDatabase.OPEN_READWRITE);
            }
            catch(IOException e) {
                throw new Error("Error copying database");
            }
        }

    }

    public int countQuestionsBySet(String set){
        String selectQuery = "SELECT  * FROM question WHERE (qset LIKE ?) ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(set)});
        // The count is the number of rows in a cursor over every matching row.
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }
}
