/*
 * Lists every question of one set with a mark showing whether the user's answer matched the
 * correct one. onCreate takes the answer list "myAnsList" and the set name "set" from the intent,
 * loads the set's questions through QuestionDatabaseHelper, and pairs question i with answer i in
 * a row map under the three key constants. AnswerAdapter renders those maps, and tapping a row
 * opens ReviewActivity with that question's text, options, correct answer and the user's answer.
 * The banner follows the shared "isAdsDisabled" flag, which onResume reads again.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class ViewAnswerActivity extends AppCompatActivity {

    ArrayList<HashMap<String, Object>> answerData = new ArrayList<>();
    /**
     * Holds only the row being built; onCreate replaces it with a new map for each question so
     * rows never share one map.
     */
    HashMap<String, Object> rowData = new HashMap<>();

    /**
     * onCreate writes rows under these keys and AnswerAdapter reads them back, so both sides must
     * use the same constants.
     */
    public static String QUESTIONS_KEY = "questions";
    public static String CORRECT_ANSWER_KEY = "canswer";
    public static String YOUR_ANSWER_KEY = "yanswer";

    private String setName;
    private Toolbar toolbar;
    private AdView bannerAdView;
    private FrameLayout adContainer;
    private boolean adsDisabled;

    private Question currentQuestion;
    private AnswerAdapter adapter;

    /**
     * The empty list here is replaced by the one from the intent in onCreate.
     */
    ArrayList<String> userAnswers = new ArrayList<>();

    private ListView answersList;
    private List<Question> questions;

    private AdSize computeAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // A 1440-pixel width at density 3.5 gives 411.43, truncated to 411.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = computeAdSize();
        this.bannerAdView.setAdSize(adSize);
        this.bannerAdView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_viewanswer);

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
        }

        toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // The list must hold at least as many entries as the set has questions, since entry i is
        // read for question i; a shorter list throws IndexOutOfBoundsException in the loop below.
        userAnswers = intent.getExtras().getStringArrayList("myAnsList");
        setName = intent.getExtras().getString("set");
        answersList = findViewById(R.id.lvQsAns);

        QuestionDatabaseHelper db = new QuestionDatabaseHelper(this);
        questions = db.getQuestionsBySet(setName);

        for(int i=0; i < questions.size(); i++){
            currentQuestion = questions.get(i);
            rowData = new HashMap<>();
            rowData.put(QUESTIONS_KEY,currentQuestion.getQuestion());
            rowData.put(CORRECT_ANSWER_KEY,currentQuestion.getAnswer());
            rowData.put(YOUR_ANSWER_KEY, userAnswers.get(i));
            answerData.add(rowData);
        }

        // The adapter is backed by answerData, so a row's position equals its question's index in
        // questions, which the click handler relies on.
        adapter = new AnswerAdapter(ViewAnswerActivity.this, R.layout.lists_row, answerData);

        answersList.setAdapter(adapter);
    }

    @Override
    public void onResume() {

        super.onResume();

        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        adsDisabled = prefs.getBoolean("isAdsDisabled", false);

        // Reading the flag again on resume hides the banner container when the flag was set while
        // another activity was in front, such as after a purchase in UpgradeActivity.
        adContainer = this.findViewById(R.id.adView);
        if(adsDisabled){
            adContainer.setVisibility(View.GONE);
        }
    }

    private class AnswerAdapter extends ArrayAdapter<HashMap<String, Object>> {

        LayoutInflater inflater;
        /**
         * A single holder field, reassigned on each getView call to the holder of the row being
         * bound.
         */
        AnswerViewHolder holder;

        public AnswerAdapter(Context context, int textViewResourceId,
                             ArrayList<HashMap<String, Object>> objects) {
            super(context, textViewResourceId, objects);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled row brings its holder back from the tag; only a new row is inflated and
            // has its child views looked up.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.lists_row, null);

                holder = new AnswerViewHolder();

                holder.container = convertView.findViewById(R.id.questans);
                holder.questionNumberText = convertView.findViewById(R.id.tvQuestionsNo);
                holder.questionText = convertView.findViewById(R.id.tvQuestions);
                holder.correctIcon = convertView.findViewById(R.id.imgCorrect);
                holder.wrongIcon = convertView.findViewById(R.id.imgWrong);

                convertView.setTag(holder);
            } else {
                holder =  (AnswerViewHolder) convertView.getTag();
            }

            // The listener is set on every bind because a recycled row may now show a different
            // position.
            holder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    currentQuestion = questions.get(position);
                    Intent intent = new Intent(ViewAnswerActivity.this, ReviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("question", currentQuestion.getQuestion());
                    bundle.putString("optA", currentQuestion.getOptionA());
                    bundle.putString("optB", currentQuestion.getOptionB());
                    bundle.putString("optC", currentQuestion.getOptionC());
                    bundle.putString("optD", currentQuestion.getOptionD());
                    bundle.putString("answer", currentQuestion.getAnswer());
                    // toString needs a non-null stored answer for this question; the value becomes
                    // ReviewActivity's "answered" extra.
                    bundle.putString("answered",answerData.get(position).get(YOUR_ANSWER_KEY).toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            // Positions start at 0, so position 0 is labelled "Question 1".
            holder.questionNumberText.setText("Question " + String.valueOf(position + 1));
            holder.questionText.setText(Html.fromHtml(answerData.get(position).get(QUESTIONS_KEY).toString()));
            // The match is exact string equality and needs a non-null correct answer; both icons
            // are set on every bind so a recycled row does not keep another row's mark.
            if(answerData.get(position).get(CORRECT_ANSWER_KEY).toString().equals(answerData.get(position).get(YOUR_ANSWER_KEY).toString()))
            {
                holder.wrongIcon.setVisibility(View.GONE);
                holder.correctIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.correctIcon.setVisibility(View.GONE);
                holder.wrongIcon.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Cached child views of one row, stored in the row's tag.
         */
        private class AnswerViewHolder {
            LinearLayout container;
            TextView questionNumberText;
            TextView questionText;
            ImageView correctIcon;
            ImageView wrongIcon;
        }
    }
}
