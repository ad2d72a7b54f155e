/*
 * Stand-in: a small replacement written here for ObjectBox 1.x (io.objectbox), which is not to be
 * had here in a version with this API; members called by the app only.
 */
package io.objectbox;

import java.nio.charset.Charset;

/**
 * Writes the model (entities, properties and their id/uid pairs) as lines of text; build() gives
 * its bytes.
 */
public class ModelBuilder {

    private final StringBuilder text = new StringBuilder();

    public EntityBuilder entity(String name) {
        text.append("entity ").append(name).append('\n');
        return new EntityBuilder();
    }

    public void lastEntityId(int id, long uid) {
        line("lastEntityId", id, uid);
    }

    public void lastIndexId(int id, long uid) {
        line("lastIndexId", id, uid);
    }

    public void lastRelationId(int id, long uid) {
        line("lastRelationId", id, uid);
    }

    public byte[] build() {
        return text.toString().getBytes(Charset.forName("UTF-8"));
    }

    private void line(String key, int id, long uid) {
        text.append(key).append(' ').append(id).append(':').append(uid).append('\n');
    }

    public class EntityBuilder {

        public EntityBuilder id(int id, long uid) {
            line(" id", id, uid);
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            line(" lastPropertyId", id, uid);
            return this;
        }

        public EntityBuilder flags(int flags) {
            text.append(" flags ").append(flags).append('\n');
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            text.append(" property ").append(name).append(' ').append(type).append('\n');
            return new PropertyBuilder();
        }

        public ModelBuilder entityDone() {
            text.append("end\n");
            return ModelBuilder.this;
        }
    }

    public class PropertyBuilder {

        public PropertyBuilder id(int id, long uid) {
            line("  id", id, uid);
            return this;
        }

        public PropertyBuilder flags(int flags) {
            text.append("  flags ").append(flags).append('\n');
            return this;
        }
    }
}
