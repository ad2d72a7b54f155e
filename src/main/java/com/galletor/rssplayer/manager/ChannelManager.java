/*
 * Static helpers over the Channel box in the shared store. add matches on URL, so adding an
 * existing URL again renames and re-dates that row instead of inserting a second one. update and
 * delete find rows by id and do nothing for an unknown id. Each write stamps the current time,
 * which the list uses to order channels newest first.
 */
package com.galletor.rssplayer.manager;

import com.galletor.koreandrama.MyApplication;
import com.galletor.rssplayer.bean.Channel;
import com.galletor.rssplayer.bean.Channel_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.QueryBuilder;

import java.util.List;

public class ChannelManager {
    public static void add(String channelName, String channelUrl) {
        BoxStore boxStore = MyApplication.getBoxStore();
        Box<Channel> boxChannel = boxStore.boxFor(Channel.class);

        // Only the first match is changed; an update can still leave two rows with the same URL.
        Channel channel = boxChannel.query().equal(Channel_.channelUrl, channelUrl).build().findFirst();
        // A new Channel has id 0, so put inserts it and assigns an id.
        if(channel == null) channel = new Channel();
        channel.channelName = channelName;
        channel.channelUrl = channelUrl;
        channel.lastModified = System.currentTimeMillis();
        boxChannel.put(channel);
    }

    public static void update(long id, String channelName, String channelUrl) {
        BoxStore boxStore = MyApplication.getBoxStore();
        Box<Channel> boxChannel = boxStore.boxFor(Channel.class);

        // A missing id yields null, so update never creates a row.
        Channel channel = boxChannel.query().equal(Channel_.id, id).build().findFirst();
        if(channel != null) {
            channel.channelName = channelName;
            channel.channelUrl = channelUrl;
            channel.lastModified = System.currentTimeMillis();
            boxChannel.put(channel);
        }
    }

    public static void delete(long id) {
        BoxStore boxStore = MyApplication.getBoxStore();
        Box<Channel> boxChannel = boxStore.boxFor(Channel.class);

        Channel channel = boxChannel.query().equal(Channel_.id, id).build().findFirst();
        if(channel != null) {
            boxChannel.remove(channel);
        }
    }

    public static List<Channel> getChannelList() {
        Box<Channel> boxChannelEntity = MyApplication.getBoxStore().boxFor(Channel.class);
        // Sorting descending on lastModified puts the latest added or edited channel first; an
        // empty box gives an empty list.
        List<Channel> channelEntityList = boxChannelEntity.query()
                .order(Channel_.lastModified, QueryBuilder.DESCENDING)
                .build().find();
        return channelEntityList;
    }

    public static void clear() {
        // Failures are printed and swallowed, so callers cannot tell whether the box was emptied.
        try {
            Box<Channel> boxChannelEntity = MyApplication.getBoxStore().boxFor(Channel.class);
            boxChannelEntity.removeAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
