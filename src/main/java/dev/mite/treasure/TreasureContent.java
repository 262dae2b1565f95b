package dev.mite.treasure;

import dev.mite.MiteMod;
import dev.mite.config.MiteConfig;
import dev.mite.core.Material;
import dev.mite.player.ProgressionService;
import dev.mite.progression.MiteTriggers;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EnchantingTableBlock;
import net.minecraft.world.level.block.entity.BlockEntityTypes;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BlockEntityTypeAddBlocksEvent;
import net.neoforged.neoforge.event.enchanting.EnchantmentLevelSetEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jspecify.annotations.Nullable;

/**
 * Treasure content: the emerald enchanting table (a capped enchanting level), coin minting,
 * silver horse armour, and reading the Funzang Codex.
 */
public final class TreasureContent {
    private TreasureContent() {}

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("hardscrabble");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("hardscrabble");

    /* ----- silver horse armour ----- */

    /** Silver horse armour: copper's stats with silver's enchantability. */
    private static final net.minecraft.world.item.equipment.ArmorMaterial SILVER_HORSE =
            new net.minecraft.world.item.equipment.ArmorMaterial(
                    net.minecraft.world.item.equipment.ArmorMaterials.COPPER.durability(),
                    net.minecraft.world.item.equipment.ArmorMaterials.COPPER.defense(),
                    Material.SILVER.enchantability,
                    net.minecraft.world.item.equipment.ArmorMaterials.COPPER.equipSound(),
                    0.0F, 0.0F,
                    net.minecraft.world.item.equipment.ArmorMaterials.COPPER.repairIngredient(),
                    ResourceKey.create(net.minecraft.world.item.equipment.EquipmentAssets.ROOT_ID,
                            MiteMod.id("silver")));

    public static final DeferredItem<Item> SILVER_HORSE_ARMOR = ITEMS.registerItem(
            "silver_horse_armor", p -> new Item(p.horseArmor(SILVER_HORSE)));

    /* ----- emerald enchanting table ----- */

    /** The highest enchanting level the emerald table offers. */
    public static final int LESSER_MAX_LEVEL = 15;

    public static final DeferredBlock<LesserEnchantingTable> EMERALD_ENCHANTING_TABLE = BLOCKS.registerBlock(
            "emerald_enchanting_table", LesserEnchantingTable::new,
            () -> BlockBehaviour.Properties.ofFullCopy(Blocks.ENCHANTING_TABLE));

    static {
        // the table's item form
        ITEMS.registerSimpleBlockItem(EMERALD_ENCHANTING_TABLE);
    }

    /** An enchanting table whose menu stays valid only at this block; its levels are capped in onLevelSet. */
    public static class LesserEnchantingTable extends EnchantingTableBlock {
        public LesserEnchantingTable(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        protected @Nullable MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
            // The custom Menu is needed because the vanilla menu's validity check is tied to the
            // vanilla table block and would close at this block.
            return new SimpleMenuProvider((id, inv, player) -> new Menu(id, inv,
                    ContainerLevelAccess.create(level, pos)), Component.translatable("container.enchant"));
        }
    }

    /** The vanilla enchantment menu gated on the emerald block instead of the normal table. */
    static class Menu extends EnchantmentMenu {
        private final ContainerLevelAccess access;

        Menu(int id, Inventory inventory, ContainerLevelAccess access) {
            super(id, inventory, access);
            this.access = access;
        }

        @Override
        public boolean stillValid(Player player) {
            // The menu stays open only while the player is in range of an emerald table at the
            // stored position.
            return stillValid(access, player, EMERALD_ENCHANTING_TABLE.get());
        }
    }

    static void onLevelSet(EnchantmentLevelSetEvent event) {
        // Checks the block at the event's position, so ordinary tables keep their levels.
        if (event.getLevel().getBlockState(event.getPos()).is(EMERALD_ENCHANTING_TABLE.get())) {
            event.setEnchantLevel(Math.min(event.getEnchantLevel(), LESSER_MAX_LEVEL));
        }
    }

    /* ----- coins ----- */

    /** A coin's material and value: the XP it gives when used and the XP it costs to make. */
    public record Coin(Material material, int value) {}

    public static class CoinItem extends Item {
        public final Coin coin;

        public CoinItem(Item.Properties properties, Coin coin) {
            super(properties);
            this.coin = coin;
        }

        @Override
        public InteractionResult use(Level level, Player player, InteractionHand hand) {
            // While coins are disabled, using one passes and the coin is kept.
            if (!MiteConfig.COINS_ENABLED.get()) {
                return InteractionResult.PASS;
            }
            // XP is added and the coin removed only on the server; the client still returns
            // SUCCESS so the swing plays.
            if (!level.isClientSide()) {
                player.getItemInHand(hand).consume(1, player);
                ProgressionService.addXp(player, coin.value());
            }
            return InteractionResult.SUCCESS;
        }
    }

    /** The coins and their values, one per material. */
    public static final List<Coin> COIN_TABLE = List.of(
            new Coin(Material.COPPER, 5),
            new Coin(Material.SILVER, 25),
            new Coin(Material.GOLD, 100),
            new Coin(Material.ANCIENT_METAL, 500),
            new Coin(Material.MITHRIL, 2500),
            new Coin(Material.ADAMANTIUM, 10000));

    public static final Map<Material, DeferredItem<CoinItem>> COINS = new LinkedHashMap<>();

    static {
        for (Coin c : COIN_TABLE) {
            COINS.put(c.material(), ITEMS.registerItem(c.material().id() + "_coin",
                    p -> new CoinItem(p, c)));
        }
    }

    /**
     * Whether a coin may be minted: only while coins are enabled and the player has the XP for the whole stack.
     *
     * @return null to allow, otherwise a translation key for the refusal message.
     */
    public static @Nullable String mintRefusal(Player player, net.minecraft.world.item.ItemStack result) {
        if (result.getItem() instanceof CoinItem c) {
            if (!MiteConfig.COINS_ENABLED.get()) {
                return "hardscrabble.coin.disabled";
            }
            // The XP check covers the whole crafted stack; for example, 4 gold coins need at least
            // 400 XP.
            return ProgressionService.xp(player) < c.coin.value() * result.getCount()
                    ? "hardscrabble.coin.not_enough_xp" : null;
        }
        // Any other result is allowed, so this check is a no-op for non-coin items.
        return null; // only coins are gated
    }

    /** Crafting a coin costs its XP. */
    static void onCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (event.getEntity() instanceof ServerPlayer p && event.getCrafting().getItem() instanceof CoinItem c) {
            // Subtracts value times stack count from the player's XP. This is not clamped here, so
            // it relies on mintRefusal having blocked crafts the player cannot pay for.
            ProgressionService.setXp(p, ProgressionService.xp(p) - c.coin.value() * event.getCrafting().getCount());
        }
    }

    /** Reading the Funzang Codex is the "enlightenment" achievement. */
    static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Fires whenever a Codex book is right-clicked. The achievement trigger runs on every
        // read, not just the first one.
        if (event.getEntity() instanceof ServerPlayer p && LoreBooks.isLore(event.getItemStack())) {
            MiteTriggers.EVENT.get().trigger(p, LoreBooks.ACHIEVEMENT);
        }
    }

    public static void register(IEventBus modBus) {
        // The deferred registers must be attached to the mod bus before registration runs, or the
        // blocks and items are never created.
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        // the table uses the vanilla enchanting table's block entity
        modBus.addListener((BlockEntityTypeAddBlocksEvent e) ->
                e.modify(BlockEntityTypes.ENCHANTING_TABLE, EMERALD_ENCHANTING_TABLE.get()));
        // LOW: clamp after other listeners have set the level
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, TreasureContent::onLevelSet);
        NeoForge.EVENT_BUS.addListener(TreasureContent::onCrafted);
        NeoForge.EVENT_BUS.addListener(TreasureContent::onRightClickItem);
    }
}
