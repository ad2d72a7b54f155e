/*
 * Describes the BookmarkMovie entity to ObjectBox: its names, entity id 1, property table, id
 * getter and cursor factory. These are held in static fields and returned by the EntityInfo
 * methods through the shared __INSTANCE. BookmarkMovieCursor reads its property ids from here, so
 * every number in this file must stay in step with the stored model.
 */
package com.galletor.koreandrama.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "BookmarkMovie". Can be used for QueryBuilder and for referencing DB names.
 */
public final class BookmarkMovie_ implements EntityInfo<BookmarkMovie> {

    public static final String __DB_NAME = "BookmarkMovie";
    /**
     * Entity id 1; LastWatched uses 2 and HistoryMovie 3, so each entity keeps its own number.
     */
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "BookmarkMovie";
    public static final Class<BookmarkMovie> __ENTITY_CLASS = BookmarkMovie.class;
    public static final CursorFactory<BookmarkMovie> __CURSOR_FACTORY = new BookmarkMovieCursor.Factory();

    @Internal
    static final BookmarkMovieIdGetter __ID_GETTER = new BookmarkMovieIdGetter();

    /**
     * The arguments are ordinal, property id, type and name; the id property also gets a flag
     * marking it as the id and its database name. Here ordinals run from 0 to 6 and property ids
     * from 1 to 7.
     */
    public final static Property id = new Property(0, 1, long.class, "id", true, "id");
    public final static Property movieId = new Property(1, 2, String.class, "movieId");
    public final static Property movieName = new Property(2, 3, String.class, "movieName");
    public final static Property movieDescription = new Property(3, 4, String.class, "movieDescription");
    public final static Property moviePoster = new Property(4, 5, String.class, "moviePoster");
    public final static Property lastWatchedTime = new Property(5, 6, long.class, "lastWatchedTime");
    public final static Property lastWatchedEpisode = new Property(6, 7, String.class, "lastWatchedEpisode");

    /**
     * Listed in ordinal order, so index i holds the property whose ordinal is i.
     */
    public final static Property[] __ALL_PROPERTIES = {
            id,
            movieId,
            movieName,
            movieDescription,
            moviePoster,
            lastWatchedTime,
            lastWatchedEpisode
    };

    public final static Property __ID_PROPERTY = id;
    public final static BookmarkMovie_ __INSTANCE = new BookmarkMovie_();

    /**
     * BookmarkMovieCursor.getId uses this getter, which reads the id field directly.
     */
    @Internal
    static final class BookmarkMovieIdGetter implements IdGetter<BookmarkMovie> {
        @Override
        public long getId(BookmarkMovie object) {
            return object.id;
        }
    }

    /**
     * Each getter below only returns a static field, so every instance gives the same answers.
     */
    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<BookmarkMovie> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<BookmarkMovie> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<BookmarkMovie> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

}
