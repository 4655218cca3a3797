/*
 * Drives the screens that follow a set under Robolectric: the result screen's pass or fail, the
 * answer list built from a set's picks, the mistake list filled through QuestionDao, and the
 * bookmark list, each ending in the review screen opened from a row. Each step into a new screen
 * reads the intent the last one started and builds that screen from it.
 */
package info.pce.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import info.test.psv.R;

/** The result, the answers of a set, the mistakes and the bookmarks, each down to ReviewActivity. */
public class AnswersTest extends AppHarness {
    /**
     * Set 1's picks with only the second one wrong, the same list a resumed run of set 1 produces
     * in ConceptActivityTest; the answer test relies on row 0 being right and row 1 wrong.
     */
    private static final ArrayList<String> ANSWERS =
        new ArrayList<>(Arrays.asList("kucing", "dia", "buku-buku", "rendah"));

    /**
     * Asks the adapter for a fresh row with no recycled view, so a row can be checked and clicked
     * without laying out or scrolling the list.
     */
    private static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.lvQsAns);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Opens the statistics database on the application, so rows written here are the ones screens
     * started afterwards read.
     */
    private static QuestionDao stats() {
        return new QuestionDao(new StatDatabaseHelper(RuntimeEnvironment.getApplication()));
    }

    /**
     * Totals 50 while the list holds four answers; only the score line and its colour are checked
     * from it.
     */
    private static Intent result(int score) {
        return new Intent().putExtra("score", score).putExtra("totalQs", 50)
            .putStringArrayListExtra("myAnsList", ANSWERS).putExtra("set", "1");
    }

    @Test
    public void theResultPassesFrom48AndLeadsToTheAnswers() {
        ResultActivity result = start(ResultActivity.class, result(47));
        assertEquals("47/50", text(result, R.id.tvAnsweredInfo));
        assertEquals("Fail", text(result, R.id.textResult));
        assertEquals(RED, ((TextView) result.findViewById(R.id.textResult)).getCurrentTextColor());

        ConceptActivity set = start(ConceptActivity.class, new Intent().putExtra("set", "2"));
        // Picks A, B, C, D in turn for all 50 questions; the 50/50 score that follows shows set
        // 2's answers run in that same cycle.
        for (int question = 0; question < 50; question++) {
            set.findViewById(OPTIONS[question % 4]).performClick();
            set.findViewById(R.id.btnNext).performClick();
        }
        result = follow(ResultActivity.class);
        assertEquals("50/50", text(result, R.id.tvAnsweredInfo));
        assertEquals("Pass", text(result, R.id.textResult));
        assertEquals(GREEN, ((TextView) result.findViewById(R.id.textResult)).getCurrentTextColor());
        result.findViewById(R.id.btnViewAnswer).performClick();
        Intent answers = nextStarted();
        assertEquals(ViewAnswerActivity.class.getName(), answers.getComponent().getClassName());
        ArrayList<String> picked = answers.getStringArrayListExtra("myAnsList");
        // Picks are kept as option texts, not letters, one entry per question.
        assertEquals(Arrays.asList("berlari", "riang", "bersih", "4"), picked.subList(0, 4));
        assertEquals(50, picked.size());
        assertEquals("2", answers.getStringExtra("set"));
        result.findViewById(R.id.btnDone).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void theAnswersMarkEachRowAndOpenTheReview() {
        // The question database is prepared first so set 1's questions exist when the answer
        // screen builds its rows.
        new QuestionDatabaseHelper(RuntimeEnvironment.getApplication()).prepareDatabase();
        ViewAnswerActivity answers = start(ViewAnswerActivity.class,
            new Intent().putStringArrayListExtra("myAnsList", ANSWERS).putExtra("set", "1"));
        View right = row(answers, 0);
        assertEquals(View.VISIBLE, right.findViewById(R.id.imgCorrect).getVisibility());
        assertEquals(View.GONE, right.findViewById(R.id.imgWrong).getVisibility());
        View wrong = row(answers, 1);
        assertEquals("Question 2", ((TextView) wrong.findViewById(R.id.tvQuestionsNo)).getText().toString());
        assertEquals(View.GONE, wrong.findViewById(R.id.imgCorrect).getVisibility());
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.imgWrong).getVisibility());
        wrong.findViewById(R.id.questans).performClick();

        ReviewActivity review = follow(ReviewActivity.class);
        assertEquals("Pilih kata ganti nama diri pertama.", text(review, R.id.tvQuestion));
        // The pick "dia" on option A is red and the answer "saya" on option B green; the options
        // are locked and review has no next button.
        assertEquals(RED, colour(review.findViewById(R.id.radio0)));
        assertEquals(GREEN, colour(review.findViewById(R.id.radio1)));
        assertEquals("Wrong!", text(review, R.id.showanswer));
        assertFalse(review.findViewById(R.id.radio1).isEnabled());
        assertEquals(View.GONE, review.findViewById(R.id.btnNext).getVisibility());
    }

    @Test
    public void theMistakesShowTheirCountsAndOpenTheReviewWithTheUpgradeOnly() {
        MistakeActivity mistakes = start(MistakeActivity.class, new Intent());
        assertEquals(View.VISIBLE, mistakes.findViewById(android.R.id.empty).getVisibility());
        assertEquals("No mistakes recorded yet.", text(mistakes, android.R.id.empty));
        stats().addWrongQuestion("Pilih kata kerja.", "berlari", "berlari", "cantik", "meja", "dengan", 1);
        // One row goes from count 1 to 3, and the label shows the updated value.
        stats().updateMistake("Pilih kata kerja.", 3);

        mistakes = start(MistakeActivity.class, new Intent());
        View mistake = row(mistakes, 0);
        assertEquals("Pilih kata kerja.", ((TextView) mistake.findViewById(R.id.tvQuestions)).getText().toString());
        assertEquals("Wrong 3x", ((TextView) mistake.findViewById(R.id.mist)).getText().toString());
        mistake.findViewById(R.id.questans).performClick();
        // Without the upgrade a tapped mistake leads to the upgrade screen instead of the review.
        assertEquals(UpgradeActivity.class.getName(), nextStarted().getComponent().getClassName());

        upgrade();
        mistakes = start(MistakeActivity.class, new Intent());
        row(mistakes, 0).findViewById(R.id.questans).performClick();
        ReviewActivity review = follow(ReviewActivity.class);
        assertEquals("meja", text(review, R.id.radio2));
        // Option A is green because the stored answer berlari is option A's text.
        assertEquals(GREEN, colour(review.findViewById(R.id.radio0)));
    }

    @Test
    public void theBookmarksListTheQuestionsAndOpenTheReview() {
        upgrade();
        BookActivity book = start(BookActivity.class, new Intent());
        assertEquals("No bookmarks yet.", text(book, android.R.id.empty));
        assertEquals(View.GONE, book.findViewById(R.id.adView).getVisibility());
        stats().addBookmark("Pilih kata adjektif.", "bersih", "rumah", "makan", "bersih", "kerana");

        // Started again because the list is read once in onCreate.
        book = start(BookActivity.class, new Intent());
        View bookmark = row(book, 0);
        assertEquals("Pilih kata adjektif.", ((TextView) bookmark.findViewById(R.id.tvQuestions)).getText().toString());
        ListView list = book.findViewById(R.id.lvQsAns);
        list.performItemClick(bookmark, 0, 0);
        ReviewActivity review = follow(ReviewActivity.class);
        assertEquals("Pilih kata adjektif.", text(review, R.id.tvQuestion));
        // The answer bersih is option C, so radio2 is green.
        assertEquals(GREEN, colour(review.findViewById(R.id.radio2)));
    }
}
