/*
 * Lists the bookmarks that QuestionDao reads from StatDatabaseHelper as numbered rows, and turns a
 * tap on a row into a ReviewActivity launch carrying that question's text, options and answer. The
 * adapter's rows and the click handler both index the same bookmarks list, so a position maps to
 * the same stored question in both.
 */
package info.pce.exam;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import info.test.psv.R;

import java.util.List;

/**
 * Lists the bookmarked questions; a row opens ReviewActivity with that question. It is reached
 * with the upgrade only, so it shows no ads.
 */
public class BookActivity extends AppCompatActivity {
    /**
     * Filled once in onCreate; bookmarks added or removed later appear only when the screen is
     * created again, which is why the tests start it anew after adding one.
     */
    private List<Question> bookmarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mistake);
        findViewById(R.id.adView).setVisibility(View.GONE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ListView listView = findViewById(R.id.lvQsAns);
        TextView emptyText = findViewById(android.R.id.empty);
        // With zero bookmarks the list hides itself and shows the empty_book text instead.
        listView.setEmptyView(emptyText);
        emptyText.setText(getString(R.string.empty_book));

        bookmarks = new QuestionDao(new StatDatabaseHelper(getBaseContext())).getAllBookmarks();
        listView.setAdapter(new ArrayAdapter<Question>(this, R.layout.lists_mistake, bookmarks) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A row is inflated only when no recycled view is offered; the mist view has
                // nothing to show for a bookmark, so it is hidden once here, and a row recycled by
                // this adapter already has it hidden.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.lists_mistake, parent, false);
                    convertView.findViewById(R.id.mist).setVisibility(View.GONE);
                }
                TextView numberText = convertView.findViewById(R.id.tvQuestionsNo);
                TextView questionText = convertView.findViewById(R.id.tvQuestions);
                // Numbers are one-based: position 0 reads as the bookmarked_words string followed
                // by " 1".
                numberText.setText(getString(R.string.bookmarked_words) + " " + (position + 1));
                // The stored text is parsed as HTML, so markup kept with a question is rendered
                // rather than shown as tags.
                questionText.setText(Html.fromHtml(bookmarks.get(position).getQuestion()));
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Question bookmark = bookmarks.get(position);
                Intent intent = new Intent(BookActivity.this, ReviewActivity.class);
                // Only the six stored fields travel, each under its own extra name; no row id is
                // passed.
                intent.putExtra("question", bookmark.getQuestion());
                intent.putExtra("optA", bookmark.getOptionA());
                intent.putExtra("optB", bookmark.getOptionB());
                intent.putExtra("optC", bookmark.getOptionC());
                intent.putExtra("optD", bookmark.getOptionD());
                intent.putExtra("answer", bookmark.getAnswer());
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate acts as back, returning to whichever screen opened this
        // one; returning true marks the item handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
