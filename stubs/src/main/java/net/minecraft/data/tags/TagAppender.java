// Stand-in for Minecraft's TagAppender: collects the entries, nested tags and removals of one tag.
package net.minecraft.data.tags;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class TagAppender<T> {
    private final List<String> values = new ArrayList<>();
    private final List<String> optional = new ArrayList<>();
    private final List<String> removed = new ArrayList<>();
    private boolean replace;

    @SafeVarargs
    public final TagAppender<T> add(ResourceKey<T>... keys) {
        for (ResourceKey<T> k : keys) values.add(k.identifier().toString());
        return this;
    }

    public TagAppender<T> addAll(Collection<ResourceKey<T>> keys) {
        keys.forEach(k -> values.add(k.identifier().toString()));
        return this;
    }

    public TagAppender<T> addAll(Stream<ResourceKey<T>> keys) {
        keys.forEach(k -> values.add(k.identifier().toString()));
        return this;
    }

    public TagAppender<T> addOptional(ResourceKey<T> key) {
        optional.add(key.identifier().toString());
        return this;
    }

    public TagAppender<T> addTag(TagKey<T> tag) {
        values.add("#" + tag.location());
        return this;
    }

    public TagAppender<T> remove(ResourceKey<T> key) {
        removed.add(key.identifier().toString());
        return this;
    }

    public TagAppender<T> replace() {
        replace = true;
        return this;
    }

    /**
     * Optional entries are always written after every required entry, whatever the order of calls.
     * The game's tag builder keeps a single list of entries in the order they were added.
     */
    JsonObject toJson() {
        JsonObject json = new JsonObject();
        if (replace) json.addProperty("replace", true);
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        for (String id : optional) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("required", false);
            array.add(o);
        }
        json.add("values", array);
        if (!removed.isEmpty()) {
            JsonArray r = new JsonArray();
            removed.forEach(r::add);
            json.add("remove", r);
        }
        return json;
    }
}
