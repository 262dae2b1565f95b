/*
 * A loot modifier that, outside block drops, deletes stacks in a configured item tag and strips
 * enchantments in a configured enchantment tag from every stack that remains. The codec reads both
 * tags alongside the standard condition and priority fields. doApply edits the loot list in place
 * and also drops enchanted books that end up with nothing stored.
 */
package dev.mite.enchanting;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.LootModifier;

/**
 * Removes the tagged items from loot that is not a block drop, and strips the tagged enchantments
 * from the rest, dropping enchanted books that are left with no stored enchantments.
 */
public class ProgressionLootModifier extends LootModifier {

    /**
     * codecStart supplies the conditions and priority. The two tags come from the "items" and
     * "enchantments" keys, in the constructor's parameter order.
     */
    public static final MapCodec<ProgressionLootModifier> CODEC = RecordCodecBuilder.mapCodec(i -> codecStart(i)
            .and(i.group(
                    TagKey.codec(Registries.ITEM).fieldOf("items").forGetter(m -> m.items),
                    TagKey.codec(Registries.ENCHANTMENT).fieldOf("enchantments").forGetter(m -> m.enchantments)))
            .apply(i, ProgressionLootModifier::new));

    private final TagKey<Item> items;
    private final TagKey<Enchantment> enchantments;

    public ProgressionLootModifier(Optional<Holder<LootItemCondition>> condition, int priority,
            TagKey<Item> items, TagKey<Enchantment> enchantments) {
        super(condition, priority);
        this.items = items;
        this.enchantments = enchantments;
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext context) {
        // Block drops are left alone.
        if (context.hasParameter(LootContextParams.BLOCK_STATE)) {
            return loot;
        }
        // The predicate changes stacks as well as testing them, so every kept stack comes out with
        // its tagged enchantments removed.
        loot.removeIf(stack -> {
            if (stack.is(items)) {
                return true;
            }
            // Strip the tagged enchantments; an enchanted book left with none is removed.
            EnchantmentHelper.updateEnchantments(stack, e -> e.removeIf(h -> h.is(enchantments)));
            // For a book, updateEnchantments edits its stored enchantments, so this check sees the
            // stripped result. A book holding only tagged enchantments is removed, and one with
            // another enchantment stays with only that one. A book lacking the component counts as
            // empty through the EMPTY default.
            return stack.is(Items.ENCHANTED_BOOK)
                    && stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty();
        });
        return loot;
    }

    @Override
    public MapCodec<? extends LootModifier> codec() {
        return CODEC;
    }
}
