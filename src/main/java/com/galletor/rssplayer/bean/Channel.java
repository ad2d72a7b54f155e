/*
 * A saved feed stored as a database entity: its name, its URL and its last-change time, with an id
 * assigned by the store.
 */
package com.galletor.rssplayer.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class Channel {
    @Id
    public long id;

    public String channelName = "";
    public String channelUrl = "";
    public long lastModified = System.currentTimeMillis();
}
