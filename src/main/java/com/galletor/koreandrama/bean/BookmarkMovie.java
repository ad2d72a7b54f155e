/*
 * ObjectBox stores this movie bookmark; an id of 0 marks an unsaved object, and every string field
 * starts empty rather than null.
 */
package com.galletor.koreandrama.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class BookmarkMovie {

    @Id
    public long id;

    public String movieId = "";
    public String movieName = "";
    public String movieDescription = "";
    public String moviePoster = "";
    public long lastWatchedTime = 0;
    public String lastWatchedEpisode = "";

}
