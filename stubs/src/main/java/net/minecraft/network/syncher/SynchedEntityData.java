// Stand-in for Minecraft's SynchedEntityData: an entity's data slots by id, held as plain values (not sent anywhere).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new ConcurrentHashMap<>();
    private final Map<Integer, Object> values;
    private SynchedEntityData(Map<Integer, Object> values) { this.values = values; }
    public static <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) if (NEXT_ID.containsKey(c)) { id = NEXT_ID.get(c); break; }
        id = Math.max(id, NEXT_ID.getOrDefault(owner, 0));
        NEXT_ID.put(owner, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }
    @SuppressWarnings("unchecked") public <T> T get(EntityDataAccessor<T> key) { if (!values.containsKey(key.id())) throw new IllegalArgumentException("Unknown synched data " + key); return (T) values.get(key.id()); }
    /**
     * Stores the value without telling anyone, whereas Minecraft's set, on a changed value, marks
     * the slot dirty and calls the holder's onSyncedDataUpdated.
     */
    public <T> void set(EntityDataAccessor<T> key, T value) { get(key); values.put(key.id(), value); }
    public boolean hasItem(EntityDataAccessor<?> key) { return values.containsKey(key.id()); }

    public static class Builder {
        private final Map<Integer, Object> values = new HashMap<>();
        private final Object entity;
        public Builder(Object entity) { this.entity = entity; }
        public <T> Builder define(EntityDataAccessor<T> key, T value) { values.put(key.id(), value); return this; }
        public SynchedEntityData build() { return new SynchedEntityData(values); }
    }
}
