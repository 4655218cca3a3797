/*
 * Wraps two tables of one StatDatabaseHelper with the same question, answer and four option
 * columns; wrong also keeps a running mistake count. Lookups, updates and deletes match on the
 * exact question text, so they touch every row with that text. Both list methods go through
 * readQuestions, which expects seven columns in a fixed order.
 */
package info.pce.exam;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes StatDatabaseHelper's tables: wrong, the wrongly answered questions with their
 * counts, and bookmark, the bookmarked questions. A question is found by its text.
 */
public class QuestionDao {
    private final StatDatabaseHelper helper;

    public QuestionDao(StatDatabaseHelper helper) {
        this.helper = helper;
    }

    /** How often the question was answered wrongly; 0 when it is not recorded. */
    public int getMistakeCount(String question) {
        // An empty cursor makes moveToFirst false, giving 0; the cursor is closed in finally even
        // when reading throws.
        Cursor cursor = helper.getReadableDatabase().rawQuery(
            "SELECT mistake FROM wrong WHERE question = ?", new String[]{question});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Inserts a fresh row with no check for an existing one; a repeat miss goes through
     * updateMistake instead, and the set tests see one row with count 2 after two misses.
     */
    public void addWrongQuestion(String question, String answer, String optA, String optB,
                                 String optC, String optD, int mistake) {
        ContentValues values = questionValues(question, answer, optA, optB, optC, optD);
        values.put("mistake", mistake);
        helper.getWritableDatabase().insert("wrong", null, values);
    }

    public void updateMistake(String question, int mistake) {
        ContentValues values = new ContentValues();
        values.put("mistake", mistake);
        // Sets the count outright rather than adding to it; a text with no row changes nothing.
        helper.getWritableDatabase().update("wrong", values, "question = ?", new String[]{question});
    }

    /** The recorded mistakes in the order they were first made, each with its count. */
    public List<Question> getAllMistakes() {
        return readQuestions("SELECT question, answer, opta, optb, optc, optd, mistake FROM wrong ORDER BY _id");
    }

    public boolean isBookmarked(String question) {
        Cursor cursor = helper.getReadableDatabase().rawQuery(
            "SELECT _id FROM bookmark WHERE question = ?", new String[]{question});
        try {
            // True as soon as one row matches; the cursor is closed before the result leaves.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void addBookmark(String question, String answer, String optA, String optB,
                            String optC, String optD) {
        helper.getWritableDatabase().insert("bookmark", null,
            questionValues(question, answer, optA, optB, optC, optD));
    }

    public void removeBookmark(String question) {
        helper.getWritableDatabase().delete("bookmark", "question = ?", new String[]{question});
    }

    /** The bookmarked questions in the order they were added. */
    public List<Question> getAllBookmarks() {
        // NULL fills the seventh column so readQuestions can read index 6 for both tables; a
        // bookmark's mistake count is then null.
        return readQuestions("SELECT question, answer, opta, optb, optc, optd, NULL FROM bookmark ORDER BY _id");
    }

    /**
     * The keys must match the column names of both tables, which share this layout.
     */
    private static ContentValues questionValues(String question, String answer, String optA,
                                                String optB, String optC, String optD) {
        ContentValues values = new ContentValues();
        values.put("question", question);
        values.put("answer", answer);
        values.put("opta", optA);
        values.put("optb", optB);
        values.put("optc", optC);
        values.put("optd", optD);
        return values;
    }

    private List<Question> readQuestions(String query) {
        List<Question> questions = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery(query, null);
        try {
            // The cursor starts before the first row, so moveToNext visits each row once; no rows
            // give an empty list, never null.
            while (cursor.moveToNext()) {
                Question question = new Question();
                question.setQuestion(cursor.getString(0));
                question.setAnswer(cursor.getString(1));
                question.setOptionA(cursor.getString(2));
                question.setOptionB(cursor.getString(3));
                question.setOptionC(cursor.getString(4));
                question.setOptionD(cursor.getString(5));
                question.setMistake(cursor.getString(6));
                questions.add(question);
            }
        } finally {
            cursor.close();
        }
        return questions;
    }
}
