/*
 * Shows one already-answered question read-only. onCreate reads the question, four options, the
 * correct answer and the user's answer from intent extras, colours the option equal to the correct
 * answer, colours the user's option differently when it is not the correct one, sets the matching
 * correct or wrong text, and disables every radio button. Banner and interstitial ads are built
 * only when the shared "isAdsDisabled" preference, written by UpgradeActivity, is false; the back
 * key and the toolbar up button both pass through onBackPressed, which may show the interstitial.
 */
package info.pce.exam;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import info.test.psv.R;

public class ReviewActivity extends AppCompatActivity {

    private TextView questionCountText;
    private TextView questionText;
    private RadioButton optionARadio;
    private RadioButton optionBRadio;
    private RadioButton optionCRadio;
    private RadioButton optionDRadio;
    private Button nextButton;
    private TextView showAnswerText;
    private Toolbar toolbar;
    private AdView bannerAdView;
    InterstitialAd interstitialAd;
    private FrameLayout adContainer;
    private boolean adsDisabled;

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner;
     * a 1080-pixel width at density 2.625 gives 411.43, truncated to 411.
     */
    private AdSize computeAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = computeAdSize();
        this.bannerAdView.setAdSize(adSize);
        this.bannerAdView.loadAd(adRequest);
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        this.interstitialAd.loadAd(adRequest);
    }

    /**
     * Hides the question counter and the previous and next buttons, leaving only the question, its
     * options and the answer text on screen.
     */
    public void initViews() {

        questionCountText = this
                .findViewById(R.id.tvNumberOfQuestions);
        questionText = this.findViewById(R.id.tvQuestion);
        optionARadio = this.findViewById(R.id.radio0);
        optionBRadio = this.findViewById(R.id.radio1);
        optionCRadio = this.findViewById(R.id.radio2);
        optionDRadio = this.findViewById(R.id.radio3);

        showAnswerText = this.findViewById(R.id.showanswer);
        nextButton = this.findViewById(R.id.btnNext);
        Button prevButton = this.findViewById(R.id.btnPrev);

        questionCountText.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        prevButton.setVisibility(View.GONE);

    }

    @Override
    public void onBackPressed() {
        // interstitialAd is only built in onCreate when adsDisabled is false, so this test keeps
        // the null field from being used.
        if(!this.adsDisabled) {
            // The interstitial is shown only when interstitialAd.isLoaded() holds; super.onBackPressed
            // runs either way.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_concept);

        // Same preferences file and key that UpgradeActivity.disableAds writes after a purchase.
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        adsDisabled = prefs.getBoolean("isAdsDisabled", false);

        adContainer = this.findViewById(R.id.adView);
        if(adsDisabled){
            adContainer.setVisibility(View.GONE);
        }else {
            this.bannerAdView = new AdView(this);
            this.bannerAdView.setAdUnitId(this.getString(R.string.ad_id));
            adContainer.addView(bannerAdView);
            loadBannerAd();
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            loadInterstitialAd();
        }

        toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();

        // answA to answD must be non-null because equals is called on them below. answer and
        // answered may be null, which simply matches nothing.
        Bundle extras = getIntent().getExtras();
        String question = extras.getString("question");
        String answA = extras.getString("optA");
        String answB = extras.getString("optB");
        String answC = extras.getString("optC");
        String answD = extras.getString("optD");
        String answer = extras.getString("answer");
        String answered = extras.getString("answered");

        questionText.setText(Html.fromHtml(question));
        optionARadio.setText(Html.fromHtml(answA));
        optionBRadio.setText(Html.fromHtml(answB));
        optionCRadio.setText(Html.fromHtml(answC));
        optionDRadio.setText(Html.fromHtml(answD));

        // The correct text is set only when the user's answer equals the correct answer and both
        // equal one of the four options; an answer matching no option leaves the text as laid out.
        if ((answA.equals(answer) && answA.equals(answered)) || (answB.equals(answer) && answB.equals(answered)) || (answC.equals(answer) && answC.equals(answered)) || (answD.equals(answer) && answD.equals(answered)))
        {

            showAnswerText.setText(Html.fromHtml(getString(R.string.correct)));

        }

        // The else-if chain colours only the first option equal to the answer, so when two options
        // share the same text only the earlier one is marked.
        if (answA.equals(answer)) {

            optionARadio.setBackgroundColor(Color.parseColor("#4caf50"));

        } else if (answB.equals(answer)) {

            optionBRadio.setBackgroundColor(Color.parseColor("#4caf50"));

        } else if (answC.equals(answer)) {

            optionCRadio.setBackgroundColor(Color.parseColor("#4caf50"));

        } else if (answD.equals(answer)) {

            optionDRadio.setBackgroundColor(Color.parseColor("#4caf50"));
        }

        // Example: with answer equal to optB and answered equal to optD, B keeps the colour set
        // above while D gets this colour and the wrong text. If answered is null or equals the
        // answer, no option is marked here.
        if (answA.equals(answered) && !answA.equals(answer)) {

            showAnswerText.setText(Html.fromHtml(getString(R.string.wrong)));
            optionARadio.setBackgroundColor(Color.parseColor("#f44336"));

        } else if (answB.equals(answered) && !answB.equals(answer)) {

            showAnswerText.setText(Html.fromHtml(getString(R.string.wrong)));
            optionBRadio.setBackgroundColor(Color.parseColor("#f44336"));

        } else if (answC.equals(answered) && !answC.equals(answer)) {

            showAnswerText.setText(Html.fromHtml(getString(R.string.wrong)));
            optionCRadio.setBackgroundColor(Color.parseColor("#f44336"));

        } else if (answD.equals(answered) && !answD.equals(answer)) {

            showAnswerText.setText(Html.fromHtml(getString(R.string.wrong)));
            optionDRadio.setBackgroundColor(Color.parseColor("#f44336"));
        }

        // Disabling every child keeps the colours visible while stopping any option from being
        // selected.
        RadioGroup radioGroup = this.findViewById(R.id.radioGroup1);
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // toolbar up button clicked; go back
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
