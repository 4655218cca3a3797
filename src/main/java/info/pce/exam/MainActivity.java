/*
 * The main screen shows bundled HTML pages from the app's assets in a WebView. MainWebViewClient
 * turns special link prefixes into app actions: opening question sets, the mistake list, a share
 * sheet, or a purchase screen when the matching flag in "MyPrefsFile" is unset. The
 * "isAdsDisabled" flag is read in onCreate and again in onResume. It decides whether the banner ad
 * and the upgrade button appear, and which screen the bookmark menu item opens. The back key steps
 * through WebView history before it leaves the activity.
 */
package info.pce.exam;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import info.test.psv.R;

public class MainActivity
    extends AppCompatActivity {
    private WebView guideWebView;
    private Button buyButton;
    private FrameLayout adContainer;
    private AdView adView;
    private boolean adsDisabled;
    private Toolbar toolbar;

    /**
     * The message is HTML that contains a link. The movement method is set on the message view
     * after show(), when the dialog's views exist, so the link can be tapped.
     */
    private void showAboutDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
            .setPositiveButton(android.R.string.ok, null)
            .setIcon(R.drawable.ic_launcher)
            .setTitle(getString(R.string.app_name))
            .setMessage(
                Html.fromHtml(
                    "Version 1.6<br><br><a href=\"https://www.policy.example/privacy-policy/" +
                    "\">Privacy Policy</a>"))
            .create();

        alertDialog.show();

        TextView textView = alertDialog.findViewById(android.R.id.message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Banner width in dp is the pixel width divided by density, truncated. For example, 720 px at
     * density 2.0 gives 360.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder()
            .build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        adsDisabled = settings.getBoolean("isAdsDisabled", false);

        // Initialises the ads SDK before any banner is requested. The completion callback is left
        // empty.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        adContainer = findViewById(R.id.adView);
        buyButton = findViewById(R.id.buyButton);

        // With ads off, the upgrade button is hidden along with the banner; its click only opens
        // UpgradeActivity.
        if (adsDisabled) {
            adContainer.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
        } else {
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.ad_id));
            adContainer.addView(adView);
            loadBannerAd();
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        guideWebView = findViewById(R.id.guideView);
        guideWebView.setWebViewClient(new MainWebViewClient());
        // JavaScript runs in the bundled pages. The start page is index.html in the assets folder.
        guideWebView.getSettings().setJavaScriptEnabled(true);
        guideWebView.loadUrl("file:///android_asset/index.html");
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, UpgradeActivity.class));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While WebView history exists, back moves to the previous page. Only on the first page
        // does the key fall through and close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&
            guideWebView.canGoBack()) {
            guideWebView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The bookmark item opens BookActivity for upgraded users and the upgrade screen for everyone
     * else. The result of super is returned for every item, whether it was handled or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.about) {
            showAboutDialog();
        } else if (item.getItemId() == R.id.bookmarked_words) {
            if (adsDisabled) {
                startActivity(new Intent(this, BookActivity.class));
            } else {
                startActivity(new Intent(this, UpgradeActivity.class));
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rereads the flag so that coming back from a completed upgrade hides the banner and the
     * upgrade button without restarting the activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        adsDisabled = settings.getBoolean("isAdsDisabled", false);
        adContainer = findViewById(R.id.adView);

        if (adsDisabled) {
            adContainer.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
        }
    }


    /**
     * Sets the toolbar up arrow for each loaded page and routes link taps by prefix.
     */
    public class MainWebViewClient
        extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {

            // no back arrow on the index pages
            if (url.contains("index")){
                // The test is a substring match, so index_en.html and index_zh.html also count as
                // index pages and hide the arrow.
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            super.onPageFinished(view, url);
        }

        /**
         * Prefixes are checked in order. Each handled branch returns true so the WebView does not
         * load the link itself. The "http" prefix also matches https links, which open in an
         * outside viewer.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("http")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (url.startsWith("ques:")) {
                // Cuts off the five-character prefix, so "ques:set2" passes "set2" to
                // ConceptActivity as the set name.
                String set = url.substring(5);
                Intent intent = new Intent(MainActivity.this, ConceptActivity.class);
                intent.putExtra("set", set);
                MainActivity.this.startActivity(intent);
                return true;
            } else if (url.startsWith("mist:")) {
                Intent intent = new Intent(MainActivity.this, MistakeActivity.class);
                MainActivity.this.startActivity(intent);
                return true;
            } else if (url.startsWith("en:")) {
                SharedPreferences pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                boolean purchasedAllEn = pref.getBoolean("boughtEn", false);
                boolean purchasedMoreEn = pref.getBoolean("boughtMoreEn", false);
                boolean purchasedAll = pref.getBoolean("boughtAll", false);

                // English pages open when any one of the three flags is set. Only when all three
                // are false is BuyEnglish started with lang "en".
                if (!purchasedAllEn && !purchasedMoreEn && !purchasedAll) {
                    Intent intent = new Intent(MainActivity.this, BuyEnglish.class);
                    intent.putExtra("lang", "en");
                    MainActivity.this.startActivity(intent);
                } else {
                    view.loadUrl("file:///android_asset/index_en.html");
                }

                return true;
            } else if (url.startsWith("zh:")) {
                SharedPreferences pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                boolean purchasedAllZh = pref.getBoolean("boughtZh", false);

                // Chinese pages depend on the single "boughtZh" flag.
                if (purchasedAllZh) {
                    view.loadUrl("file:///android_asset/index_zh.html");
                } else {
                    Intent intent = new Intent(MainActivity.this, BuyEnglish.class);
                    intent.putExtra("lang", "zh");
                    MainActivity.this.startActivity(intent);
                }

                return true;
            } else if (url.startsWith("more:")) {
                SharedPreferences pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                boolean boughtMore = pref.getBoolean("boughtMore", false);

                // Extracts the set the same way as "ques:", but only when the "boughtMore" flag
                // that BuyMore writes is set. Without it, BuyMore opens and the set name is not
                // passed on.
                if (boughtMore) {
                    String set = url.substring(5);
                    Intent intent = new Intent(MainActivity.this, ConceptActivity.class);
                    intent.putExtra("set", set);
                    MainActivity.this.startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, BuyMore.class);
                    MainActivity.this.startActivity(intent);
                }

                return true;

            } else if (url.startsWith("share")) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareSubject = getString(R.string.app_name);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                String shareBody = getString(R.string.sharedes) + "\n";
                shareBody += "https://play.google.com/store/apps/details?id=info.test.psv";
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent,
                                                   getString(R.string.shareuse)));

                return true;
            } else {
                // Any other link loads in this same WebView.
                view.loadUrl(url);
                return false;
            }
        }
    }


}
