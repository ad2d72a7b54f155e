package com.galletor.koreandrama.bean;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * An RSS 2.0 document as SimpleXML reads it: rss > channel > item. Elements not named here are
 * ignored (not strict).
 */
@Root(name = "rss", strict = false)
public class RSS {

    @Element(name = "channel", required = false)
    public Channel channel;

    @Root(name = "channel", strict = false)
    public static class Channel {

        @Element(name = "title", required = false)
        public String title;

        /**
         * The channel's items in feed order, an ArrayList; stays empty (not null) for a channel
         * without items.
         */
        @ElementList(inline = true, entry = "item", required = false)
        public List<Item> itemList = new ArrayList<>();

        @Root(name = "item", strict = false)
        public static class Item {

            @Element(name = "title", required = false)
            public String title;

            @Element(name = "description", required = false)
            public String description;

            @Element(name = "link", required = false)
            public String link;

            @Element(name = "pubDate", required = false)
            public String pubDate;

            @Element(name = "enclosure", required = false)
            public Enclosure enclosure;

            /**
             * The item's media: its url and MIME-like type.
             */
            @Root(name = "enclosure", strict = false)
            public static class Enclosure {

                @Attribute(name = "url", required = false)
                public String url;

                @Attribute(name = "type", required = false)
                public String type;
            }
        }
    }
}
