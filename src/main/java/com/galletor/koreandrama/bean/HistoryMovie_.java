/*
 * Describes the HistoryMovie entity to ObjectBox: its names, entity id 3, six properties, id
 * getter and cursor factory. These are held in static fields and returned by the EntityInfo
 * methods through the shared __INSTANCE. HistoryMovieCursor reads its property ids from here, so
 * those numbers must stay in step with the stored model.
 */
package com.galletor.koreandrama.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "HistoryMovie". Can be used for QueryBuilder and for referencing DB names.
 */
public final class HistoryMovie_ implements EntityInfo<HistoryMovie> {

    public static final String __DB_NAME = "HistoryMovie";
    /**
     * Entity id 3 keeps this entity distinct from BookmarkMovie (1) and LastWatched (2).
     */
    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = "HistoryMovie";
    public static final Class<HistoryMovie> __ENTITY_CLASS = HistoryMovie.class;
    public static final CursorFactory<HistoryMovie> __CURSOR_FACTORY = new HistoryMovieCursor.Factory();

    @Internal
    static final HistoryMovieIdGetter __ID_GETTER = new HistoryMovieIdGetter();

    /**
     * Ordinals 0 to 5 give positions in __ALL_PROPERTIES, and ids 1 to 6 are what
     * HistoryMovieCursor sends to the store. The extra arguments on id mark it as the id property
     * and give its database name.
     */
    public final static Property id = new Property(0, 1, long.class, "id", true, "id");
    public final static Property movieId = new Property(1, 2, String.class, "movieId");
    public final static Property movieName = new Property(2, 3, String.class, "movieName");
    public final static Property movieDescription = new Property(3, 4, String.class, "movieDescription");
    public final static Property moviePoster = new Property(4, 5, String.class, "moviePoster");
    public final static Property lastModified = new Property(5, 6, long.class, "lastModified");

    /**
     * Listed in ordinal order, so index i holds the property whose ordinal is i.
     */
    public final static Property[] __ALL_PROPERTIES = {
            id,
            movieId,
            movieName,
            movieDescription,
            moviePoster,
            lastModified
    };

    public final static Property __ID_PROPERTY = id;
    public final static HistoryMovie_ __INSTANCE = new HistoryMovie_();

    @Internal
    static final class HistoryMovieIdGetter implements IdGetter<HistoryMovie> {
        @Override
        public long getId(HistoryMovie object) {
            return object.id;
        }
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<HistoryMovie> getEntityClass() {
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
    public IdGetter<HistoryMovie> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<HistoryMovie> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

}
