// Stand-in for Minecraft's Identifier: a namespace:path id.
package net.minecraft.resources;

import java.util.function.UnaryOperator;

public final class Identifier implements Comparable<Identifier> {
    public static final String DEFAULT_NAMESPACE = "minecraft";
    private final String namespace, path;
    private Identifier(String namespace, String path) { this.namespace = namespace; this.path = path; }
    /**
     * No character check is made here, while Minecraft's Identifier rejects an invalid namespace
     * or path with an exception.
     */
    public static Identifier fromNamespaceAndPath(String namespace, String path) { return new Identifier(namespace, path); }
    public static Identifier withDefaultNamespace(String path) { return new Identifier(DEFAULT_NAMESPACE, path); }
    public static Identifier parse(String s) { int i = s.indexOf(':'); return i < 0 ? withDefaultNamespace(s) : new Identifier(i == 0 ? DEFAULT_NAMESPACE : s.substring(0, i), s.substring(i + 1)); }
    public String getNamespace() { return namespace; }
    public String getPath() { return path; }
    public Identifier withPath(String p) { return new Identifier(namespace, p); }
    public Identifier withPath(UnaryOperator<String> f) { return withPath(f.apply(path)); }
    @Override public boolean equals(Object o) { return this == o || o instanceof Identifier i && i.namespace.equals(namespace) && i.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public int compareTo(Identifier o) { int c = path.compareTo(o.path); return c != 0 ? c : namespace.compareTo(o.namespace); }
    @Override public String toString() { return namespace + ":" + path; }
}
