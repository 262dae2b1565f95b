// Stand-in for Minecraft's ItemPredicate: matches a stack by a list of items or an item tag.
package net.minecraft.advancements.predicates;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public record ItemPredicate(Optional<List<Item>> items, Optional<TagKey<Item>> tag) implements Predicate<ItemStack> {
    /**
     * Unlike Minecraft's codec, which encodes an object with an items field, this one encodes a
     * plain list of ids, with the tag written as "#" plus its location.
     */
    public static final Codec<ItemPredicate> CODEC = Codec.STRING.listOf().xmap(ItemPredicate::fromIds, ItemPredicate::ids);

    @Override
    public boolean test(ItemStack stack) {
        if (items.isPresent() && items.get().stream().noneMatch(stack::is)) return false;
        return tag.isEmpty() || stack.is(tag.get());
    }

    private List<String> ids() {
        List<String> out = new ArrayList<>();
        items.orElse(List.of()).forEach(i -> out.add(BuiltInRegistries.ITEM.getKey(i).toString()));
        tag.ifPresent(t -> out.add("#" + t.location()));
        return out;
    }

    private static ItemPredicate fromIds(List<String> ids) {
        List<Item> items = new ArrayList<>();
        Optional<TagKey<Item>> tag = Optional.empty();
        boolean anyItem = false;
        for (String s : ids) {
            if (s.startsWith("#")) tag = Optional.of(TagKey.create(Registries.ITEM, Identifier.parse(s.substring(1))));
            else { items.add(BuiltInRegistries.ITEM.getValue(Identifier.parse(s))); anyItem = true; }
        }
        return new ItemPredicate(anyItem ? Optional.of(List.copyOf(items)) : Optional.empty(), tag);
    }

    public static class Builder {
        private List<Item> items;
        private Optional<TagKey<Item>> tag = Optional.empty();

        public static Builder item() { return new Builder(); }

        public Builder of(HolderGetter<Item> lookup, ItemLike... items) {
            // Here repeated calls add to one item list and the tag is kept apart, so test needs
            // both; Minecraft's builder stores either the items or the tag in a single field, and
            // the last call replaces the earlier ones.
            if (this.items == null) this.items = new ArrayList<>();
            Arrays.stream(items).map(ItemLike::asItem).forEach(this.items::add);
            return this;
        }

        public Builder of(HolderGetter<Item> lookup, TagKey<Item> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public ItemPredicate build() { return new ItemPredicate(Optional.ofNullable(items).map(List::copyOf), tag); }
    }
}
