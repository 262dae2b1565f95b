// Stand-in for Minecraft's ListTag: an ordered list of tags.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Inherits AbstractList's toString, so it prints [a, b] rather than Minecraft's SNBT.
 */
public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    public ListTag() { this(new ArrayList<>()); }
    ListTag(List<Tag> list) { this.list = list; }
    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag t) { return list.set(i, t); }
    @Override public void add(int i, Tag t) { list.add(i, t); }
    @Override public Tag remove(int i) { return list.remove(i); }
    @Override public ListTag copy() { List<Tag> c = new ArrayList<>(); for (Tag t : list) c.add(t.copy()); return new ListTag(c); }
}
