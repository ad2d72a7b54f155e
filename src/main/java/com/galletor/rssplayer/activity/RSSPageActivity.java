package com.galletor.rssplayer.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galletor.koreandrama.R;

import javax.annotation.Nullable;

/**
 * Shows an RSS item that has no enclosure: its HTML description (the "data" extra), its date
 * ("pubDate") and its link ("link").
 */
public class RSSPageActivity extends AppCompatActivity {

    @BindView(R.id.title)
    TextView titleTextView;
    @BindView(R.id.description_tv)
    TextView descriptionTV;
    @BindView(R.id.pub_date_tv)
    TextView pubDateTV;
    @BindView(R.id.link_tv)
    TextView linkTV;

    /**
     * Optional ad container; the layout has none, so it stays null.
     */
    @Nullable @BindView(R.id.adView)
    View adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss_page);
        ButterKnife.bind(this);

        titleTextView.setText(getString(R.string.app_name));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // titleTextView shows the title, so the toolbar's own title is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The description is the item's HTML, rendered as styled text. The link view turns web
        // addresses into links itself (autoLink in the layout).
        descriptionTV.setText(Html.fromHtml(getIntent().getStringExtra("data")));
        pubDateTV.setText(getIntent().getStringExtra("pubDate"));
        linkTV.setText(getIntent().getStringExtra("link"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                killActivity();
                handled = true;
                break;
            default:
                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        killActivity();
    }

    /**
     * Closes with the same fade the screens use when they open.
     */
    private void killActivity() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
