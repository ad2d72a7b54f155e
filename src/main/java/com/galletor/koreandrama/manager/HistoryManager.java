/*
 * Keeps a viewing history with one entry per movieId in the ObjectBox store. add updates an
 * existing entry or inserts a new one, and stamps it with the current time. getHistoryList returns
 * entries newest first by that stamp, and clear deletes them all. Adding a movie again moves it to
 * the top instead of duplicating it.
 */
package com.galletor.koreandrama.manager;

import com.galletor.koreandrama.MyApplication;
import com.galletor.koreandrama.bean.HistoryMovie;
import com.galletor.koreandrama.bean.HistoryMovie_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.QueryBuilder;

import java.util.List;

public class HistoryManager {

    /**
     * Reuses the existing record when found, so its id is kept and put updates it; otherwise put
     * inserts a new one. Name, description and poster are overwritten with the latest values.
     */
    public static void add(String movieId, String movieName, String movieDescription,
                           String moviePoster) {
        BoxStore boxStore = MyApplication.getBoxStore();
        Box<HistoryMovie> boxHistoryMovie = boxStore.boxFor(HistoryMovie.class);
        HistoryMovie historyMovie = boxHistoryMovie.query().equal(HistoryMovie_.movieId, movieId)
                .build()
                .findFirst();

        if (historyMovie == null) {
            historyMovie = new HistoryMovie();
        }

        historyMovie.movieId = movieId;
        historyMovie.movieName = movieName;
        historyMovie.movieDescription = movieDescription;
        historyMovie.moviePoster = moviePoster;
        // Serves as the sort key for getHistoryList. For example, a movie re-added at time 2000
        // sorts before one added at 1500.
        historyMovie.lastModified = System.currentTimeMillis();

        boxHistoryMovie.put(historyMovie);
    }

    public static List<HistoryMovie> getHistoryList() {
        Box<HistoryMovie> boxHistoryEntity;
        List<HistoryMovie> historyEntityList;
        boxHistoryEntity = MyApplication.getBoxStore().boxFor(HistoryMovie.class);
        // DESCENDING puts the most recently viewed movie first.
        historyEntityList = boxHistoryEntity.query().order(HistoryMovie_.lastModified, QueryBuilder.DESCENDING).build().find();
        return historyEntityList;
    }

    /**
     * Exceptions are printed and swallowed, so callers get no signal of failure.
     */
    public static void clear() {
        try {
            Box<HistoryMovie> boxHistoryEntity;
            boxHistoryEntity = MyApplication.getBoxStore().boxFor(HistoryMovie.class);
            boxHistoryEntity.removeAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
