/*
 * Tests coins, lore books, the emerald enchanting table and the generated reference tables. Coin
 * minting uses the recipe the server loaded, TreasureContent.mintRefusal and the ItemCraftedEvent
 * that charges XP. Coin spending goes through ItemStack.use. Reading a book is fired as a
 * right-click event. Enchanting costs come from a real EnchantmentMenu opened by clicking a placed
 * table. The reference tables are read from the test classpath.
 */
package dev.mite.treasure;

import static org.junit.jupiter.api.Assertions.*;

import dev.mite.Host;
import dev.mite.config.MiteConfig;
import dev.mite.core.Material;
import dev.mite.metabolism.MetabolismTests;
import dev.mite.player.ProgressionService;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

/** J29: coins, lore books and enlightenment, the emerald enchanting table, the reference tables. */
class TreasureTest {
    @Test
    void ownGameTests() {
        for (String t : List.of("treasure_coins_config", "treasure_reference_tables", "treasure_silver_armor_poison",
                "treasure_coins", "treasure_coins_crafter", "treasure_silver_horse_armor",
                // the emerald table keeps its block entity: the start added it to the enchanting table's type
                "treasure_emerald_enchanting_table"))
            Host.gameTest(t);
    }

    @Test
    void coinsGiveXpAndMintingIsGated() {
        GameTestHelper h = Host.area();
        ServerPlayer p = MetabolismTests.player(h);
        // The mint recipe the server loaded with the mod's data.
        CraftingInput nugget = CraftingInput.of(1, 1, List.of(new ItemStack(Items.COPPER_NUGGET)));
        // The test fails here if no crafting recipe accepts a single copper nugget.
        ItemStack copper = Host.server().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, nugget, Host.level())
                .orElseThrow().value().assemble(nugget);
        assertTrue(copper.is(TreasureContent.COINS.get(Material.COPPER).get()));
        // The stack is set to 2 coins: one is spent later and one is left to test the disabled
        // case.
        copper.setCount(2);
        ItemStack gold = new ItemStack(TreasureContent.COINS.get(Material.GOLD).get(), 4);
        // At 0 XP even two copper coins cannot be minted.
        assertEquals("hardscrabble.coin.not_enough_xp", TreasureContent.mintRefusal(p, copper));
        ProgressionService.setXp(p, 399);
        // 399 XP is not enough for 4 gold coins but 400 is, which puts the price at 100 XP per
        // gold coin, charged for the whole stack.
        assertEquals("hardscrabble.coin.not_enough_xp", TreasureContent.mintRefusal(p, gold), "the whole stack is paid for");
        ProgressionService.setXp(p, 400);
        assertNull(TreasureContent.mintRefusal(p, gold));
        assertNull(TreasureContent.mintRefusal(p, new ItemStack(Items.GOLD_INGOT)), "only coins are gated");
        // The crafted event for the 4 gold coins takes the 400 XP, leaving 0.
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(p, gold, new SimpleContainer(9)));
        assertEquals(0, ProgressionService.xp(p), "minting 4 gold coins costs 400");
        // Crafting a plain gold ingot costs nothing.
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(p, new ItemStack(Items.GOLD_INGOT), new SimpleContainer(9)));
        assertEquals(0, ProgressionService.xp(p));

        p.setItemInHand(InteractionHand.MAIN_HAND, copper);
        // Using one copper coin at 0 XP gives 5 XP and takes one coin from the stack of 2.
        assertEquals(InteractionResult.SUCCESS, copper.use(Host.level(), p, InteractionHand.MAIN_HAND));
        assertEquals(5, ProgressionService.xp(p));
        assertEquals(1, copper.getCount());
        boolean enabled = MiteConfig.COINS_ENABLED.get();
        try {
            MiteConfig.COINS_ENABLED.set(false);
            // With coins disabled, use gives PASS and the coin is not consumed.
            assertEquals(InteractionResult.PASS, copper.use(Host.level(), p, InteractionHand.MAIN_HAND));
            assertEquals(1, copper.getCount());
            assertEquals("hardscrabble.coin.disabled", TreasureContent.mintRefusal(p, copper));
        } finally {
            // The coin setting is restored even if an assertion above fails.
            MiteConfig.COINS_ENABLED.set(enabled);
        }
    }

    @Test
    void loreBookGivesEnlightenmentAndEmeraldTableCaps() {
        GameTestHelper h = Host.area();
        ServerPlayer p = MetabolismTests.player(h);
        var holder = Host.server().getAdvancements().get(dev.mite.MiteMod.id(LoreBooks.ACHIEVEMENT));
        ItemStack forged = new ItemStack(Items.WRITTEN_BOOK);
        // The book gets lore book 0's content but a literal name. Its reading must not grant the
        // advancement, so recognition depends on the name.
        forged.set(DataComponents.WRITTEN_BOOK_CONTENT, LoreBooks.content(0));
        forged.set(DataComponents.ITEM_NAME, Component.literal("Codex"));
        read(p, forged);
        assertFalse(p.getAdvancements().getOrStartProgress(holder).isDone(), "a book not named as the Codex");
        ItemStack lore = forged.copy();
        // Naming the book by lore title key 0 makes isLore accept it, and reading it grants the
        // advancement.
        lore.set(DataComponents.ITEM_NAME, Component.translatable(LoreBooks.titleKey(0)));
        assertTrue(LoreBooks.isLore(lore));
        read(p, lore);
        assertTrue(p.getAdvancements().getOrStartProgress(holder).isDone(), "enlightenment");

        // a book at an emerald table ringed with bookshelves is offered at most 15 levels, at a plain one 30
        assertEquals(15, bookCost(h, p, new BlockPos(3, 1, 3), TreasureContent.EMERALD_ENCHANTING_TABLE.get()));
        assertEquals(30, bookCost(h, p, new BlockPos(10, 1, 3), Blocks.ENCHANTING_TABLE));
    }

    /** The player uses a table placed at rel with bookshelves round it and puts a book in: the top row's cost. */
    private static int bookCost(GameTestHelper h, ServerPlayer p, BlockPos rel, Block table) {
        h.setBlock(rel, table);
        // This sets every cell on the edge of the 5 by 5 square at the table's height: 16
        // bookshelves, two blocks out from the table.
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++)
            if (Math.abs(dx) == 2 || Math.abs(dz) == 2) h.setBlock(rel.offset(dx, 0, dz), Blocks.BOOKSHELF);
        BlockPos pos = h.absolutePos(rel);
        // An empty main hand makes the click open the table instead of using a held item.
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // The click hits the top face at the table's centre, as a player's right-click would.
        p.gameMode.useItemOn(p, h.getLevel(), ItemStack.EMPTY, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        EnchantmentMenu menu = (EnchantmentMenu) p.containerMenu;
        // Putting a book in the slot makes the menu compute its offers; costs[2] is the top row's
        // level cost.
        menu.getSlot(0).set(new ItemStack(Items.BOOK));
        return menu.costs[2];
    }

    private static void read(ServerPlayer p, ItemStack book) {
        p.setItemInHand(InteractionHand.MAIN_HAND, book);
        // Posting the right-click event is how a read is simulated; the book must already be in
        // the main hand.
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND));
    }

    @Test
    void referenceTablesAreWritten() throws Exception {
        // The build's data run wrote them beside the mod's classes.
        String coins = reference("coins.md");
        assertTrue(coins.startsWith("# MITE reference: coins\n"));
        assertTrue(coins.contains("| hardscrabble:mithril_coin | 2500 | 2500 |"));
        assertTrue(reference("tools.md").contains("hardscrabble:flint_knife"));
        // armor.md has four fixed lines (heading, blank line, header, rule) plus one row per entry
        // in CombatContent.ARMORS.
        assertEquals(dev.mite.combat.CombatContent.ARMORS.size() + 4, reference("armor.md").split("\n").length,
                "heading, blank line, header, rule, rows");
    }

    private static String reference(String name) throws Exception {
        // The file is looked up under "reference/" on the test classpath; a missing file fails the
        // test with an exception here.
        try (var in = TreasureTest.class.getClassLoader().getResourceAsStream("reference/" + name)) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}
