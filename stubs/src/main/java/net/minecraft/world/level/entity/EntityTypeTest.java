// Stand-in for Minecraft's EntityTypeTest: a typed filter that casts a base object to T when it matches.
package net.minecraft.world.level.entity;

import org.jspecify.annotations.Nullable;

public interface EntityTypeTest<B, T extends B> {
    @Nullable T tryCast(B entity);
    Class<? extends B> getBaseClass();

    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> type) {
        return new EntityTypeTest<>() {
            @Override public @Nullable T tryCast(B entity) { return type.isInstance(entity) ? type.cast(entity) : null; }
            @Override public Class<? extends B> getBaseClass() { return type; }
        };
    }
    static <B, T extends B> EntityTypeTest<B, T> forExactClass(Class<T> type) {
        return new EntityTypeTest<>() {
            @Override public @Nullable T tryCast(B entity) { return entity != null && entity.getClass() == type ? type.cast(entity) : null; }
            @Override public Class<? extends B> getBaseClass() { return type; }
        };
    }
}
