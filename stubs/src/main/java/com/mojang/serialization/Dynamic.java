// Stand-in for DataFixerUpper's Dynamic: a value together with the DynamicOps that reads it.
package com.mojang.serialization;

public class Dynamic<T> {
    private final DynamicOps<T> ops;
    private final T value;

    public Dynamic(DynamicOps<T> ops, T value) { this.ops = ops; this.value = value == null ? ops.empty() : value; }

    public DynamicOps<T> getOps() { return ops; }

    public T getValue() { return value; }

    public Dynamic<T> emptyMap() { return new Dynamic<>(ops, ops.emptyMap()); }

    public Dynamic<T> set(String key, Dynamic<?> value) { return new Dynamic<>(ops, ops.set(this.value, key, value.convert(ops).getValue())); }

    public Dynamic<T> remove(String key) { return new Dynamic<>(ops, ops.remove(value, key)); }

    public <R> Dynamic<R> convert(DynamicOps<R> outOps) { return new Dynamic<>(outOps, ops.convertTo(outOps, value)); }

    @Override public String toString() { return ops + "[" + value + "]"; }
}
