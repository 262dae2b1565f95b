package dev.mite.underworld;

import com.mojang.serialization.MapCodec;

import dev.mite.MiteMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jspecify.annotations.Nullable;

/**
 * code-first pieces of the underworld: the dungeon feature type, its loot table key,
 * the biome tag it generates in, and the ancient metal arrow.
 */
public final class UnderworldContent {

    private UnderworldContent() {}

    /** biomes the underworld dungeon is added to. */
    public static final TagKey<Biome> IS_UNDERWORLD = TagKey.create(
            Registries.BIOME, MiteMod.id("is_underworld"));

    /** loot table rolled into every chest of an underworld dungeon. */
    public static final ResourceKey<LootTable> DUNGEON_CHEST = ResourceKey.create(
            Registries.LOOT_TABLE, MiteMod.id("chests/underworld_dungeon"));

    /** base damage of an arrow fired from an ancient metal arrow item. */
    public static final double ANCIENT_METAL_ARROW_DAMAGE = 2.5;

    /**
     * Both registers use the "hardscrabble" namespace, so entries land there rather than under
     * MiteMod.id.
     */
    static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("hardscrabble");
    static final DeferredRegister<MapCodec<? extends Feature>> FEATURE_TYPES =
            DeferredRegister.create(Registries.FEATURE_TYPE, "hardscrabble");

    /** the stock arrow entity with a heavier tip. */
    public static final DeferredItem<ArrowItem> ANCIENT_METAL_ARROW = ITEMS.registerItem(
            "ancient_metal_arrow",
            props -> new ArrowItem(props) {
                @Override
                public AbstractArrow createArrow(
                        Level level, ItemStack ammo, LivingEntity shooter,
                        @Nullable ItemStack weapon) {
                    // Only the base damage changes, so everything else about the arrow comes from
                    // the stock arrow item.
                    AbstractArrow arrow = super.createArrow(level, ammo, shooter, weapon);
                    arrow.setBaseDamage(ANCIENT_METAL_ARROW_DAMAGE);
                    return arrow;
                }
            });

    static {
        // The codec, not a feature instance, is what the feature-type registry holds; the
        // configured feature keyed in UnderworldData refers back to this type.
        FEATURE_TYPES.register("underworld_dungeon", () -> UnderworldDungeonFeature.CODEC);
    }

    /**
     * Both registers must be attached to the mod bus before registration runs, or the arrow and
     * feature type never exist.
     */
    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
        FEATURE_TYPES.register(modBus);
    }
}
