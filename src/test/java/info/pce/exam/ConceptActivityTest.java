/*
 * Plays set 1, four questions, through the set screen under Robolectric, checking the colours and
 * feedback after each pick, the score and picks handed to the result screen, how back behaves with
 * and without the upgrade, when the interstitial shows, bookmarks from the menu, and the
 * dictionary dialog's links. Every startSet builds a new screen while preferences and database
 * rows written earlier in the same test stay in place.
 */
package info.pce.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.gms.ads.AdListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import info.test.psv.R;

public class ConceptActivityTest extends AppHarness {
    private ConceptActivity set;

    /**
     * Each call builds a new screen; saved progress and rows from earlier in the test carry over
     * to it.
     */
    private void startSet(String name) {
        set = start(ConceptActivity.class, new Intent().putExtra("set", name));
    }

    private RadioButton option(int index) {
        return set.findViewById(OPTIONS[index]);
    }

    private void pick(int index) {
        option(index).performClick();
    }

    private void next() {
        set.findViewById(R.id.btnNext).performClick();
    }

    private void prev() {
        set.findViewById(R.id.btnPrev).performClick();
    }

    /**
     * Opens the statistics database through the current screen, so it sees the rows that screen
     * wrote.
     */
    private QuestionDao stats() {
        return new QuestionDao(new StatDatabaseHelper(set));
    }

    @Test
    public void takingASetScoresRecordsMistakesAndEndsInTheResult() {
        startSet("1");
        assertEquals("Question 1 of 4", text(set, R.id.tvNumberOfQuestions));
        next();
        assertEquals("nothing picked: next stays", "Question 1 of 4", text(set, R.id.tvNumberOfQuestions));
        // A wrong pick on question 1: option A, the answer, turns green, the pick red, and the
        // other options are locked.
        pick(1);
        assertEquals(GREEN, colour(option(0)));
        assertEquals(RED, colour(option(1)));
        assertEquals("Wrong!", text(set, R.id.showanswer));
        assertFalse(option(2).isEnabled());
        next();
        assertEquals("Question 2 of 4", text(set, R.id.tvNumberOfQuestions));
        // The count comes back as text, "1" after the first miss.
        assertEquals("1", stats().getAllMistakes().get(0).getMistakeCount());
        pick(1);
        assertEquals(GREEN, colour(option(1)));
        assertEquals("Correct!", text(set, R.id.showanswer));
        next();
        pick(2);
        next();
        pick(3);
        next();
        Intent result = nextStarted();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(3, result.getIntExtra("score", -1));
        assertEquals(4, result.getIntExtra("totalQs", -1));
        // Score 3 of 4: only question 1 was wrong, and the list holds the picked texts in question
        // order.
        assertEquals(Arrays.asList("Ali", "saya", "buku-buku", "rendah"), result.getStringArrayListExtra("myAnsList"));
        assertTrue(set.isFinishing());

        // Missing the same question in a new run keeps one row and raises its count from 1 to 2.
        startSet("1");
        pick(1);
        next();
        assertEquals(1, stats().getAllMistakes().size());
        assertEquals("2", stats().getAllMistakes().get(0).getMistakeCount());
    }

    @Test
    public void prevAndNextShowTheEarlierAnswersWithTheirColours() {
        startSet("1");
        pick(1);
        next();
        pick(1);
        next();
        prev();
        assertEquals("Question 2 of 4", text(set, R.id.tvNumberOfQuestions));
        assertEquals(GREEN, colour(option(1)));
        assertEquals("Correct!", text(set, R.id.showanswer));
        assertFalse(option(0).isEnabled());
        prev();
        assertEquals("Question 1 of 4", text(set, R.id.tvNumberOfQuestions));
        assertEquals(GREEN, colour(option(0)));
        assertEquals(RED, colour(option(1)));
        assertEquals("Wrong!", text(set, R.id.showanswer));
        next();
        assertEquals("Question 2 of 4", text(set, R.id.tvNumberOfQuestions));
        assertEquals(GREEN, colour(option(1)));
        next();
        assertEquals("Question 3 of 4", text(set, R.id.tvNumberOfQuestions));
        // An unseen question has no background colour, so colour gives 0, with open options and no
        // feedback.
        assertEquals(0, colour(option(2)));
        assertTrue(option(2).isEnabled());
        assertEquals("", text(set, R.id.showanswer));
        // A pick on the newest question is not kept when moving back; coming forward asks it
        // again, and the later pick of option A is the one scored.
        pick(2);
        prev();
        next();
        assertTrue("the newest question is asked again", option(0).isEnabled());
        pick(0);
        next();
        pick(3);
        next();
        Intent result = nextStarted();
        // Trace: question 1 wrong, 2 right, 3 wrong with bukuan, 4 right, giving 2.
        assertEquals("the second pick counts", 2, result.getIntExtra("score", -1));
        assertEquals(Arrays.asList("Ali", "saya", "bukuan", "rendah"), result.getStringArrayListExtra("myAnsList"));
    }

    @Test
    public void withAdsBackPastTheFirstQuestionAsksBeforeLeaving() {
        startSet("1");
        set.onBackPressed();
        assertTrue("the first question leaves at once", set.isFinishing());

        startSet("1");
        pick(0);
        next();
        // Past question 1 without the upgrade, back opens a dialog and the screen stays.
        set.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave this set?", shadowOf(dialog).getTitle().toString());
        assertFalse(set.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dialog button clicks run through the main looper, so it is idled before reading what was
        // started.
        idle();
        assertEquals(UpgradeActivity.class.getName(), nextStarted().getComponent().getClassName());
        set.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(set.isFinishing());
        // Leaving without the upgrade stores no progress for set 1.
        assertFalse(prefs().contains("answerSet@1"));
    }

    @Test
    public void withTheUpgradeBackSavesTheProgressAndTheSetResumes() {
        upgrade();
        startSet("1");
        pick(0);
        next();
        pick(0);
        next();
        pick(3);
        set.onBackPressed();
        assertEquals("Progress saved", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());

        startSet("1");
        // Resumes on question 3 after two answered ones, and question 2 keeps its colours: the
        // pick A red, the answer B green.
        assertEquals("Question 3 of 4", text(set, R.id.tvNumberOfQuestions));
        prev();
        assertEquals(RED, colour(option(0)));
        assertEquals(GREEN, colour(option(1)));
        next();
        pick(2);
        next();
        pick(3);
        next();
        Intent result = nextStarted();
        // Score 3: only question 2, picked dia, was wrong.
        assertEquals(3, result.getIntExtra("score", -1));
        assertEquals(Arrays.asList("kucing", "dia", "buku-buku", "rendah"), result.getStringArrayListExtra("myAnsList"));
        assertFalse("a finished set starts afresh", prefs().contains("answerSet@1"));
    }

    @Test
    public void withAdsTheInterstitialShowsOnThe20thAdvance() {
        // The stored use count starts at 18: the first advance brings it to 19 with no ad, the
        // second to 20, where the interstitial shows.
        prefs().edit().putInt("appUsedCount", 18).commit();
        startSet("1");
        // An array lets the anonymous listener change the count; it counts onAdClosed calls.
        final int[] shown = {0};
        set.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                shown[0]++;
            }
        });
        pick(0);
        next();
        assertEquals(0, shown[0]);
        pick(1);
        next();
        assertEquals(1, shown[0]);
    }

    @Test
    public void bookmarksAreAddedAndRemovedWithTheUpgradeOnly() {
        startSet("1");
        // Without the upgrade both menu items lead to the upgrade screen and nothing is stored.
        shadowOf(set).clickMenuItem(R.id.addbook);
        assertEquals(UpgradeActivity.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(set).clickMenuItem(R.id.deletebook);
        assertEquals(UpgradeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, stats().getAllBookmarks().size());

        upgrade();
        startSet("1");
        shadowOf(set).clickMenuItem(R.id.addbook);
        assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
        // The stored bookmark is question 1, whose answer is kucing.
        assertEquals("kucing", stats().getAllBookmarks().get(0).getAnswer());
        // The menu change is posted to the main looper, so it is idled before the items'
        // visibility is read.
        idle();
        Toolbar toolbar = set.findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.addbook).isVisible());
        assertTrue(toolbar.getMenu().findItem(R.id.deletebook).isVisible());
        shadowOf(set).clickMenuItem(R.id.deletebook);
        assertEquals("Bookmark removed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stats().getAllBookmarks().size());
        idle();
        assertTrue(toolbar.getMenu().findItem(R.id.addbook).isVisible());
    }

    private AlertDialog openDictionary() {
        shadowOf(set).clickMenuItem(R.id.dict);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Finds the clickable span whose text equals the word, clicks it as a tap would, and returns
     * the intent that click started; no such span fails the test.
     */
    private Intent lookUp(AlertDialog dictionary, String word) {
        TextView words = dictionary.findViewById(R.id.tvDict);
        Spanned text = (Spanned) words.getText();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (word.equals(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString())) {
                link.onClick(words);
                return nextStarted();
            }
        }
        throw new AssertionError("no link on " + word + " in " + text);
    }

    @Test
    public void theDictionaryLinksEachWordToTheChosenDictionary() {
        startSet("1");
        AlertDialog dictionary = openDictionary();
        // The dialog text holds the current question with its lettered options.
        assertTrue(((TextView) dictionary.findViewById(R.id.tvDict)).getText().toString().contains("D. Sungai Pahang"));
        // The Chinese dictionary is the default, and a tapped word goes into the query of a view
        // intent.
        Intent chinese = lookUp(dictionary, "Melaka");
        assertEquals(Intent.ACTION_VIEW, chinese.getAction());
        assertTrue(chinese.getDataString(), chinese.getDataString().contains("ekamus.info/index.php?q=Melaka&"));
        Switch zh = dictionary.findViewById(R.id.switchChi);
        Switch en = dictionary.findViewById(R.id.switchEng);
        assertTrue(zh.isChecked() && !en.isChecked());
        // The two switches exclude each other, and the choice is stored under zhSearch.
        en.setChecked(true);
        assertFalse(zh.isChecked());
        assertFalse(prefs().getBoolean("zhSearch", true));
        assertEquals("http://dictionary.example/csvsearch.pl?field1=kucing", lookUp(dictionary, "kucing").getDataString());
        TextView hint = dictionary.findViewById(R.id.tvSearch);
        // Tapping the hint hides it, and the next opening of the dialog keeps it hidden.
        hint.performClick();
        assertEquals(View.GONE, hint.getVisibility());

        // Once a browser package is installed, a link opens as a custom tab carrying a session
        // extra, and the English choice persists across openings.
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        shadowOf(set.getPackageManager()).installPackage(chrome);
        dictionary = openDictionary();
        assertEquals(View.GONE, dictionary.findViewById(R.id.tvSearch).getVisibility());
        assertTrue(((Switch) dictionary.findViewById(R.id.switchEng)).isChecked());
        Intent tab = lookUp(dictionary, "Ali");
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertEquals("http://dictionary.example/csvsearch.pl?field1=Ali", tab.getDataString());
    }
}
