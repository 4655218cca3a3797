/*
 * Checks the start screen under Robolectric: its guide page, banner and buy button, the about
 * dialog, where each link scheme on the guide page leads, back through the page history, and the
 * bookmark menu item behind the upgrade. Links are fed straight to the page's WebViewClient, the
 * path a tap on them takes.
 */
package info.pce.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import info.test.psv.R;

public class MainActivityTest extends AppHarness {

    private MainActivity main;
    private WebView web;

    private void startMain() {
        main = start(MainActivity.class, new Intent());
        web = main.findViewById(R.id.guideView);
    }

    /**
     * Calls the page client's shouldOverrideUrlLoading directly and ignores what it returns.
     */
    private void open(String url) {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void startShowsTheGuidePageWithToolbarBannerAndBuyButton() {
        startMain();
        assertEquals("file:///android_asset/index.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("Exam Practice", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        // One banner view sits in the adView frame when there is no upgrade.
        assertEquals(1, ((FrameLayout) main.findViewById(R.id.adView)).getChildCount());
        main.findViewById(R.id.buyButton).performClick();
        assertEquals(UpgradeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheNameVersionAndPrivacyLink() {
        startMain();
        shadowOf(main).clickMenuItem(R.id.about);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exam Practice", shadowOf(dialog).getTitle().toString());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The message begins with the version line and carries the privacy link text.
        assertTrue(message, message.startsWith("Version 1.6") && message.contains("Privacy Policy"));
    }

    @Test
    public void guideLinksOpenTheirScreens() {
        startMain();
        // ques:N opens set N, passing N as a string extra.
        open("ques:1");
        Intent set = nextStarted();
        assertEquals(ConceptActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("1", set.getStringExtra("set"));
        open("mist:");
        assertEquals(MistakeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // more: opens BuyMore, while en: and zh: open BuyEnglish with the matching lang extra, as
        // neither section is owned here.
        open("more:3");
        assertEquals(BuyMore.class.getName(), nextStarted().getComponent().getClassName());
        open("en:");
        assertEquals("en", nextStarted().getStringExtra("lang"));
        open("zh:");
        Intent zh = nextStarted();
        assertEquals(BuyEnglish.class.getName(), zh.getComponent().getClassName());
        assertEquals("zh", zh.getStringExtra("lang"));
        // share: wraps a send intent in a chooser whose text carries the app's package id.
        open("share:");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=info.test.psv"));
        // Any other URL goes to a view intent rather than being loaded in the page.
        open("https://www.example.com/");
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/", browser.getDataString());
    }

    @Test
    public void backKeyGoesBackInThePageHistory() {
        // Owning the English product and opening its purchase screen first sets the key the start
        // screen reads, so en: then loads the English page instead of the purchase screen.
        own("info.test.psv.en", 1);
        start(BuyEnglish.class, new Intent().putExtra("lang", "en"));
        startMain();
        ShadowWebView page = shadowOf(web);
        // Entries are pushed by hand so the page has a history for the back key to go through.
        page.pushEntryToHistory(page.getLastLoadedUrl());
        open("en:");
        assertEquals("file:///android_asset/index_en.html", page.getLastLoadedUrl());
        page.pushEntryToHistory(page.getLastLoadedUrl());
        // Back goes back once in the page and lands on the guide's start page.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, page.getGoBackInvocations());
        assertEquals("file:///android_asset/index.html", web.getOriginalUrl());
    }

    @Test
    public void bookmarksOpenOnlyWithTheUpgrade() {
        startMain();
        shadowOf(main).clickMenuItem(R.id.bookmarked_words);
        assertEquals(UpgradeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // After the upgrade the screen is started again; it hides the banner and buy button and
        // opens the bookmarks.
        upgrade();
        startMain();
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.buyButton).getVisibility());
        shadowOf(main).clickMenuItem(R.id.bookmarked_words);
        assertEquals(BookActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
