/*
 * Lists every recorded wrong answer from the question database with a running number, the question
 * text and how many times it was missed. Rows are built once in onCreate into two parallel lists
 * in the same order: mistakes holds the Question objects and rows holds one map per question, so
 * the adapter's position indexes both. Tapping a row opens ReviewActivity with that question's
 * text, options and answer for upgraded users, and UpgradeActivity otherwise. The banner ad
 * follows the shared "isAdsDisabled" flag.
 */
package info.pce.exam;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import info.test.psv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MistakeActivity
    extends AppCompatActivity {
    public static String QUESTIONS_KEY = "questions";
    public static String ANSWER_KEY = "canswer";
    public static String MISTAKE_KEY = "mistake";
    private MistakeAdapter adapter;
    /**
     * Scratch reference reused by the build loop and by each row tap. It holds the last question
     * touched.
     */
    private Question currentMistake;
    private FrameLayout adContainer;
    private AdView adView;
    private boolean adsDisabled;
    private List<Question> mistakes;
    private QuestionDao mistakeStore;
    private ListView listView;
    private Toolbar toolbar;
    /**
     * One map per mistake, in the same order as mistakes. The adapter reads display text from
     * these maps and reads ReviewActivity's extras from mistakes.
     */
    ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
    HashMap<String, Object> row = new HashMap<String, Object>();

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mistake);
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
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = findViewById(R.id.lvQsAns);
        TextView emptyText = findViewById(android.R.id.empty);
        // Shown in place of the list when rows is empty, that is, when no mistakes are stored.
        listView.setEmptyView(emptyText);
        emptyText.setText(getString(R.string.empty_mistake));
        StatDatabaseHelper dbHelper = new StatDatabaseHelper(getBaseContext());
        mistakeStore = new QuestionDao(dbHelper);
        mistakes = mistakeStore.getAllMistakes();

        for (int i = 0; i < mistakes.size(); i++) {
            currentMistake = mistakes.get(i);
            // A fresh map on each pass is needed. Reusing one instance would make every row show
            // the last mistake.
            row = new HashMap<String, Object>();
            row.put(QUESTIONS_KEY, currentMistake.getQuestion());
            row.put(ANSWER_KEY, currentMistake.getAnswer());
            row.put(MISTAKE_KEY, currentMistake.getMistakeCount());
            rows.add(row);
        }

        this.adapter = new MistakeAdapter(this, R.layout.lists_mistake, rows);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rereading the flag lets a purchase made in UpgradeActivity take effect on return. The banner
     * hides, and row taps, which check adsDisabled at click time, open the review screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        adsDisabled = settings.getBoolean("isAdsDisabled", false);
        adContainer = findViewById(R.id.adView);

        if (adsDisabled) {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Binds each row map to the lists_mistake layout and reuses recycled rows through a ViewHolder
     * stored as the view's tag.
     */
    private class MistakeAdapter
        extends ArrayAdapter<HashMap<String, Object>> {
        ViewHolder holder;
        LayoutInflater inflater;

        public MistakeAdapter(Context context,
                              int resource,
                              ArrayList<HashMap<String, Object>> rows) {
            super(context, resource, rows);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row inflates the layout and caches its four views. A recycled row just reads
            // them back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lists_mistake, null);
                holder = new ViewHolder();
                holder.container = convertView.findViewById(R.id.questans);
                holder.numberText = convertView.findViewById(R.id.tvQuestionsNo);
                holder.questionText = convertView.findViewById(R.id.tvQuestions);
                holder.mistakeCount = convertView.findViewById(R.id.mist);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The listener is set again on every bind because a recycled row may now show a
            // different position.
            holder.container.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent;
                    // reviewing a mistake needs the upgraded version
                    if (adsDisabled) {
                        currentMistake = mistakes.get(position);
                        intent = new Intent(MistakeActivity.this, ReviewActivity.class);
                        Bundle extras = new Bundle();
                        extras.putString("question", currentMistake.getQuestion());
                        extras.putString("optA", currentMistake.getOptionA());
                        extras.putString("optB", currentMistake.getOptionB());
                        extras.putString("optC", currentMistake.getOptionC());
                        extras.putString("optD", currentMistake.getOptionD());
                        extras.putString("answer", currentMistake.getAnswer());
                        intent.putExtras(extras);
                    } else {
                        intent = new Intent(MistakeActivity.this, UpgradeActivity.class);
                    }
                    startActivity(intent);
                }
            });

            // Numbers start at 1, so position 0 shows the mistake label followed by 1. The count
            // below it reads like the salah label, then 3x.
            holder.numberText.setText(getString(R.string.mistake) +
                                      " " +
                                      String.valueOf(position + 1));
            // The stored question text is parsed as HTML before display.
            holder.questionText.setText(Html.fromHtml(rows.get(position).get(QUESTIONS_KEY)
                                                          .toString()));
            holder.mistakeCount.setText(getString(R.string.salah) +
                                        " " +
                                        rows.get(position).get(MISTAKE_KEY)
                                            .toString() +
                                        "x");

            return convertView;
        }

        private class ViewHolder {
            TextView questionText;
            TextView numberText;
            LinearLayout container;
            TextView mistakeCount;
        }
    }
}
