/*
 * ObjectBox stores the last-watched episode and time for a movie id here; an id of 0 marks an
 * unsaved object.
 */
package com.galletor.koreandrama.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class LastWatched {

    @Id
    public long id;

    public String movieId = "";
    public long lastWatchedTime = 0;
    public String lastWatchedEpisode = "";
}
