/*
 * Builds the ObjectBox schema for four stored entity types and returns a BoxStoreBuilder that
 * carries it. builder() serializes the model from getModel() into bytes, then registers the
 * generated info class of each entity against that schema; the caller finishes the store from the
 * returned builder. Every entity and every property is identified by a pair: a small local id and
 * a long uid.
 */
package com.galletor;

import com.galletor.koreandrama.bean.BookmarkMovie_;
import com.galletor.koreandrama.bean.HistoryMovie_;
import com.galletor.koreandrama.bean.LastWatched_;
import com.galletor.rssplayer.bean.Channel_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        // The model bytes go into the constructor, so the schema is fixed before any entity is
        // registered; the four registrations below match the four entities that getModel()
        // declares.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(BookmarkMovie_.__INSTANCE);
        builder.entity(HistoryMovie_.__INSTANCE);
        builder.entity(LastWatched_.__INSTANCE);
        builder.entity(Channel_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();

        ModelBuilder.EntityBuilder entityBuilder;
        // This pair repeats Channel's id and uid, the highest entity id here (4), even though
        // entities are declared in the order 1, 3, 2, 4.
        modelBuilder.lastEntityId(4, 2460991778082890730L);
        // Zero pairs here and on the next line record that the model declares no indexes and no
        // relations.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        entityBuilder = modelBuilder.entity("BookmarkMovie");
        // lastPropertyId repeats the pair of the entity's final property (7 here), and each entity
        // below follows the same rule.
        entityBuilder.id(1, 3290403218084565443L).lastPropertyId(7, 701835890255919367L);
        entityBuilder.flags(1);
        // Each entity begins with an "id" property at local id 1 with flags 5, while its timestamp
        // property carries flags 4 and its text properties carry none.
        entityBuilder.property("id", 6).id(1, 6101592204333672728L).flags(5);
        entityBuilder.property("movieId", 9).id(2, 4329604318501120024L);
        entityBuilder.property("movieName", 9).id(3, 4518507587713004706L);
        entityBuilder.property("movieDescription", 9).id(4, 1222371641128141865L);
        entityBuilder.property("moviePoster", 9).id(5, 5901193749098788332L);
        entityBuilder.property("lastWatchedTime", 6).id(6, 1187366354999658411L).flags(4);
        entityBuilder.property("lastWatchedEpisode", 9).id(7, 701835890255919367L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("HistoryMovie");
        entityBuilder.id(3, 2923016230717853231L).lastPropertyId(6, 3711813772781723795L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 6862090274332870595L).flags(5);
        entityBuilder.property("movieId", 9).id(2, 6369669939268293650L);
        entityBuilder.property("movieName", 9).id(3, 8371856009703256211L);
        entityBuilder.property("movieDescription", 9).id(4, 4156438381633222562L);
        entityBuilder.property("moviePoster", 9).id(5, 4768275838954418705L);
        entityBuilder.property("lastModified", 6).id(6, 3711813772781723795L).flags(4);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("LastWatched");
        entityBuilder.id(2, 6141890800961237021L).lastPropertyId(4, 6955254175570982311L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 7874555135269516696L).flags(5);
        entityBuilder.property("movieId", 9).id(2, 9156575072412921764L);
        entityBuilder.property("lastWatchedTime", 6).id(3, 7987673531891493585L).flags(4);
        entityBuilder.property("lastWatchedEpisode", 9).id(4, 6955254175570982311L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("Channel");
        entityBuilder.id(4, 2460991778082890730L).lastPropertyId(4, 8497709391978689377L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 836848770484565332L).flags(5);
        entityBuilder.property("channelName", 9).id(2, 6432649057145653377L);
        entityBuilder.property("channelUrl", 9).id(3, 8799587717558161217L);
        entityBuilder.property("lastModified", 6).id(4, 8497709391978689377L).flags(4);
        entityBuilder.entityDone();

        return modelBuilder.build();
    }
}
