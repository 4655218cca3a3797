/*
 * Checks how the upgrade, BuyMore and BuyEnglish screens react to the test billing client. That
 * client answers every launched purchase flow with a cancel (response code 1) and reports only the
 * purchases a test has placed through own(). Each test starts an activity, then reads the latest
 * toast, the saved preference flags and view visibility. A purchase is placed before its activity
 * starts, so it is already listed when the screen's query runs on start. openOnMain feeds guide
 * links straight to the main screen's WebView client, to see which page or screen a bought or
 * unbought section leads to.
 */
package info.pce.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import info.test.psv.R;

/** The purchases through the billing stand-in: unpaid as it comes, paid only where a test says so. */
public class PurchaseTest extends AppHarness {

    /** Follows a guide link on a newly started main screen; returns the page it shows then. */
    private static String openOnMain(String url) {
        WebView web = start(MainActivity.class, new Intent()).findViewById(R.id.guideView);
        // Calls the client's override hook directly, as a tapped link would, instead of loading
        // the URL through the WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        // When the link opens another activity rather than a page, the result is whatever page was
        // loaded before, so callers then check the started intent instead.
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void unpaidTheUpgradeEndsCancelledAndTheAdsStay() {
        UpgradeActivity upgrade = start(UpgradeActivity.class, new Intent());
        upgrade.findViewById(R.id.buylay).performClick();
        // The billing client reports the cancel synchronously inside launchBillingFlow, so the
        // toast already exists when performClick returns.
        assertEquals("Purchase Canceled", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("isAdsDisabled", false));
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.buylay).getVisibility());
    }

    @Test
    public void paidTheUpgradeIsAcknowledgedAndTheAdsGo() {
        own("info.test.psv.removeads", Purchase.PurchaseState.PURCHASED);
        UpgradeActivity upgrade = start(UpgradeActivity.class, new Intent());
        // Index 0 is the only purchase placed in this test, and the client matches the
        // acknowledgement to it by purchase token.
        assertTrue(BillingClient.ownedPurchases.get(0).isAcknowledged());
        assertTrue(prefs().getBoolean("isAdsDisabled", false));
        assertEquals(View.GONE, upgrade.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, upgrade.findViewById(R.id.buylay).getVisibility());
        assertEquals("Purchased. Thank you!", text(upgrade, R.id.uplay));
        // A freshly started main screen must also hide its ad and buy button, which shows that the
        // flag persists through preferences.
        MainActivity main = start(MainActivity.class, new Intent());
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.buyButton).getVisibility());
    }

    @Test
    public void aPendingUpgradeOnlySaysSo() {
        own("info.test.psv.removeads", Purchase.PurchaseState.PENDING);
        UpgradeActivity upgrade = start(UpgradeActivity.class, new Intent());
        // A pending purchase only produces this toast; no flag is saved and the buy button stays.
        assertEquals("Purchase is Pending. Please complete Transaction", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("isAdsDisabled", false));
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.buylay).getVisibility());
    }

    @Test
    public void moreSetsAreBoughtThroughBuyMore() {
        BuyMore more = start(BuyMore.class, new Intent());
        assertEquals("Unlock more question sets.", text(more, R.id.uplay));
        more.findViewById(R.id.buylay).performClick();
        assertEquals("Purchase Canceled", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("boughtMore", false));

        own("info.test.psv.more", Purchase.PurchaseState.PURCHASED);
        more = start(BuyMore.class, new Intent());
        assertTrue(prefs().getBoolean("boughtMore", false));
        // Each product sets only its own preference key, so buying more sets leaves the ads in
        // place.
        assertFalse(prefs().getBoolean("isAdsDisabled", false));
        assertEquals("Purchased. Thank you!", text(more, R.id.uplay));
        openOnMain("more:3");
        ConceptActivity set = follow(ConceptActivity.class);
        assertEquals("Question 1 of 3", text(set, R.id.tvNumberOfQuestions));
    }

    @Test
    public void theSectionsAreBoughtThroughBuyEnglish() {
        BuyEnglish english = start(BuyEnglish.class, new Intent().putExtra("lang", "en"));
        assertEquals("Unlock the English section.", text(english, R.id.uplay));
        english.findViewById(R.id.buylay).performClick();
        assertEquals("Purchase Canceled", ShadowToast.getTextOfLatestToast());

        own("info.test.psv.en", Purchase.PurchaseState.PURCHASED);
        start(BuyEnglish.class, new Intent().putExtra("lang", "en"));
        assertTrue(prefs().getBoolean("boughtEn", false));
        // The English and Chinese sections keep separate flags, so buying one unlocks only that
        // one.
        assertFalse(prefs().getBoolean("boughtZh", false));
        // Once the section is bought, its link loads the section page instead of starting a
        // purchase screen.
        assertEquals("file:///android_asset/index_en.html", openOnMain("en:"));
        openOnMain("ques:en1");
        assertEquals("Question 1 of 3", text(follow(ConceptActivity.class), R.id.tvNumberOfQuestions));
        openOnMain("zh:");
        // The unbought Chinese link starts a screen whose lang extra names the section to sell.
        assertEquals("zh", nextStarted().getStringExtra("lang"));

        // The same BuyEnglish class sells the Chinese section, choosing the product and text from
        // the lang extra.
        BuyEnglish chinese = start(BuyEnglish.class, new Intent().putExtra("lang", "zh"));
        assertEquals("Unlock the Chinese section.", text(chinese, R.id.uplay));
        own("info.test.psv.zh", Purchase.PurchaseState.PURCHASED);
        start(BuyEnglish.class, new Intent().putExtra("lang", "zh"));
        assertTrue(prefs().getBoolean("boughtZh", false));
        assertEquals("file:///android_asset/index_zh.html", openOnMain("zh:"));
        openOnMain("ques:zh1");
        assertEquals("Question 1 of 3", text(follow(ConceptActivity.class), R.id.tvNumberOfQuestions));
    }
}
