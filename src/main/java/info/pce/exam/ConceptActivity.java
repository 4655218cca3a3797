/*
 * Runs one multiple-choice quiz set, chosen by the "set" extra, over questions loaded through
 * QuestionDatabaseHelper. Each fresh question is shown by showNewQuestion, answered by tapping one
 * of four options, and confirmed with Next, which updates the score or records a mistake through
 * QuestionDao before moving on or opening ResultActivity. Previous walks back through answered
 * questions with showAnsweredQuestion, and Next walks forward again until it returns to the open
 * question. Progress is kept in the "MyPrefsFile" preferences: it is saved on back when
 * isAdsDisabled is set, and restored in onCreate. The same flag decides whether banner and
 * interstitial ads load and whether bookmark actions run or lead to UpgradeActivity.
 */
package info.pce.exam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import info.test.psv.R;

public class ConceptActivity extends AppCompatActivity {
 /**
  * 1-based number of the question on screen. showNewQuestion sets it to answeredCount + 1 and
  * showAnsweredQuestion to currentIndex + 1. The Next and Previous handlers compare it with
  * answeredCount to tell the open question from a reviewed one.
  */
 private int questionNumber = 0;
 /**
  * Count of questions confirmed correct with Next. It is restored from preferences on resume and
  * passed to ResultActivity.
  */
 private int score = 0;
 private Button prevButton;
 private Button nextButton;
 private RadioButton optionD;
 private RadioButton optionC;
 private RadioButton optionB;
 private RadioButton optionA;
 private TextView feedbackText;
 private TextView questionText;
 private TextView questionCounter;
 private ScrollView scrollView;
 private List<Question> questions;
 /**
  * Index of the question being reviewed, set by Previous and by the review branch of Next. It also
  * selects the stored pick in myAnswers.
  */
 private int currentIndex;
 /**
  * True from an option tap until showAnsweredQuestion runs. Next scores and advances only while it
  * is true and a button is checked.
  */
 private boolean hasAnswered;
 private boolean answeredCorrectly;
 /**
  * Chosen option texts in question order, one per pick. showNewQuestion trims it so that it holds
  * exactly the entries before the open question.
  */
 ArrayList<String> myAnswers;
 private Toolbar toolbar;
 private Question currentQuestion;
 /**
  * True while Next should step forward through answered questions instead of reopening the current
  * fresh one.
  */
 private boolean reviewingPrevious;
 private boolean adsDisabled;
 /**
  * After showNewQuestion this is the open question's index plus one. For example, the third
  * question (index 2) leaves it at 3. A value of 1 means the first question is still open, which
  * onBackPressed treats as no progress.
  */
 private int answeredCount = 0;
 private String quizSetName;
 /**
  * Non-empty only when this run resumed saved progress. Finishing the set then deletes the saved
  * keys.
  */
 private String savedAnswersJson;
 /**
  * Lets a second onBackPressed call pass the quit dialog.
  */
 private boolean quitConfirmed;
 private QuestionDao bookmarkManager;
 private Switch chineseSwitch;
 private Switch englishSwitch;
 private boolean chineseSearch;
 /**
  * Recomputed each time the dictionary dialog opens. Word spans read it, together with
  * chineseSearch, at tap time rather than at creation.
  */
 boolean browserInstalled;
 String browserPackage = "com.android.chrome";
 CustomTabsIntent customTabsIntent;
 CustomTabsIntent.Builder customTabsBuilder;
 /**
  * Builds a span that opens a dictionary search for one word. It picks the first URL when
  * chineseSearch is true and the second otherwise, using a custom tab if the browser package was
  * found and a plain ACTION_VIEW intent if not. The word is appended to the URL as it stands.
  */
 private ClickableSpan createWordSpan(final String word) {
  return new ClickableSpan() {
   @Override
   public void onClick(View widget) {
    if (chineseSearch){
     if (browserInstalled) {
      customTabsIntent.launchUrl(ConceptActivity.this, Uri.parse("http://www.ekamus.info/index.php?q=" + word + "&d=1&strict=1&a=srch"));
     } else {
      Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.ekamus.info/index.php?q=" + word + "&d=1&strict=1&a=srch"));
      startActivity(browserIntent);
     }
    }else {
     if (browserInstalled) {
      customTabsIntent.launchUrl(ConceptActivity.this, Uri.parse("http://dictionary.example/csvsearch.pl?field1=" + word));
     } else {
      Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://dictionary.example/csvsearch.pl?field1=" + word));
      startActivity(browserIntent);
     }
    }
   }

   // Does not call super, so the link colour and underline are never applied and the words look
   // like the surrounding text.
   @Override
   public void updateDrawState(TextPaint ds) {
    ds.setUnderlineText(false);
   }
  };
 }

 /**
  * Offers upgrade, cancel, or stop. Only the stop button lets the back action go ahead.
  */
 private void showQuitDialog() {
  AlertDialog.Builder builder = new AlertDialog.Builder(ConceptActivity.this);
  builder.setTitle(getString(R.string.pause))
      .setMessage(getString(R.string.pausemsg))
      .setPositiveButton(getString(R.string.upgrade_title), new DialogInterface.OnClickListener() {
       @Override
       public void onClick(DialogInterface dialogInterface, int i) {
        Intent myIntent = new Intent(ConceptActivity.this, UpgradeActivity.class);
        startActivity(myIntent);
       }
      })
      .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
       @Override
       public void onClick(DialogInterface dialogInterface, int i) {
        //do nothing
       }
      })
      .setNeutralButton(getString(R.string.stop), new DialogInterface.OnClickListener() {
       @Override
       public void onClick(DialogInterface dialogInterface, int i) {
        // Set before re-entering onBackPressed so that the second pass skips this dialog and
        // finishes the screen.
        quitConfirmed = true;
        onBackPressed();
       }
      });
  builder.show();
 }

 /**
  * Shows the current question and its options in a dialog where every word is clickable, plus two
  * switches choosing which dictionary the words open. The choice is stored as "zhSearch",
  * defaulting to true.
  */
 private void showDictionaryDialog() {
  View dict = LayoutInflater.from(ConceptActivity.this).inflate(R.layout.dict, null);
  // Inflate and set the layout for the dialog
  // Pass null as the parent view because its going in the dialog layout
  final SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
  chineseSearch = prefs.getBoolean("zhSearch", true);
  chineseSwitch = dict.findViewById(R.id.switchChi);
  englishSwitch = dict.findViewById(R.id.switchEng);

  if (chineseSearch) {
   chineseSwitch.setChecked(true);
   englishSwitch.setChecked(false);
  } else {
   chineseSwitch.setChecked(false);
   englishSwitch.setChecked(true);
  }

  // The two switches are kept opposite and each change is persisted. For example, turning the
  // first on sets the second off, whose listener then sets the first to checked again; the first
  // is already checked, so no further callback fires and the loop stops.
  chineseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
     chineseSearch = true;
     englishSwitch.setChecked(false);
     SharedPreferences.Editor editor = prefs.edit();
     editor.putBoolean("zhSearch", true);
     editor.apply();
    } else {
     chineseSearch = false;
     englishSwitch.setChecked(true);
     SharedPreferences.Editor editor = prefs.edit();
     editor.putBoolean("zhSearch", false);
     editor.apply();
    }
   }

  });
  englishSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
     chineseSearch = false;
     chineseSwitch.setChecked(false);
     SharedPreferences.Editor editor = prefs.edit();
     editor.putBoolean("zhSearch", false);
     editor.apply();
    } else {
     chineseSearch = true;
     chineseSwitch.setChecked(true);
     SharedPreferences.Editor editor = prefs.edit();
     editor.putBoolean("zhSearch", true);
     editor.apply();
    }
   }

  });
  final TextView searchHint = dict.findViewById(R.id.tvSearch);

  // The search hint shows until it is tapped once, which stores "dialogShown" so that later
  // dialogs hide it at once.
  boolean dialogShown = prefs.getBoolean("dialogShown", false);

  if (!dialogShown) {
   searchHint.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
     SharedPreferences.Editor editor = prefs.edit();
     editor.putBoolean("dialogShown", true);
     editor.apply();
     searchHint.setVisibility(View.GONE);
    }
   });
  } else {
   searchHint.setVisibility(View.GONE);
  }
  TextView dict_tv = dict.findViewById(R.id.tvDict);
  // The text is HTML with a blank line between the question and each lettered option, so markup in
  // the stored texts renders.
  String option = currentQuestion.getQuestion()
      + "<br>" + "<br>" + "A. " + currentQuestion.getOptionA()
      + "<br>" + "<br>" + "B. " + currentQuestion.getOptionB()
      + "<br>" + "<br>" + "C. " + currentQuestion.getOptionC()
      + "<br>" + "<br>" + "D. " + currentQuestion.getOptionD();

  dict_tv.setMovementMethod(LinkMovementMethod.getInstance());
  // SPANNABLE buffer type is what makes the cast to Spannable below valid, letting spans be added
  // to the displayed text in place.
  dict_tv.setText(Html.fromHtml(option), TextView.BufferType.SPANNABLE);

  //split into words and make each one clickable
  String mText = dict_tv.getText().toString();
  final Spannable spans = (Spannable) dict_tv.getText();
  // The word iterator splits the plain text into segments. In "Water boils", the segments are
  // "Water", " " and "boils", and only the two words get spans. Empty text yields no segments.
  BreakIterator iterator = BreakIterator.getWordInstance(Locale.US);
  iterator.setText(mText);
  int start = iterator.first();
  for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
   String word = mText.substring(start, end);
   // Segments are never empty here, so charAt(0) is in range. Spaces and punctuation are skipped.
   if (Character.isLetterOrDigit(word.charAt(0))) {
    spans.setSpan(createWordSpan(word), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
   }
  }
  // Build the dialog
  AlertDialog dialog = new AlertDialog.Builder(ConceptActivity.this)
      .setNegativeButton(android.R.string.cancel, null)
      .setView(dict).create();
  dialog.show();
  // The lookup runs after the dialog appears but before any word can be tapped.
  // NameNotFoundException means the package is absent, and a custom tab is built only when it is
  // present.
  PackageManager pm = getPackageManager();
  try {
   pm.getPackageInfo(browserPackage, PackageManager.GET_ACTIVITIES);
   browserInstalled = true;
  } catch (PackageManager.NameNotFoundException e) {
   browserInstalled = false;
  }
  if (browserInstalled) {
   customTabsBuilder = new CustomTabsIntent.Builder();
   customTabsBuilder.setShowTitle(true);
   customTabsBuilder.setToolbarColor(ContextCompat.getColor(ConceptActivity.this, R.color.colorPrimary));
   customTabsIntent = customTabsBuilder.build();
  }
 }

 /**
  * Width in dp is pixels divided by density, truncated. For example, 1080 px at density 2.75 gives
  * 392. That width sizes an anchored adaptive banner for the current orientation.
  */
 private AdSize createAdSize() {
  Display display = getWindowManager().getDefaultDisplay();
  DisplayMetrics outMetrics = new DisplayMetrics();
  display.getMetrics(outMetrics);

  float widthPixels = outMetrics.widthPixels;
  float density = outMetrics.density;

  int adWidth = (int) (widthPixels / density);

  return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
 }
 
 private FrameLayout adContainer;
 InterstitialAd interstitialAd;
 private AdView bannerAd;

 /**
  * The size is set before loadAd, since the banner needs a size to load.
  */
 private void loadBannerAd() {
  // Create an ad request.
  AdRequest adRequest = new AdRequest.Builder().build();

  AdSize adSize = createAdSize();
  // Start loading the ad in the background
  bannerAd.setAdSize(adSize);
  bannerAd.loadAd(adRequest);
 }

 /**
  * Called at setup and again after each close, so a fresh interstitial is loading whenever the
  * last one was shown.
  */
 private void loadInterstitialAd() {
  // Request a new interstitial ad
  AdRequest adRequest =
      new AdRequest.Builder().build();
  interstitialAd.loadAd(adRequest);
 }

 /**
  * Redraws the question at currentIndex read-only, with its stored pick. Options are matched to
  * the answer and pick by text. The correct one turns green; a wrong pick turns red with the wrong
  * message. The buttons are disabled and hasAnswered is cleared, so Next takes its review branch.
  */
 private void showAnsweredQuestion() {
  questionNumber = currentIndex + 1;
  questionCounter.setText("Question " + questionNumber + " of " + questions.size());
  questionText.setText(Html.fromHtml(currentQuestion.getQuestion()));
  final String textA = currentQuestion.getOptionA();
  final String textB = currentQuestion.getOptionB();
  final String textC = currentQuestion.getOptionC();
  final String textD = currentQuestion.getOptionD();
  final String answer = currentQuestion.getAnswer();
  // myAnswers must hold an entry at currentIndex, which holds for questions before the open one.
  final String chosen = myAnswers.get(currentIndex);
  optionA.setText(Html.fromHtml(textA));
  optionB.setText(Html.fromHtml(textB));
  optionC.setText(Html.fromHtml(textC));
  optionD.setText(Html.fromHtml(textD));
  optionA.setBackgroundColor(Color.TRANSPARENT);
  optionB.setBackgroundColor(Color.TRANSPARENT);
  optionC.setBackgroundColor(Color.TRANSPARENT);
  optionD.setBackgroundColor(Color.TRANSPARENT);

  // In each chain the first option whose text matches wins. If two options share a text, the
  // earlier letter is coloured.
  if (textA.equals(answer) && textA.equals(chosen)) {
   feedbackText.setText(Html.fromHtml(getString(R.string.correct)));
  } else if (textB.equals(answer) && textB.equals(chosen)) {
   feedbackText.setText(Html.fromHtml(getString(R.string.correct)));
  } else if (textC.equals(answer) && textC.equals(chosen)) {
   feedbackText.setText(Html.fromHtml(getString(R.string.correct)));
  } else if (textD.equals(answer) && textD.equals(chosen)) {
   feedbackText.setText(Html.fromHtml(getString(R.string.correct)));
  }

  if (textA.equals(answer)) {   //show correct answer in green
   optionA.setBackgroundColor(Color.parseColor("#4caf50"));
  } else if (textB.equals(answer)) {
   optionB.setBackgroundColor(Color.parseColor("#4caf50"));
  } else if (textC.equals(answer)) {
   optionC.setBackgroundColor(Color.parseColor("#4caf50"));
  } else if (textD.equals(answer)) {
   optionD.setBackgroundColor(Color.parseColor("#4caf50"));
  }

  if (textA.equals(chosen) && !textA.equals(answer)) {  //show selected wrong ans in red
   feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
   optionA.setBackgroundColor(Color.parseColor("#f44336"));
  } else if (textB.equals(chosen) && !textB.equals(answer)) {  //show selected wrong ans in red
   feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
   optionB.setBackgroundColor(Color.parseColor("#f44336"));
  } else if (textC.equals(chosen) && !textC.equals(answer)) {  //show selected wrong ans in red
   feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
   optionC.setBackgroundColor(Color.parseColor("#f44336"));
  } else if (textD.equals(chosen) && !textD.equals(answer)) {  //show selected wrong ans in red
   feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
   optionD.setBackgroundColor(Color.parseColor("#f44336"));
  }

  RadioGroup radioGroup = findViewById(R.id.radioGroup1);
  for (int i = 0; i < radioGroup.getChildCount(); i++) {
   radioGroup.getChildAt(i).setEnabled(false);
  }

  // Cleared so that a pick made on the open question before pressing Previous is not scored from
  // the review screen.
  hasAnswered = false;
  invalidateOptionsMenu();
 }

 /**
  * Shows questions.get(answeredCount) as an unanswered question and advances answeredCount past
  * it. Callers must set currentQuestion to that element first. The menu is rebuilt so the bookmark
  * item matches the new question.
  */
 private void showNewQuestion() {
  optionA.setChecked(false);
  optionB.setChecked(false);
  optionC.setChecked(false);
  optionD.setChecked(false);
  feedbackText.setText("");
  // For example, with answeredCount 2 the number shown is 3 and myAnswers is cut to two entries.
  questionNumber = answeredCount + 1;
  // A question shown afresh has no pick yet: one made on it before previous, or saved when leaving
  // before next, is dropped, so the new pick alone is recorded and scored.
  myAnswers.subList(answeredCount, myAnswers.size()).clear();
  answeredCorrectly = false;
  questionCounter.setText("Question " + questionNumber + " of " +
      questions.size());
  questionText.setText(Html.fromHtml(currentQuestion.getQuestion()));
  optionA.setText(Html.fromHtml(currentQuestion.getOptionA()));
  optionB.setText(Html.fromHtml(currentQuestion.getOptionB()));
  optionC.setText(Html.fromHtml(currentQuestion.getOptionC()));
  optionD.setText(Html.fromHtml(currentQuestion.getOptionD()));
  // The listener removes itself before scrolling, so it runs once for this layout pass and does
  // not keep resetting the scroll position.
  scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
      new ViewTreeObserver.OnGlobalLayoutListener() {
       @Override
       public void onGlobalLayout() {
        //scroll back to the top once the new question is laid out
        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        scrollView.fullScroll(ScrollView.FOCUS_UP);
       }
      });
  RadioGroup radioGroup = findViewById(R.id.radioGroup1);
  radioGroup.clearCheck();
  for (int i = 0; i < radioGroup.getChildCount(); i++) {
   radioGroup.getChildAt(i).setEnabled(true);
  }
  optionA.setBackgroundColor(Color.TRANSPARENT);
  optionB.setBackgroundColor(Color.TRANSPARENT);
  optionC.setBackgroundColor(Color.TRANSPARENT);
  optionD.setBackgroundColor(Color.TRANSPARENT);
  // From here on questionNumber equals answeredCount for the open question, the state the Next and
  // Previous handlers test.
  answeredCount++;
  invalidateOptionsMenu();
 }

 /**
  * Must run before the first showNewQuestion, which uses these views and myAnswers. onCreate may
  * later replace the list with saved answers.
  */
 public void bindViews() {
  scrollView = findViewById(R.id.SCROLLER);
  questionCounter = findViewById(R.id.tvNumberOfQuestions);
  questionText = findViewById(R.id.tvQuestion);
  optionA = findViewById(R.id.radio0);
  optionB = findViewById(R.id.radio1);
  optionC = findViewById(R.id.radio2);
  optionD = findViewById(R.id.radio3);
  feedbackText = findViewById(R.id.showanswer);
  nextButton = findViewById(R.id.btnNext);
  prevButton = findViewById(R.id.btnPrev);
  myAnswers = new ArrayList<>();
 }

 /**
  * When ads are on, leaving after the first question needs confirmation through showQuitDialog,
  * and an interstitial is shown if one is loaded. When ads are off, progress past the first
  * question is saved instead of confirmed.
  */
 @Override
 public void onBackPressed() {
  SharedPreferences sharedPreferences = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
  if (!sharedPreferences.getBoolean("isAdsDisabled", false)) {
   if (answeredCount != 1 && !quitConfirmed) {
    showQuitDialog();
    return;
   }
   if (interstitialAd.isLoaded()) {
    interstitialAd.show();
   }
  } else {
   if (answeredCount != 1) {
    // questionId is stored as answeredCount - 1, the open question's index. For example, open
    // question index 4 gives answeredCount 5 and a stored 4, which onCreate loads back into
    // answeredCount before showing that same question.
    String answerSet = new Gson().toJson(new ArrayList<>(myAnswers));
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString("answerSet@" + quizSetName, answerSet);
    editor.putInt("questionId@" + quizSetName, answeredCount - 1);
    editor.putInt("obtainedScore@" + quizSetName, score);
    editor.apply();
    Toast.makeText(getBaseContext(), getString(R.string.saved), Toast.LENGTH_SHORT).show();
   }
  }
  super.onBackPressed();
 }

 /**
  * Sets up ads by preference, binds views, restores saved progress for the set, loads the set's
  * questions, shows the open question, and wires the option, Next and Previous handlers.
  */
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_concept);
  final SharedPreferences sharedPreferences = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
  adsDisabled = sharedPreferences.getBoolean("isAdsDisabled", false);
  adContainer = findViewById(R.id.adView);
  if (adsDisabled) {
   adContainer.setVisibility(View.GONE);
  } else {
   bannerAd = new AdView(this);
   bannerAd.setAdUnitId(getString(R.string.ad_id));
   adContainer.addView(bannerAd);
   loadBannerAd();
   // interstitialAd exists only on this branch. Every later use checks adsDisabled or the
   // isAdsDisabled preference first.
   interstitialAd = new InterstitialAd(this);
   interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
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
  bindViews();
  Bundle gotData = getIntent().getExtras();
  // The launching intent must carry extras with "set". It names the question set and forms the
  // suffix of every saved-progress key.
  quizSetName = gotData.getString("set");
  savedAnswersJson = sharedPreferences.getString("answerSet@" + quizSetName, null);
  // Saved progress is used only when the stored JSON is non-empty. The stored index and score
  // replace the zero defaults.
  if (!TextUtils.isEmpty(savedAnswersJson)) {
   String[] saveAnswers = new Gson().fromJson(savedAnswersJson, String[].class);
   myAnswers = new ArrayList<>(Arrays.asList(saveAnswers));
   answeredCount = sharedPreferences.getInt("questionId@" + quizSetName, 0);
   score = sharedPreferences.getInt("obtainedScore@" + quizSetName, 0);
  }
  final QuestionDatabaseHelper database = new QuestionDatabaseHelper(this);
  database.prepareDatabase();
  questions = database.getQuestionsBySet(quizSetName);
  // The stored index must be within the set. showNewQuestion then trims any answers from that
  // index on.
  currentQuestion = questions.get(answeredCount);
  showNewQuestion();
  // bookmarkManager is needed by onCreateOptionsMenu when ads are off, and by the bookmark and
  // Next handlers.
  StatDatabaseHelper dbHelper = new StatDatabaseHelper(getBaseContext());
  bookmarkManager = new QuestionDao(dbHelper);
  final RadioGroup radioGroup = findViewById(R.id.radioGroup1);
  // Each option listener disables all four buttons so only one pick counts. It colours the correct
  // option green and the tapped one red if they differ. It appends the tapped text to myAnswers
  // and scrolls down to the feedback. answeredCorrectly becomes true only when the tapped text
  // equals the answer.
  optionA.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View view) {
    hasAnswered = true;
    for (int i = 0; i < radioGroup.getChildCount(); i++) {
     radioGroup.getChildAt(i).setEnabled(false);
    }
    if (currentQuestion.getOptionA().equals(currentQuestion.getAnswer())) {//correct ans
     optionA.setBackgroundColor(Color.parseColor("#4caf50"));
     feedbackText.setText(Html.fromHtml(getString(R.string.correct)));
     answeredCorrectly = true;
    } else {
     if (currentQuestion.getOptionB().equals(currentQuestion.getAnswer())) {//correct ans
      optionB.setBackgroundColor(Color.parseColor("#4caf50"));
      feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
      optionA.setBackgroundColor(Color.parseColor("#f44336"));
     } else if (currentQuestion.getOptionC().equals(currentQuestion.getAnswer())) {//correct ans
      optionC.setBackgroundColor(Color.parseColor("#4caf50"));
      feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
      optionA.setBackgroundColor(Color.parseColor("#f44336"));
     } else if (currentQuestion.getOptionD().equals(currentQuestion.getAnswer())) {//correct ans
      optionD.setBackgroundColor(Color.parseColor("#4caf50"));
      feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
      optionA.setBackgroundColor(Color.parseColor("#f44336"));
     }
    }
    myAnswers.add(currentQuestion.getOptionA());
    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
   }
  });
  optionB.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View view) {
    hasAnswered = true;
    for (int i = 0; i < radioGroup.getChildCount(); i++) {
     radioGroup.getChildAt(i).setEnabled(false);
    }
    if (currentQuestion.getOptionA().equals(currentQuestion.getAnswer())) {//correct ans
     optionA.setBackgroundColor(Color.parseColor("#4caf50"));
     feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
     optionB.setBackgroundColor(Color.parseColor("#f44336"));
    } else {
     if (currentQuestion.getOptionB().equals(currentQuestion.getAnswer())) {//correct ans
      optionB.setBackgroundColor(Color.parseColor("#4caf50"));
      feedbackText.setText(Html.fromHtml(getString(R.string.correct)));
      answeredCorrectly = true;
     } else if (currentQuestion.getOptionC().equals(currentQuestion.getAnswer())) {//correct ans
      optionC.setBackgroundColor(Color.parseColor("#4caf50"));
      feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
      optionB.setBackgroundColor(Color.parseColor("#f44336"));
     } else if (currentQuestion.getOptionD().equals(currentQuestion.getAnswer())) {//correct ans
      optionD.setBackgroundColor(Color.parseColor("#4caf50"));
      feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
      optionB.setBackgroundColor(Color.parseColor("#f44336"));
     }
    }
    myAnswers.add(currentQuestion.getOptionB());
    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
   }
  });
  optionC.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View view) {
    hasAnswered = true;
    for (int i = 0; i < radioGroup.getChildCount(); i++) {
     radioGroup.getChildAt(i).setEnabled(false);
    }
    if (currentQuestion.getOptionA().equals(currentQuestion.getAnswer())) {//correct ans
     optionA.setBackgroundColor(Color.parseColor("#4caf50"));
     feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
     optionC.setBackgroundColor(Color.parseColor("#f44336"));
    } else {
     if (currentQuestion.getOptionB().equals(currentQuestion.getAnswer())) {//correct ans
      optionB.setBackgroundColor(Color.parseColor("#4caf50"));
      feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
      optionC.setBackgroundColor(Color.parseColor("#f44336"));
     } else if (currentQuestion.getOptionC().equals(currentQuestion.getAnswer())) {//correct ans
      optionC.setBackgroundColor(Color.parseColor("#4caf50"));
      feedbackText.setText(Html.fromHtml(getString(R.string.correct)));
      answeredCorrectly = true;
     } else if (currentQuestion.getOptionD().equals(currentQuestion.getAnswer())) {//correct ans
      optionD.setBackgroundColor(Color.parseColor("#4caf50"));
      feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
      optionC.setBackgroundColor(Color.parseColor("#f44336"));
     }
    }
    myAnswers.add(currentQuestion.getOptionC());
    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
   }
  });
  optionD.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View view) {
    hasAnswered = true;
    for (int i = 0; i < radioGroup.getChildCount(); i++) {
     radioGroup.getChildAt(i).setEnabled(false);
    }
    if (currentQuestion.getOptionA().equals(currentQuestion.getAnswer())) {//correct ans
     optionA.setBackgroundColor(Color.parseColor("#4caf50"));
     feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
     optionD.setBackgroundColor(Color.parseColor("#f44336"));
    } else {
     if (currentQuestion.getOptionB().equals(currentQuestion.getAnswer())) {//correct ans
      optionB.setBackgroundColor(Color.parseColor("#4caf50"));
      feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
      optionD.setBackgroundColor(Color.parseColor("#f44336"));
     } else if (currentQuestion.getOptionC().equals(currentQuestion.getAnswer())) {//correct ans
      optionC.setBackgroundColor(Color.parseColor("#4caf50"));
      feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
      optionD.setBackgroundColor(Color.parseColor("#f44336"));
     } else if (currentQuestion.getOptionD().equals(currentQuestion.getAnswer())) {//correct ans
      optionD.setBackgroundColor(Color.parseColor("#4caf50"));
      feedbackText.setText(Html.fromHtml(getString(R.string.correct)));
      answeredCorrectly = true;
     }
    }
    myAnswers.add(currentQuestion.getOptionD());
    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
   }
  });
  // A checked button together with hasAnswered means the open question was answered: it is scored,
  // then the next question or the results follow. Otherwise the handler is in review or nothing
  // was picked.
  nextButton.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View view) {
    RadioGroup radioGroup = findViewById(R.id.radioGroup1);
    RadioButton checkedButton = findViewById(radioGroup.getCheckedRadioButtonId());
    Intent intent;
    Bundle extras;
    if (checkedButton != null && hasAnswered) {
     // answeredCorrectly is set only by an option listener on a correct choice and is cleared here
     // and when a question is shown afresh. This keeps a correct answer from carrying over.
     if (answeredCorrectly) {//correct ans
      score++;
      answeredCorrectly = false;
     } else {
      // Check if the question is already in the DataBase
      int mistake = bookmarkManager.getMistakeCount(currentQuestion.getQuestion());

      if (mistake == 0) {
       // If not present, Add the question to the mistake list
       bookmarkManager.addWrongQuestion(currentQuestion.getQuestion(), currentQuestion.getAnswer(), currentQuestion.getOptionA(), currentQuestion.getOptionB(), currentQuestion.getOptionC(), currentQuestion.getOptionD(), 1);
      } else {
       // If already present, update the Mistake count
       bookmarkManager.updateMistake(currentQuestion.getQuestion(), mistake + 1);
      }
     }
     // answeredCount is already the next question's index, so the test asks whether the set has
     // another question.
     if (answeredCount < database.countQuestionsBySet(quizSetName)) {
      currentQuestion = questions.get(answeredCount);
      showNewQuestion();
      // Counts questions advanced through, kept across sessions. For example, a stored 19 becomes
      // 20, 20 % 20 == 0, and an interstitial shows if ads are on and one is loaded.
      int numberOfLoads = sharedPreferences.getInt("appUsedCount", 0);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putInt("appUsedCount", numberOfLoads + 1);
      editor.apply();
      if ((numberOfLoads + 1) % 20 == 0 && !adsDisabled && interstitialAd.isLoaded())
       interstitialAd.show();
     } else {
      // Finishing a resumed set removes its saved progress so the next start begins at question 1.
      if (!TextUtils.isEmpty(savedAnswersJson)) {
       SharedPreferences.Editor editor = sharedPreferences.edit();
       editor.remove("answerSet@" + quizSetName);
       editor.remove("questionId@" + quizSetName);
       editor.remove("obtainedScore@" + quizSetName);
       editor.apply();
      }
      intent = new Intent(ConceptActivity.this, ResultActivity.class);
      extras = new Bundle();
      extras.putInt("score", score);
      extras.putInt("totalQs", questions.size());
      extras.putStringArrayList("myAnsList", myAnswers);
      extras.putString("set", quizSetName);
      intent.putExtras(extras);
      startActivity(intent);
      finish();
     }
    } else {
     // In review, reaching the question just before the open one ends stepping. For example, open
     // index 2 gives answeredCount 3, and reviewing index 1 gives questionNumber 2, which equals 3
     // - 1.
     if (questionNumber == answeredCount - 1)
      reviewingPrevious = false;
     // While still reviewing further back, this shows the next answered question and stops.
     if (reviewingPrevious) {
      currentIndex = questions.indexOf(currentQuestion) + 1;
      currentQuestion = questions.get(currentIndex);
      showAnsweredQuestion();
      return;
     }
     // On the open question with no pick, questionNumber equals answeredCount, so Next does
     // nothing.
     if (questionNumber != answeredCount - 1) {
      return;
     }
     // Stepping back one lets showNewQuestion reshow the same open question and raise
     // answeredCount again. For example, 3 becomes 2, index 2 is shown, and the count returns to
     // 3.
     answeredCount--;
     if (answeredCount < database.countQuestionsBySet(quizSetName)) {
      currentQuestion = questions.get(answeredCount);
      showNewQuestion();
     } else {
      intent = new Intent(ConceptActivity.this, ResultActivity.class);
      extras = new Bundle();
      extras.putInt("score", score);
      extras.putInt("totalQs", questions.size());
      extras.putStringArrayList("myAnsList", myAnswers);
      extras.putString("set", quizSetName);
      intent.putExtras(extras);
      startActivity(intent);
      finish();
     }
    }
   }
  });
  // Previous steps one question back and shows it read-only, marking review mode. On the first
  // question, the index clamps to 0 and nothing is redrawn. An interstitial, if loaded and ads are
  // on, shows on every press.
  prevButton.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View view) {
    currentIndex = questions.indexOf(currentQuestion) - 1;
    if (currentIndex == -1)
     currentIndex = 0;
    currentQuestion = questions.get(currentIndex);
    // questionNumber 1 means the first question is on screen, so there is nothing earlier to show.
    if (questionNumber != 1) {
     showAnsweredQuestion();
     reviewingPrevious = true;
    }
    if (!adsDisabled && interstitialAd.isLoaded()) {
     interstitialAd.show();
    }
   }
  });
 }

 /**
  * The remove-bookmark item shows only when ads are off and the question is bookmarked. Otherwise
  * only the add item shows.
  */
 @Override
 public boolean onCreateOptionsMenu(Menu menu) {
  getMenuInflater().inflate(R.menu.menuq, menu);
  // bookmarkManager is consulted only when adsDisabled is true, because of the short-circuit.
  if (adsDisabled && bookmarkManager.isBookmarked(currentQuestion.getQuestion())) {
   MenuItem mi = menu.findItem(R.id.addbook);
   mi.setVisible(false);
  } else {
   MenuItem mi = menu.findItem(R.id.deletebook);
   mi.setVisible(false);
  }
  return true;
 }

 /**
  * Bookmark actions run only with ads off; with ads on they open UpgradeActivity. The dictionary
  * item opens the word dialog. Every item except home also reaches the superclass handler.
  */
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
  Intent intent;
  switch (item.getItemId()) {
   case android.R.id.home:
    // toolbar up button clicked; behave like back
    onBackPressed();
    return true;
   case R.id.addbook:
    if (adsDisabled) {
     bookmarkManager.addBookmark(currentQuestion.getQuestion(), currentQuestion.getAnswer(),
         currentQuestion.getOptionA(), currentQuestion.getOptionB(), currentQuestion.getOptionC(), currentQuestion.getOptionD());
     Toast.makeText(getBaseContext(), getString(R.string.add_book), Toast.LENGTH_SHORT).show();
     invalidateOptionsMenu();
    } else {
     intent = new Intent(this, UpgradeActivity.class);
     startActivity(intent);
    }
    break;
   case R.id.deletebook:
    if (adsDisabled) {
     bookmarkManager.removeBookmark(currentQuestion.getQuestion());
     Toast.makeText(getBaseContext(), getString(R.string.delete_book), Toast.LENGTH_SHORT).show();
     invalidateOptionsMenu();
    } else {
     intent = new Intent(this, UpgradeActivity.class);
     startActivity(intent);
    }
    break;
   case R.id.dict:
    showDictionaryDialog();
    break;
  }
  return super.onOptionsItemSelected(item);
 }

 /**
  * Re-reads isAdsDisabled each time the screen returns. If the flag is now set, the banner is
  * hidden and the menu rebuilt so bookmark items follow the new value.
  */
 @Override
 public void onResume() {
  super.onResume();
  SharedPreferences sharedPreferences = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
  adsDisabled = sharedPreferences.getBoolean("isAdsDisabled", false);
  adContainer = findViewById(R.id.adView);
  if (adsDisabled) {
   adContainer.setVisibility(View.GONE);
  }
  invalidateOptionsMenu();
 }
}
