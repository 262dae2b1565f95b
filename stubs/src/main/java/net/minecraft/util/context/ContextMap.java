// Stand-in for Minecraft's ContextMap: typed context values by key.
package net.minecraft.util.context;

import java.util.HashMap;
import java.util.Map;
import org.jspecify.annotations.Nullable;

public final class ContextMap {
    private final Map<Object, Object> values;
    public ContextMap(Map<Object, Object> values) { this.values = new HashMap<>(values); }
    @SuppressWarnings("unchecked") public <T> @Nullable T getOptional(Object key) { return (T) values.get(key); }
    public boolean has(Object key) { return values.containsKey(key); }
}
