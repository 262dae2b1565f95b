/*
 * Declares and registers this content under the "hardscrabble" namespace: metal anvils and
 * strongboxes with their block items, two bottle items, a stored-XP data component, the anvil
 * menu, the strongbox block entity type and two loot-modifier codecs. Static fields and the two
 * static blocks run in textual order when the class loads, filling the ANVILS and STRONGBOXES maps
 * that later suppliers read. register must then attach every deferred register to the mod bus and
 * hook the anvil right-click handler onto the game bus. Clicking any anvil replaces the vanilla
 * anvil screen with the anvil menu, keyed by material.
 */
package dev.mite.enchanting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import dev.mite.MiteMod;
import dev.mite.core.Material;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class EnchantingContent {

    /**
     * Holds only static registrations, so it is never instantiated.
     */
    private EnchantingContent() {}

    public static final net.neoforged.neoforge.registries.DeferredRegister.Blocks BLOCKS =
            net.neoforged.neoforge.registries.DeferredRegister.createBlocks("hardscrabble");
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("hardscrabble");
    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "hardscrabble");
    private static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "hardscrabble");
    private static final net.neoforged.neoforge.registries.DeferredRegister.DataComponents COMPONENTS =
            net.neoforged.neoforge.registries.DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "hardscrabble");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "hardscrabble");
    /**
     * Saved with the stack through Codec.INT and synced to clients as a VarInt, so client-side
     * checks such as the bottle's foil glint see the same value. Stacks without it read as 0 in
     * the bottle code.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> STORED_XP =
            COMPONENTS.registerComponentType("stored_xp",
                    b -> b.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));

    public static final DeferredItem<Item> DISENCHANTING_BOTTLE =
            ITEMS.registerSimpleItem("disenchanting_bottle", p -> p.stacksTo(16));

    /**
     * A use writes the stored amount onto the whole stack, so a stack size of one keeps each
     * bottle's amount separate.
     */
    public static final DeferredItem<EnchantingBottleItem> ENCHANTING_BOTTLE =
            ITEMS.registerItem("enchanting_bottle", EnchantingBottleItem::new, p -> p.stacksTo(1));

    /** Anvils for each metal except iron, which stays vanilla. */
    public static final Map<Material, DeferredBlock<MiteAnvilBlock>> ANVILS =
            new EnumMap<>(Material.class);

    static {
        // Iron is left out because vanilla anvils stand in for it; onRightClickBlock maps them to
        // Material.IRON.
        for (Material m : List.of(
                Material.COPPER, Material.SILVER, Material.GOLD,
                Material.ANCIENT_METAL, Material.MITHRIL, Material.ADAMANTIUM)) {
            // Hardness 5.0 and blast resistance 1200.0, and PushReaction.BLOCK stops pistons from
            // moving the anvil.
            DeferredBlock<MiteAnvilBlock> block = BLOCKS.registerBlock(
                    m.id() + "_anvil",
                    p -> new MiteAnvilBlock(m, p),
                    p -> p.mapColor(MapColor.METAL)
                            .requiresCorrectToolForDrops()
                            .strength(5.0F, 1200.0F)
                            .sound(SoundType.ANVIL)
                            .pushReaction(PushReaction.BLOCK));
            // The block item takes the block's registered name, so each anvil is also obtainable
            // as an item.
            ITEMS.registerSimpleBlockItem(block);
            ANVILS.put(m, block);
        }
    }

    /** Right-clicking any anvil opens the Mite anvil menu with that anvil's material, iron for vanilla ones. */
    static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        BlockState state = event.getLevel().getBlockState(event.getPos());
        // Returns when the event already denies block use, or when the block is not in the anvil
        // block tag, so an anvil outside that tag never opens this menu.
        if (event.getUseBlock().isFalse() || !state.is(BlockTags.ANVIL)) {
            return;
        }
        // Sneak to place blocks on the anvil instead.
        if (player.isSecondaryUseActive()
                && (!player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty())) {
            // Only sneaking while holding something in either hand skips the menu; sneaking with
            // both hands empty still opens it.
            return;
        }
        // The menu is opened only on the server, which sends it to the client; the client still
        // falls through to the cancellation below.
        if (!event.getLevel().isClientSide()) {
            // The clicked block's material is passed; anvils not registered here count as iron.
            Material material = state.getBlock() instanceof MiteAnvilBlock anvil ? anvil.material : Material.IRON;
            player.openMenu(MiteAnvilMenu.provider(
                    material, event.getLevel(), event.getPos()));
        }
        // Cancelling with SUCCESS on both sides stops the anvil's own use handling, so the vanilla
        // anvil screen never opens alongside this one.
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    /**
     * Constructed with MiteAnvilMenu::new as the menu factory under the name "anvil".
     */
    public static final DeferredHolder<MenuType<?>, MenuType<MiteAnvilMenu>> ANVIL_MENU =
            MENUS.register("anvil", () -> new MenuType<>(MiteAnvilMenu::new, FeatureFlags.VANILLA_SET));

    /** Strongboxes, one block per metal. */
    public static final Map<Material, DeferredBlock<StrongboxBlock>> STRONGBOXES =
            new EnumMap<>(Material.class);

    static {
        // Unlike the anvils, iron is included here, giving seven strongbox blocks.
        for (Material m : List.of(
                Material.COPPER, Material.SILVER, Material.GOLD, Material.IRON,
                Material.ANCIENT_METAL, Material.MITHRIL, Material.ADAMANTIUM)) {
            // Every strongbox uses StrongboxBlock::new and the same properties; only the
            // registered name differs by material.
            DeferredBlock<StrongboxBlock> block = BLOCKS.registerBlock(
                    m.id() + "_strongbox",
                    StrongboxBlock::new,
                    p -> p.mapColor(MapColor.METAL)
                            .requiresCorrectToolForDrops()
                            .strength(5.0F, 1200.0F)
                            .sound(SoundType.METAL));
            ITEMS.registerSimpleBlockItem(block);
            STRONGBOXES.put(m, block);
        }
    }

    /**
     * The supplier is lazy, so it reads STRONGBOXES only when block entity types register; by then
     * the static block has filled the map and the blocks must already exist for b.get() to
     * succeed. All seven strongboxes share this one block entity type.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<BlockEntityType<?>, BlockEntityType<StrongboxBlockEntity>>
            STRONGBOX_ENTITY = BLOCK_ENTITIES.register("strongbox",
            () -> new BlockEntityType<>(StrongboxBlockEntity::new,
                    STRONGBOXES.values().stream().map(b -> (Block) b.get()).collect(java.util.stream.Collectors.toUnmodifiableSet())));

    /**
     * Loot-modifier JSON picks a codec by its registered name, so "remove_item" resolves to
     * ProgressionLootModifier.CODEC.
     */
    public static final DeferredHolder<MapCodec<? extends IGlobalLootModifier>, MapCodec<ProgressionLootModifier>> REMOVE_ITEM =
            LOOT_MODIFIERS.register("remove_item", () -> ProgressionLootModifier.CODEC);
    public static final DeferredHolder<MapCodec<? extends IGlobalLootModifier>, MapCodec<ReplaceItemModifier>> REPLACE_ITEM =
            LOOT_MODIFIERS.register("replace_item", () -> ReplaceItemModifier.CODEC);

    /** Item tag of the progression blacklist. */
    public static final TagKey<Item> PROGRESSION_BLACKLIST = TagKey.create(
            Registries.ITEM, MiteMod.id("progression_blacklist"));

    /** Item tag of the loot blacklist. */
    public static final TagKey<Item> LOOT_BLACKLIST = TagKey.create(
            Registries.ITEM, MiteMod.id("loot_blacklist"));

    /** Enchantments that can never be obtained. */
    public static final TagKey<Enchantment> UNOBTAINABLE = TagKey.create(
            Registries.ENCHANTMENT, MiteMod.id("unobtainable"));

    /**
     * Call once with the mod event bus during mod construction, before registry events fire;
     * entries in a deferred register not attached here are never created.
     */
    public static void register(IEventBus modBus) {
        EnchantingContent.BLOCKS.register(modBus);
        EnchantingContent.ITEMS.register(modBus);
        EnchantingContent.MENUS.register(modBus);
        EnchantingContent.LOOT_MODIFIERS.register(modBus);
        EnchantingContent.COMPONENTS.register(modBus);
        EnchantingContent.BLOCK_ENTITIES.register(modBus);
        MiteEnchantments.EFFECTS.register(modBus);
        // Right-click events fire on the game bus, so this listener goes on NeoForge.EVENT_BUS
        // rather than modBus.
        NeoForge.EVENT_BUS.addListener(EnchantingContent::onRightClickBlock);
        EnchantingTable.register();
        EnchantmentEffects.register();
    }
}
