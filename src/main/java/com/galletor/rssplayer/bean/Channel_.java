/*
 * Describes the Channel entity to the store: its names, its entity id, its properties with their
 * ids and types, its key property, how to read an entity's id, and the factory for its cursors.
 * The store reads these through the EntityInfo getters. ChannelCursor and the queries in
 * ChannelManager take property ids from the static Property fields.
 */
package com.galletor.rssplayer.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Channel_ implements EntityInfo<Channel> {
    public final static String __DB_NAME = "Channel";

    public final static int __ENTITY_ID = 4;

    public final static String __ENTITY_NAME = "Channel";

    public final static Class<Channel> __ENTITY_CLASS = Channel.class;

    public final static CursorFactory<Channel> __CURSOR_FACTORY = new ChannelCursor.Factory();

    @Internal
    static final ChannelIdGetter __ID_GETTER = new ChannelIdGetter();

    /**
     * The second argument is the property id that ChannelCursor reads for its write slots; only
     * this property is flagged as the id.
     */
    public final static Property id = new Property(0, 1, long.class, "id", true, "id");

    public final static Property channelName = new Property(1, 2, String.class, "channelName");

    public final static Property channelUrl = new Property(2, 3, String.class, "channelUrl");

    public final static Property lastModified = new Property(3, 4, long.class, "lastModified");

    /**
     * Listed in ordinal order, 0 through 3.
     */
    public final static Property[] __ALL_PROPERTIES = new Property[]{
            id,
            channelName,
            channelUrl,
            lastModified
    };

    public final static Property __ID_PROPERTY = id;

    public final static Channel_ __INSTANCE = new Channel_();

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<Channel> getEntityClass() {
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
    public IdGetter<Channel> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Channel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class ChannelIdGetter implements IdGetter<Channel> {
        @Override
        public long getId(Channel object) {
            // Reads the field directly; 0 means the entity has not been stored yet.
            return object.id;
        }
    }

}
