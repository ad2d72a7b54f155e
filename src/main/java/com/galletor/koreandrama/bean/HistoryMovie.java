/*
 * ObjectBox stores this viewing-history entry; lastModified defaults to the creation time in
 * milliseconds, and an id of 0 marks an unsaved object.
 */
package com.galletor.koreandrama.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class HistoryMovie {

    @Id
    public long id;

    public String movieId = "";
    public String movieName = "";
    public String movieDescription = "";
    public String moviePoster = "";
    public long lastModified = System.currentTimeMillis();

}
