// Stand-in for DataFixerUpper's Lifecycle: the stability mark of registry data.
package com.mojang.serialization;

public final class Lifecycle {
    private static final Lifecycle STABLE = new Lifecycle("Stable");
    private final String name;

    private Lifecycle(String name) { this.name = name; }

    public static Lifecycle stable() { return STABLE; }

    @Override public String toString() { return name; }
}
