/*
 * Registers game tests for crafting quality and its XP payment, tool efficiency, reach and
 * parrying, and the recipe and crafter gates. Each test builds its scene at the shared POS and
 * calls the crafting code directly instead of clicking. The bench tests open a menu with
 * openBench, lay out a grid, and step TimedCrafting.tick until the pending ticks run out. They
 * then take the result through remove and onTake so that the payment runs. The crafter tests fill
 * a CrafterBlockEntity and either call CrafterRules or tick the block, and
 * MiteGameTests.withConfig runs a single call under an overridden config value.
 */
package dev.mite.harvest;

import dev.mite.config.MiteConfig;
import dev.mite.core.Formulas;
import dev.mite.core.Material;
import dev.mite.core.Quality;
import dev.mite.core.ToolType;
import dev.mite.crafting.CraftQuality;
import dev.mite.crafting.CrafterRules;
import dev.mite.crafting.CraftingContent;
import dev.mite.crafting.TimedCrafting;
import dev.mite.crafting.Workbench;
import dev.mite.crafting.WorkbenchBlock;
import dev.mite.gametest.MiteGameTests;
import dev.mite.player.PlayerLevel;
import dev.mite.player.ProgressionService;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.CrafterBlockEntity;
import net.minecraft.world.phys.Vec3;

public final class QualityTests {

    private QualityTests() {
    }

    /**
     * Test-relative position that every bench and crafter is placed at; it is converted with
     * absolutePos before it touches the level.
     */
    private static final BlockPos POS = new BlockPos(3, 1, 3);

    public static void register() {
        // Crafter slots run row by row, so copper in 0–2 with sticks in 4 and 7 is the pickaxe
        // shape.
        MiteGameTests.add("config_crafter_restriction", 20, h -> {
            h.setBlock(POS, Blocks.CRAFTER);
            var abs = h.absolutePos(POS);
            var crafter = (CrafterBlockEntity) h.getLevel().getBlockEntity(abs);
            for (var slot : new int[] { 0, 1, 2 })
                crafter.setItem(slot, new ItemStack(Items.COPPER_INGOT));
            crafter.setItem(4, new ItemStack(Items.STICK));
            crafter.setItem(7, new ItemStack(Items.STICK));
            // Both withConfig calls run before the plain calls below, which expect the restriction
            // to be back on once each call returns.
            boolean refused = MiteGameTests.withConfig(MiteConfig.CRAFTER_RESTRICTION, false,
                    () -> CrafterRules.refuse(h.getLevel(), abs));
            int delay = MiteGameTests.withConfig(MiteConfig.CRAFTER_RESTRICTION, false,
                    () -> CrafterRules.delay(h.getLevel(), abs, 4));
            h.assertFalse(refused, "metal refused with crafter_restriction=false");
            h.assertValueEqual(delay, 4, "crafter delay with crafter_restriction=false");
            // With the restriction on, the same grid must be refused and the base delay of 4 must
            // come back larger.
            h.assertTrue(CrafterRules.refuse(h.getLevel(), abs), "metal accepted with crafter_restriction=true");
            h.assertTrue(CrafterRules.delay(h.getLevel(), abs, 4) > 4, "vanilla delay with crafter_restriction=true");
            h.succeed();
        });

        // === Quality ===

        MiteGameTests.add("quality_iron_pickaxe_fine", 20, h -> {
            var player = MiteGameTests.levelPlayer(h);
            // The XP balance pays for the quality on take; this test expects 5000 to drop to 4020,
            // so a fine iron pickaxe costs 980.
            ProgressionService.setXp(player, 5000);
            CraftQuality.setTarget(player, Quality.FINE);
            var menu = openBench(h, player, CraftingContent.WORKBENCHES.get(Workbench.IRON).get());
            pickaxe(menu, Items.IRON_INGOT);
            // The expected duration comes from the same formula, fed with the iron bench's bonus
            // and the player's current level, so the test checks that the pending count matches it
            // exactly.
            var ticks = Formulas.craftTicks(4900, PlayerLevel.get(player), Workbench.IRON.bonus, false);
            h.assertValueEqual(TimedCrafting.pendingTicks(player), ticks, "fine craft ticks");
            for (int i = 0; i < ticks; i++)
                TimedCrafting.tick(player);
            var slot = menu.getSlot(0);
            h.assertValueEqual(slot.getItem().get(CraftQuality.QUALITY.get()), Quality.FINE, "quality");
            h.assertValueEqual(slot.getItem().getMaxDamage(), 14400, "fine iron pickaxe durability");
            // remove alone only takes the stack; onTake is what charges the XP, so both are
            // needed.
            var taken = slot.remove(1);
            slot.onTake(player, taken);
            h.assertValueEqual(ProgressionService.xp(player), 4020, "XP after paying");
            h.succeed();
        });

        // Same craft as the fine test, but the balance is cut to 100 after crafting ends. The 980
        // charge exceeds that, so the balance is expected to stop at 0 rather than go negative.
        MiteGameTests.add("quality_payment_capped_at_take", 20, h -> {
            var player = MiteGameTests.levelPlayer(h);
            ProgressionService.setXp(player, 5000);
            CraftQuality.setTarget(player, Quality.FINE);
            var menu = openBench(h, player, CraftingContent.WORKBENCHES.get(Workbench.IRON).get());
            pickaxe(menu, Items.IRON_INGOT);
            for (int i = TimedCrafting.pendingTicks(player); i > 0; i--)
                TimedCrafting.tick(player);
            ProgressionService.setXp(player, 100); // spent elsewhere before taking
            var slot = menu.getSlot(0);
            var taken = slot.remove(1);
            slot.onTake(player, taken);
            h.assertValueEqual(ProgressionService.xp(player), 0, "XP after a payment larger than what is left");
            h.succeed();
        });

        // Asks for LEGENDARY with ample XP on a copper bench; the result must be clamped to
        // copper's maxQuality.
        MiteGameTests.add("quality_capped_by_material", 20, h -> {
            var player = MiteGameTests.levelPlayer(h);
            ProgressionService.setXp(player, 100000);
            CraftQuality.setTarget(player, Quality.LEGENDARY);
            var menu = openBench(h, player, CraftingContent.WORKBENCHES.get(Workbench.COPPER).get());
            pickaxe(menu, Items.COPPER_INGOT);
            for (int i = TimedCrafting.pendingTicks(player); i > 0; i--)
                TimedCrafting.tick(player);
            h.assertValueEqual(menu.getSlot(0).getItem().get(CraftQuality.QUALITY.get()),
                    Material.COPPER.maxQuality, "copper quality cap");
            h.assertValueEqual(menu.getSlot(0).getItem().getMaxDamage(), 9600, "excellent copper pickaxe durability");
            h.succeed();
        });

        // === Tool classes, reach and parrying ===

        MiteGameTests.add("hybrid_tools_efficient", 20, h -> {
            // Each hybrid type is paired with blocks it must mine faster than its default speed,
            // covering every parent tool class it merges.
            Map<ToolType, Block[]> parents = Map.of(
                    ToolType.BATTLE_AXE, new Block[] { Blocks.OAK_LOG },
                    ToolType.WAR_HAMMER, new Block[] { Blocks.STONE },
                    ToolType.MATTOCK, new Block[] { Blocks.DIRT, Blocks.HAY_BLOCK },
                    ToolType.SCYTHE, new Block[] { Blocks.HAY_BLOCK, Blocks.MELON });
            parents.forEach((type, blocks) -> {
                // The iron variant is looked up through tool(), which throws if ToolStats has no
                // item for that pair.
                var tool = new ItemStack(tool(type, Material.IRON)).get(DataComponents.TOOL);
                for (var b : blocks)
                    h.assertTrue(tool.getMiningSpeed(b.defaultBlockState()) > tool.defaultMiningSpeed(),
                            type + " not efficient on " + b);
            });
            h.succeed();
        });

        MiteGameTests.add("reach_tool_efficient", 20, h -> {
            var player = h.makeMockServerPlayer(GameType.SURVIVAL);
            var pickaxe = new ItemStack(Items.IRON_PICKAXE);
            player.setItemInHand(InteractionHand.MAIN_HAND, pickaxe);
            // Stone is an efficient block for an iron pickaxe and dirt is not, so the difference
            // is TOOL_BONUS minus 0.
            h.assertValueEqual(Reach.bonus(pickaxe, Blocks.STONE.defaultBlockState())
                    - Reach.bonus(pickaxe, Blocks.DIRT.defaultBlockState()), 0.75, "reach bonus difference");
            // The eye stands about 3.8 blocks short of the block's near face. The test expects
            // this to be inside range for stone, with an offset of 0, but outside it for dirt,
            // where offset subtracts 0.75 from the player's base range.
            var at = h.absoluteVec(new Vec3(0.2, 1.0, 3.5));
            player.setPos(at.x, at.y, at.z);
            var target = h.absolutePos(new BlockPos(4, 1, 3));
            h.setBlock(new BlockPos(4, 1, 3), Blocks.STONE);
            h.assertTrue(player.isWithinBlockInteractionRange(target, 0), "stone in pickaxe reach");
            h.setBlock(new BlockPos(4, 1, 3), Blocks.DIRT);
            h.assertFalse(player.isWithinBlockInteractionRange(target, 0), "dirt out of pickaxe reach");
            h.succeed();
        });

        MiteGameTests.add("parry_weapons", 20, h -> {
            var parry = new ItemStack(Items.IRON_SWORD).get(DataComponents.BLOCKS_ATTACKS);
            h.assertTrue(parry != null, "iron sword cannot parry");
            // Only a 5-point hit is checked: parrying it must wear the sword by the same amount as
            // one sword attack.
            h.assertValueEqual(parry.itemDamage().apply(5F), Formulas.attackWear(ToolType.SWORD), "parry wear");
            h.assertFalse(new ItemStack(tool(ToolType.DAGGER, Material.IRON)).has(DataComponents.BLOCKS_ATTACKS),
                    "dagger parries");
            h.assertFalse(new ItemStack(tool(ToolType.HATCHET, Material.IRON)).has(DataComponents.BLOCKS_ATTACKS),
                    "hatchet parries");
            h.succeed();
        });

        // === Recipe gates ===

        MiteGameTests.add("lashing_flint_axe", 20, h -> {
            var player = MiteGameTests.levelPlayer(h);
            // A plain crafting table gives a vanilla CraftingMenu, whose slot 0 is the result and
            // 1–9 the grid row by row.
            var menu = openBench(h, player, Blocks.CRAFTING_TABLE);
            for (var slot : new int[] { 1, 2, 4 })
                menu.getSlot(slot).set(new ItemStack(Items.FLINT));
            menu.getSlot(5).set(new ItemStack(Items.STICK));
            menu.getSlot(8).set(new ItemStack(Items.STICK));
            // Flint in 1, 2 and 4 with sticks in 5 and 8 is the axe shape; a pending tick count of
            // 0 means no timed craft started.
            h.assertValueEqual(TimedCrafting.pendingTicks(player), 0, "unlashed flint axe accepted");
            // String in the bottom-left slot lashes the axe, after which a timed craft must begin.
            menu.getSlot(7).set(new ItemStack(Items.STRING));
            h.assertTrue(TimedCrafting.pendingTicks(player) > 0, "lashed flint axe refused");
            h.succeed();
        });

        MiteGameTests.add("crafter_refuses_metal", 20, h -> {
            h.setBlock(POS, Blocks.CRAFTER);
            var abs = h.absolutePos(POS);
            var crafter = (CrafterBlockEntity) h.getLevel().getBlockEntity(abs);
            for (var slot : new int[] { 0, 1, 2 })
                crafter.setItem(slot, new ItemStack(Items.COPPER_INGOT));
            crafter.setItem(4, new ItemStack(Items.STICK));
            crafter.setItem(7, new ItemStack(Items.STICK));
            // Ticking the block state runs the crafter's craft attempt right away instead of
            // waiting for a scheduled tick.
            h.getLevel().getBlockState(abs).tick(h.getLevel(), abs, h.getLevel().getRandom());
            h.assertTrue(crafter.getItem(0).is(Items.COPPER_INGOT), "crafter consumed the copper");
            // The copper must stay in slot 0, and no pickaxe item may appear within 3 blocks.
            h.assertItemEntityNotPresent(Items.COPPER_PICKAXE, POS, 3);
            // Clears all nine slots so that no copper is left to affect the plank check.
            for (int slot = 0; slot < 9; slot++)
                crafter.setItem(slot, ItemStack.EMPTY);
            crafter.setItem(0, new ItemStack(Items.OAK_PLANKS));
            crafter.setItem(3, new ItemStack(Items.OAK_PLANKS));
            h.assertFalse(CrafterRules.refuse(h.getLevel(), abs), "sticks refused");
            // Two planks stacked vertically in slots 0 and 3 make sticks; for that grid the base
            // delay of 4 is expected to become 50.
            h.assertValueEqual(CrafterRules.delay(h.getLevel(), abs, 4), 50, "crafter delay for 2 planks");
            h.succeed();
        });
    }

    /**
     * Scans every known tool for a type and material match; if several items match, which one
     * comes first depends on HashMap order.
     */
    private static Item tool(ToolType type, Material material) {
        return ToolStats.all().entrySet().stream()
                .filter(e -> e.getValue().type() == type && e.getValue().material() == material)
                .findFirst().orElseThrow().getKey();
    }

    /** Places {@code block} and swaps the player's open menu over to it, like a right-click would. */
    private static AbstractContainerMenu openBench(GameTestHelper h, ServerPlayer player, Block block) {
        h.setBlock(POS, block);
        var access = net.minecraft.world.inventory.ContainerLevelAccess.create(h.getLevel(), h.absolutePos(POS));
        var menu = block instanceof WorkbenchBlock bench
                ? new WorkbenchBlock.Menu(1, player.getInventory(), access, bench)
                : new CraftingMenu(1, player.getInventory(), access);
        // Swapping containerMenu is what makes TimedCrafting see this menu as the player's open
        // one.
        player.containerMenu = menu;
        // Called with false for each bench so that every test starts from the same hold setting.
        TimedCrafting.hold(player, false);
        return menu;
    }

    /**
     * Assumes slot 1–9 grid indexing; fills the top row with the head material and the middle
     * column below it with sticks.
     */
    private static void pickaxe(AbstractContainerMenu menu, Item head) {
        for (var slot : new int[] { 1, 2, 3 })
            menu.getSlot(slot).set(new ItemStack(head));
        menu.getSlot(5).set(new ItemStack(Items.STICK));
        menu.getSlot(8).set(new ItemStack(Items.STICK));
    }
}
