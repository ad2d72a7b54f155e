/*
 * Shows the history list. onCreate sets up the toolbar, the adapter and the row click handler, and
 * each onResume fills the rows through onRefresh, which also answers pull-to-refresh. Each row is
 * a HistoryMovie from HistoryManager, bound by the nested view holder into the item_bookmark
 * layout. A tap sends the movie's name, id and poster to MovieDetailsActivity. Back and the
 * toolbar's home button both leave through killActivity.
 */
package com.galletor.koreandrama.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.galletor.koreandrama.MyApplication;
import com.galletor.koreandrama.R;
import com.galletor.koreandrama.bean.HistoryMovie;
import com.galletor.koreandrama.manager.HistoryManager;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.util.List;

/**
 * Lists the movies whose episodes were opened, most recent first, with the bookmark screen's
 * layouts. A click opens the movie's details.
 */
public class HistoryActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * ButterKnife binds these in onCreate. They are the same ids the bookmark screen uses, because
     * both screens inflate activity_bookmark.
     */
    @BindView(R.id.recycler_view)
    EasyRecyclerView recyclerView;

    @BindView(R.id.title)
    TextView titleTextView;

    /**
     * Raw type, so the click handler reads rows through getAllData and casts each one to
     * HistoryMovie. It always holds a CustomAdapter.
     */
    private RecyclerArrayAdapter recyclerArrayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        ButterKnife.bind(this);

        // The layout's own title view carries the screen name, so the toolbar's built-in title is
        // switched off below.
        titleTextView.setText(getString(R.string.history));

        // The progress view stays up until the first onResume calls onRefresh, which swaps in
        // either the list or the empty view.
        recyclerView.showProgress();

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerArrayAdapter = new CustomAdapter(this);
        // A one-pixel gray line with no left or right padding. setDrawLastItem(false) leaves no
        // line under the final row.
        DividerDecoration itemDecoration = new DividerDecoration(Color.GRAY, 1, 0, 0);
        itemDecoration.setDrawLastItem(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapterWithProgress(recyclerArrayAdapter);
        // Pull-to-refresh calls onRefresh. It rereads HistoryManager on the main thread, with no
        // background load.
        recyclerView.setRefreshListener(this);
        // position indexes getAllData in the order onRefresh added the rows, so position 0 is the
        // first element of getHistoryList.
        recyclerArrayAdapter.setOnItemClickListener(position -> {
            HistoryMovie historyMovie = (HistoryMovie) recyclerArrayAdapter.getAllData().get(position);
            Intent movieDetailsIntent = new Intent(this, MovieDetailsActivity.class);
            movieDetailsIntent.putExtra("movieName", historyMovie.movieName);
            movieDetailsIntent.putExtra("movieId", historyMovie.movieId);
            movieDetailsIntent.putExtra("moviePoster", historyMovie.moviePoster);
            startActivity(movieDetailsIntent);
            // This is the same fade killActivity uses when a screen closes.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads each time the screen returns, so movies watched meanwhile appear first.
        onRefresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Only the toolbar's up arrow is handled here. Any other item returns false, so the
        // framework can pass it on.
        switch (item.getItemId()) {
            case android.R.id.home:
                killActivity();
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        killActivity();
    }

    /**
     * Shared by the toolbar home button and Back so both close with the same fade.
     */
    private void killActivity() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Replaces the whole list; an empty history shows the empty view.
     */
    @Override
    public void onRefresh() {
        // clear runs before addAll, so repeated refreshes from onResume and the swipe never append
        // duplicate rows.
        List<HistoryMovie> historyMovieList = HistoryManager.getHistoryList();
        recyclerArrayAdapter.clear();
        recyclerArrayAdapter.addAll(historyMovieList);
        if (historyMovieList.size() > 0)
            recyclerView.showRecycler();
        else
            recyclerView.showEmpty();
    }

    /**
     * OnCreateViewHolder, with EasyRecyclerView's capital O, returns the same holder for every
     * viewType, because all rows share one layout.
     */
    public class CustomAdapter extends RecyclerArrayAdapter<HistoryMovie> {
        public CustomAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolders(parent);
        }

        public class ItemViewHolders extends BaseViewHolder<HistoryMovie> {
            /**
             * Field initializers run after the super constructor has inflated item_bookmark, so $
             * finds these children inside the new row.
             */
            ImageView coverImageView = $(R.id.cover);
            TextView titleTextView = $(R.id.title);
            TextView descriptionTextView = $(R.id.description);

            public ItemViewHolders(ViewGroup parent) {
                super(parent, R.layout.item_bookmark);
            }

            @Override
            public void setData(HistoryMovie historyMovie) {
                // An exception while binding is only printed. The row may then keep some of its
                // old or empty texts.
                try {
                    titleTextView.setText(historyMovie.movieName);
                    descriptionTextView.setText(historyMovie.movieDescription);
                    // Glide is tied to the application, not this activity, so loads follow the
                    // application's lifecycle. A missing or failing poster shows ic_default_cover,
                    // scaled with fitCenter.
                    Glide.with(MyApplication.getsInstance()).load(historyMovie.moviePoster)
                            .placeholder(R.drawable.ic_default_cover).error(R.drawable.ic_default_cover).fitCenter().into(coverImageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
