/*
 * Describes the LastWatched entity to ObjectBox: its names, entity id 2, four properties, id
 * getter and cursor factory. These are held in static fields and returned by the EntityInfo
 * methods through the shared __INSTANCE. LastWatchedCursor reads its property ids from here, so
 * those numbers must match the stored model.
 */
package com.galletor.koreandrama.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "LastWatched". Can be used for QueryBuilder and for referencing DB names.
 */
public final class LastWatched_ implements EntityInfo<LastWatched> {

    public static final String __DB_NAME = "LastWatched";
    /**
     * Entity id 2, distinct from BookmarkMovie (1) and HistoryMovie (3).
     */
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "LastWatched";
    public static final Class<LastWatched> __ENTITY_CLASS = LastWatched.class;
    public static final CursorFactory<LastWatched> __CURSOR_FACTORY = new LastWatchedCursor.Factory();

    @Internal
    static final LastWatchedIdGetter __ID_GETTER = new LastWatchedIdGetter();

    /**
     * Ordinals run from 0 to 3 and property ids from 1 to 4. Ids are per entity, so
     * lastWatchedTime is 3 here but 6 in BookmarkMovie_.
     */
    public final static Property id = new Property(0, 1, long.class, "id", true, "id");
    public final static Property movieId = new Property(1, 2, String.class, "movieId");
    public final static Property lastWatchedTime = new Property(2, 3, long.class, "lastWatchedTime");
    public final static Property lastWatchedEpisode = new Property(3, 4, String.class, "lastWatchedEpisode");

    /**
     * Listed in ordinal order, so index i holds the property whose ordinal is i.
     */
    public final static Property[] __ALL_PROPERTIES = {
            id,
            movieId,
            lastWatchedTime,
            lastWatchedEpisode
    };

    public final static Property __ID_PROPERTY = id;
    public final static LastWatched_ __INSTANCE = new LastWatched_();

    @Internal
    static final class LastWatchedIdGetter implements IdGetter<LastWatched> {
        @Override
        public long getId(LastWatched object) {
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
    public Class<LastWatched> getEntityClass() {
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
    public IdGetter<LastWatched> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<LastWatched> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

}
