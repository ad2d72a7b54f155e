/*
 * Writes Channel entities into the native store within a transaction, tagging each field with its
 * property id from Channel_. The nested factory is what Channel_ hands the store so it can create
 * these cursors.
 */
package com.galletor.rssplayer.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class ChannelCursor extends Cursor<Channel> {
    private static final Channel_.ChannelIdGetter ID_GETTER = Channel_.__ID_GETTER;

    private final static int __ID_channelName = Channel_.channelName.id;
    private final static int __ID_channelUrl = Channel_.channelUrl.id;
    private final static int __ID_lastModified = Channel_.lastModified.id;

    public ChannelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Channel_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Channel entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Channel entity) {
        String channelName = entity.channelName;
        // A property id of 0 marks the slot as unused, so a null name or URL is left out rather
        // than written.
        int __id1 = channelName != null ? __ID_channelName : 0;
        String channelUrl = entity.channelUrl;
        int __id2 = channelUrl != null ? __ID_channelUrl : 0;

        // The call has a fixed slot layout. Two string slots and every numeric slot after
        // lastModified are unused, so they are passed with id 0. It returns the id the store
        // assigned when entity.id was 0, or the existing one otherwise.
        long __assignedId = collect313311(cursor, entity.id, 3, __id1, channelName, __id2, channelUrl, 0, null, 0, null, __ID_lastModified, entity.lastModified, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the id back makes later puts of the same object update the row instead of
        // inserting another.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<Channel> {
        @Override
        public Cursor<Channel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ChannelCursor(tx, cursor, boxStore);
        }
    }
}
