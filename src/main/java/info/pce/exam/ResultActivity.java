/*
 * Shows the score of a finished question set, judges pass or fail, and lets the user close the
 * screen or open ViewAnswerActivity with the answers given. Score, total, answer list and set name
 * come from the launching intent's extras. When ads are on, a banner is shown and an interstitial
 * is loaded up front. The interstitial is reloaded after each close and shown when the user leaves
 * through back or the toolbar up arrow.
 */
package info.pce.exam;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import info.test.psv.R;

import java.util.ArrayList;

public class ResultActivity
    extends AppCompatActivity {
    private FrameLayout adContainer;
    private AdView adView;
    private boolean adsDisabled;
    private String setName;
    private Toolbar toolbar;

    ArrayList<String> myAnswers = new ArrayList<>();
    /**
     * Created only in onCreate's ads-on branch.
     */
    InterstitialAd interstitialAd;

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

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
            .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Reads the flag fresh instead of using the field, and shows the interstitial only when the
     * flag is unset. Leaving goes ahead either way. The done button calls finish() directly, so it
     * does not pass through here.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        boolean adsDisabled = settings.getBoolean("isAdsDisabled", false);
        if (!adsDisabled) {
            interstitialAd.show();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        adsDisabled = settings.getBoolean("isAdsDisabled", false);
        adContainer = findViewById(R.id.adView);

        if (adsDisabled) {
            adContainer.setVisibility(View.GONE);
        } else {
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.ad_id));
            adContainer.addView(adView);
            loadBannerAd();
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            // Reloading after each close keeps an ad ready for the next back press.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    loadInterstitialAd();
                }
            });
            loadInterstitialAd();
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView textAnsweredInfo = findViewById(R.id.tvAnsweredInfo);
        TextView textResult = findViewById(R.id.textResult);
        Bundle extras = getIntent().getExtras();
        // Bundle getters return 0 for a missing number, so a missing score and total show as 0/0
        // and count as a fail.
        int score = extras.getInt("score");
        int totalQuestions = extras.getInt("totalQs");
        myAnswers = extras.getStringArrayList("myAnsList");
        setName = extras.getString("set");
        textAnsweredInfo.setText(score + "/" + totalQuestions);
        String color;

        // 48 correct answers are needed to pass
        if (score >= 48) {
            // Only the score is compared; the total plays no part. For example, 48 passes and 47
            // fails.
            textResult.setText(getString(R.string.pass));
            color = "#4caf50";
        } else {
            textResult.setText(getString(R.string.failed));
            color = "#f44336";
        }

        // Parses the chosen hex string into the colour for the pass or fail text.
        textResult.setTextColor(Color.parseColor(color));
        Button donebtn = findViewById(R.id.btnDone);
        donebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResultActivity.this.finish();
            }
        });
        Button viewbtn = findViewById(R.id.btnViewAnswer);
        viewbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the given answers and the set name so ViewAnswerActivity can show them.
                Intent intent = new Intent(ResultActivity.this, ViewAnswerActivity.class);
                intent.putStringArrayListExtra("myAnsList", myAnswers);
                intent.putExtra("set", setName);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Routed through onBackPressed so the up arrow also shows the interstitial.
            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the flag so a purchase made elsewhere hides the banner when this screen returns.
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        adsDisabled = settings.getBoolean("isAdsDisabled", false);
        adContainer = findViewById(R.id.adView);

        if (adsDisabled) {
            adContainer.setVisibility(View.GONE);
        }
    }
}
