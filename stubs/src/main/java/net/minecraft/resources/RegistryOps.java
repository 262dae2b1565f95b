// Stand-in for Minecraft's RegistryOps: DynamicOps that delegate to another format and carry the registries to resolve against.
package net.minecraft.resources;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.stream.Stream;
import net.minecraft.core.HolderLookup;

/**
 * Carries only the lookup provider for callers to read, whereas Minecraft's RegistryOps also
 * answers owner and getter queries for registry keys through its lookup.
 */
public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final HolderLookup.Provider lookupProvider;
    private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) { this.delegate = delegate; this.lookupProvider = lookupProvider; }
    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider provider) { return new RegistryOps<>(delegate instanceof RegistryOps<T> r ? r.delegate : delegate, provider); }
    public HolderLookup.Provider lookupProvider() { return lookupProvider; }
    @Override public T empty() { return delegate.empty(); }
    @Override public T createNumeric(Number v) { return delegate.createNumeric(v); }
    @Override public T createInt(int v) { return delegate.createInt(v); }
    @Override public T createLong(long v) { return delegate.createLong(v); }
    @Override public T createFloat(float v) { return delegate.createFloat(v); }
    @Override public T createDouble(double v) { return delegate.createDouble(v); }
    @Override public T createBoolean(boolean v) { return delegate.createBoolean(v); }
    @Override public T createString(String v) { return delegate.createString(v); }
    @Override public T createList(Stream<T> values) { return delegate.createList(values); }
    @Override public T createMap(Stream<Pair<T, T>> entries) { return delegate.createMap(entries); }
    @Override public DataResult<Number> getNumberValue(T input) { return delegate.getNumberValue(input); }
    @Override public DataResult<Boolean> getBooleanValue(T input) { return delegate.getBooleanValue(input); }
    @Override public DataResult<String> getStringValue(T input) { return delegate.getStringValue(input); }
    @Override public DataResult<Stream<T>> getStream(T input) { return delegate.getStream(input); }
    @Override public DataResult<Stream<Pair<T, T>>> getMapValues(T input) { return delegate.getMapValues(input); }
    @Override public T emptyMap() { return delegate.emptyMap(); }
    @Override public T emptyList() { return delegate.emptyList(); }
}
