package dev.mite.harvest;

import static org.junit.jupiter.api.Assertions.*;

import dev.mite.Host;
import dev.mite.config.MiteConfig;
import dev.mite.core.Formulas;
import dev.mite.core.Material;
import dev.mite.core.Quality;
import dev.mite.core.ToolType;
import dev.mite.curse.Curse;
import dev.mite.curse.Curses;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J21: tool components, harvest gate, break speed, wear, lashing and reach. */
class HarvestTest {
    @BeforeAll
    static void pack() {
        // Vanilla's own tags (not held by the stand-in), then the mod's hardness map over them.
        Pack.tag(BlockTags.LOGS, Blocks.OAK_LOG);
        Pack.tag(BlockTags.MINEABLE_WITH_AXE, Blocks.OAK_LOG);
        Pack.tag(BlockTags.MINEABLE_WITH_PICKAXE, Blocks.STONE, Blocks.OBSIDIAN);
        Pack.tag(BlockTags.MINEABLE_WITH_SHOVEL, Blocks.DIRT);
        Pack.tag(BlockTags.DIRT, Blocks.DIRT);
        // The map is loaded after the tags because the hardness map is read over them.
        Pack.load();
    }

    static ItemStack tool(ToolType t, Material m) { return new ItemStack(HarvestContent.item(t, m)); }

    /** The mod's own game tests: bare hand on a log, a flint hatchet felling one (wear 160), lower tiers refused. */
    @Test
    void harvestGameTests() {
        Host.gameTest("harvest_bare_hand_log");
        Host.gameTest("harvest_flint_hatchet_log");
        Host.gameTest("harvest_lower_tier_no_drop");
        Host.gameTest("reach_bare_hand");
        Host.gameTest("lashing_flint_axe");
    }

    @Test
    void defaultComponentsStampedOnTools() {
        ItemStack hatchet = tool(ToolType.HATCHET, Material.FLINT), axe = tool(ToolType.AXE, Material.SILVER);
        ItemStack shears = tool(ToolType.SHEARS, Material.COPPER), club = tool(ToolType.CLUB, Material.WOOD);
        ItemStack sword = tool(ToolType.SWORD, Material.SILVER);
        assertEquals(Formulas.toolDurability(ToolType.HATCHET, Material.FLINT, Quality.AVERAGE), hatchet.getMaxDamage());
        assertEquals(Formulas.toolDurability(ToolType.AXE, Material.COPPER, Quality.AVERAGE), axe.getMaxDamage());
        BlockState log = Blocks.OAK_LOG.defaultBlockState();
        assertEquals(Formulas.toolSpeed(ToolType.HATCHET, Material.FLINT), hatchet.get(DataComponents.TOOL).getMiningSpeed(log));
        // Axes also mine clay and sandstone (direct rules), shears cobweb at 15 x copper/iron efficiency.
        assertTrue(axe.get(DataComponents.TOOL).getMiningSpeed(Blocks.CLAY.defaultBlockState()) > 1f);
        assertTrue(axe.get(DataComponents.TOOL).getMiningSpeed(Blocks.SANDSTONE.defaultBlockState()) > 1f);
        // Worked: 15 times the ratio of copper to iron efficiency, so iron shears would cut cobweb
        // at exactly 15.
        assertEquals(15f * Material.COPPER.efficiency / Material.IRON.efficiency,
                shears.get(DataComponents.TOOL).getMiningSpeed(Blocks.COBWEB.defaultBlockState()), 1e-4);
        // A club gets no mining rules at all, so it speeds up no block.
        assertTrue(club.get(DataComponents.TOOL).rules().isEmpty());
        // Weapon: wear per attack by type, axes disable shields for 5 s, hatchets 0.
        assertEquals(Formulas.attackWear(ToolType.HATCHET), hatchet.get(DataComponents.WEAPON).itemDamagePerAttack());
        assertEquals(5f, axe.get(DataComponents.WEAPON).disableBlockingForSeconds());
        assertEquals(0f, hatchet.get(DataComponents.WEAPON).disableBlockingForSeconds());
        // Parry on swords and axes, not on hatchets; flint (enchantability 0) is not enchantable.
        assertNotNull(sword.get(DataComponents.BLOCKS_ATTACKS));
        assertNull(hatchet.get(DataComponents.BLOCKS_ATTACKS));
        assertNull(hatchet.get(DataComponents.ENCHANTABLE));
        assertEquals(Material.SILVER.enchantability, axe.get(DataComponents.ENCHANTABLE).value());
    }

    @Test
    void harvestGateByMaterialLevel() {
        BlockState stone = Blocks.STONE.defaultBlockState(), obsidian = Blocks.OBSIDIAN.defaultBlockState();
        // Record equality checks both values: stone carries the map's hardness 2.4 and level 2.
        assertEquals(new HarvestRules.Hardness(2.4f, 2), HarvestRules.hardness(stone));
        // Log by its tag entry; a block with no entry falls back to vanilla's hardness at level 0.
        assertEquals(1, HarvestRules.hardness(Blocks.OAK_LOG.defaultBlockState()).level());
        assertEquals(0, HarvestRules.hardness(Blocks.GLASS.defaultBlockState()).level());
        assertTrue(HarvestRules.canHarvest(new ItemStack(Items.COPPER_PICKAXE), stone));
        // Copper and iron pickaxes split on obsidian. A mithril axe fails on stone because of its
        // tool type, not its material.
        assertFalse(HarvestRules.canHarvest(new ItemStack(Items.COPPER_PICKAXE), obsidian));
        assertTrue(HarvestRules.canHarvest(new ItemStack(Items.IRON_PICKAXE), obsidian));
        assertFalse(HarvestRules.canHarvest(tool(ToolType.AXE, Material.MITHRIL), stone), "wrong tool");
        // Level-0 block with a data-map entry: even by hand.
        assertTrue(HarvestRules.canHarvest(ItemStack.EMPTY, Blocks.DIRT.defaultBlockState()));
    }

    @Test
    void breakSpeedTooWeakMessageAndLogHint() {
        GameTestHelper h = Host.area();
        ServerPlayer player = Pack.player(h);
        BlockPos pos = h.absolutePos(new BlockPos(1, 1, 1));
        // A bare hand on a log gives speed 0, then two messages in this order: the refusal before
        // the hint.
        PlayerEvent.BreakSpeed bare = NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(player, Blocks.OAK_LOG.defaultBlockState(), 1f, pos));
        assertEquals(0f, bare.getNewSpeed());
        assertEquals(List.of("hardscrabble.harvest.tool_too_weak", "hardscrabble.hint.log"), Pack.keys(player));
        // A too-weak tool on stone: speed 0, no log hint; the refusal is throttled for 40 ticks.
        player.setItemInHand(InteractionHand.MAIN_HAND, tool(ToolType.AXE, Material.FLINT));
        assertEquals(0f, NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(player, Blocks.STONE.defaultBlockState(), 1f, pos)).getNewSpeed());
        assertEquals(2, Pack.keys(player).size());
        // A strong enough tool: the speed is rescaled from vanilla's hardness (1.5) to the map's (2.4).
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COPPER_PICKAXE));
        float speed = NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(player, Blocks.STONE.defaultBlockState(), 4f, pos)).getNewSpeed();
        // Worked: 4 x 1.5 / 2.4 = 2.5, which the player's level bonus then multiplies.
        float plain = 4f * Blocks.STONE.defaultDestroyTime() / 2.4f * (1f + Formulas.levelSpeedBonus(dev.mite.player.PlayerLevel.get(player)));
        assertEquals(plain, speed, 1e-4);
        // Mining fatigue: vanilla's 0.3^f is replaced by 20 % a level; none at all from level 5.
        player.getActiveEffectsMap().put(MobEffects.MINING_FATIGUE, new MobEffectInstance(MobEffects.MINING_FATIGUE, 200, 1));
        // Amplifier 1 is Mining Fatigue II. The incoming speed is treated as already carrying
        // vanilla's 0.3^2 = 0.09. That factor is divided out and the mod's 1 - 2 x 0.2 = 0.6 is
        // applied instead.
        assertEquals(plain * 0.6f / 0.09f, NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(player, Blocks.STONE.defaultBlockState(), 4f, pos)).getNewSpeed(), 1e-3);
        player.getActiveEffectsMap().put(MobEffects.MINING_FATIGUE, new MobEffectInstance(MobEffects.MINING_FATIGUE, 200, 4));
        // Amplifier 4 is level 5, and 5 x 20 % takes away the whole speed.
        assertEquals(0f, NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(player, Blocks.STONE.defaultBlockState(), 4f, pos)).getNewSpeed());
        player.getActiveEffectsMap().clear();
        // Level-0 blocks are left to vanilla, even by hand.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Only a positive speed is asserted, not vanilla's exact value.
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(player, Blocks.GLASS.defaultBlockState(), 1f, pos)).getNewSpeed() > 0);
    }

    /** A dig under an effect, read from the block's destroy progress: Haste II makes it 1.4 times as fast; under Mining
     *  Fatigue I the mod's 0.8 takes the place of the host's 0.3 (its game test), under Mining Fatigue III its 0.4 that
     *  of the host's 0.0027. */
    @Test
    void digUnderAnEffect() {
        Host.gameTest("harvest_mining_fatigue");
        GameTestHelper h = Host.area();
        ServerPlayer player = Pack.player(h);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COPPER_PICKAXE));
        BlockPos pos = h.absolutePos(new BlockPos(1, 1, 1));
        h.getLevel().setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
        // This is the progress with no effects; both checks below are ratios of it.
        float base = h.getLevel().getBlockState(pos).getDestroyProgress(player, h.getLevel(), pos);
        player.addEffect(new MobEffectInstance(MobEffects.HASTE, 200, 1));
        // Haste II is amplifier 1: 1 + 2 x 0.2 = 1.4.
        assertEquals(1.4f * base, h.getLevel().getBlockState(pos).getDestroyProgress(player, h.getLevel(), pos), 1e-6);
        player.getActiveEffectsMap().clear();
        player.addEffect(new MobEffectInstance(MobEffects.MINING_FATIGUE, 200, 2));
        // Amplifier 2 is Mining Fatigue III: 1 - 3 x 0.2 = 0.4 of the base, in place of the host's
        // 0.0027.
        assertEquals(0.4f * base, h.getLevel().getBlockState(pos).getDestroyProgress(player, h.getLevel(), pos), 1e-6);
    }

    @Test
    void wearPerBlockTimesCurseFactor() {
        GameTestHelper h = Host.area();
        ServerPlayer player = Pack.player(h);
        BlockPos pos = new BlockPos(1, 1, 1);
        ItemStack hatchet = tool(ToolType.HATCHET, Material.COPPER);
        player.setItemInHand(InteractionHand.MAIN_HAND, hatchet);
        h.setBlock(pos, Blocks.OAK_LOG);
        // gameMode takes an absolute position, while h.setBlock takes the relative one.
        player.gameMode.destroyBlock(h.absolutePos(pos));
        assertEquals(160, hatchet.getDamageValue());
        // No player breaker: no wear.
        h.setBlock(pos, Blocks.OAK_LOG);
        // The level breaks the block with drops but without a player, so the held hatchet keeps
        // its damage.
        h.getLevel().destroyBlock(h.absolutePos(pos), true);
        assertEquals(160, hatchet.getDamageValue());
        // The equipment-decay curse doubles it.
        Curses.curse(player, UUID.randomUUID(), Curse.EQUIPMENT_DECAY, h.getLevel().getGameTime() - Curses.DELAY - 1);
        assertEquals(Curse.EQUIPMENT_DECAY, Curses.active(player));
        h.setBlock(pos, Blocks.OAK_LOG);
        player.gameMode.destroyBlock(h.absolutePos(pos));
        // Doubled wear adds 2 x 160 = 320 on top of the first 160.
        assertEquals(160 + 320, hatchet.getDamageValue());
    }

    @Test
    void lashingRule() {
        ItemStack hatchet = tool(ToolType.HATCHET, Material.FLINT), copper = tool(ToolType.HATCHET, Material.COPPER);
        List<ItemStack> bare = List.of(new ItemStack(Items.FLINT), new ItemStack(Items.STICK));
        List<ItemStack> lashed = List.of(new ItemStack(Items.FLINT), new ItemStack(Items.STICK), new ItemStack(Items.STRING));
        // The lashing outcomes below are checked with the option on, so that is asserted first.
        assertTrue(MiteConfig.TOOL_LASHING.get());
        assertTrue(HarvestRules.missingLashing(hatchet, bare));
        assertTrue(HarvestRules.missingLashing(tool(ToolType.AXE, Material.OBSIDIAN), bare));
        assertFalse(HarvestRules.missingLashing(hatchet, lashed), "string is a lashing");
        assertFalse(HarvestRules.missingLashing(copper, bare), "metal tools need none");
    }

    @Test
    void reachByHeldItem() {
        BlockState dirt = Blocks.DIRT.defaultBlockState();
        assertEquals(Reach.BARE_HAND_BONUS, Reach.bonus(ItemStack.EMPTY, dirt));
        // A bone earns the stick bonus, while a pickaxe on dirt earns none.
        assertEquals(Reach.STICK_BONUS, Reach.bonus(new ItemStack(Items.BONE), dirt));
        assertEquals(Reach.TOOL_BONUS, Reach.bonus(new ItemStack(Items.IRON_SHOVEL), dirt));
        assertEquals(0, Reach.bonus(new ItemStack(Items.IRON_PICKAXE), dirt), "a tool not suited to the block");
        GameTestHelper h = Host.area();
        ServerPlayer player = Pack.player(h);
        BlockPos at = h.absolutePos(new BlockPos(0, 1, 0));
        h.getLevel().setBlockAndUpdate(at, dirt);
        player.setPos(Vec3.atBottomCenterOf(at));
        double range = player.blockInteractionRange();
        Vec3 eye = player.getEyePosition();
        // A block whose near face is range - 1 blocks off: the shovel reaches it, the bare hand (-3) does not.
        BlockPos far = BlockPos.containing(eye.x, eye.y, eye.z + range - 1 + 0.5);
        h.getLevel().setBlockAndUpdate(far, dirt);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SHOVEL));
        assertTrue(player.isWithinBlockInteractionRange(far, 0));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        assertFalse(player.isWithinBlockInteractionRange(far, 0));
        // A caller's buffer of 3.5 makes up the bare hand's shortfall.
        assertTrue(player.isWithinBlockInteractionRange(far, 3.5), "the caller's buffer counts");
        // Bare hand, strict range: 1.5 blocks reach a face 0.5 away, not one exactly 1.5 away.
        assertTrue(player.isWithinBlockInteractionRange(far.relative(net.minecraft.core.Direction.NORTH, 3), 0));
        assertFalse(player.isWithinBlockInteractionRange(far.relative(net.minecraft.core.Direction.NORTH, 2), 0));

        // A copper bench used with the shovel opens its menu; the player's tick closes it once the bench is out of the
        // range, with the menu's four blocks to spare: kept at the shovel's 7.75, closed at the bare hand's 5.5.
        BlockPos bench = far.relative(net.minecraft.core.Direction.SOUTH, 3);
        h.getLevel().setBlockAndUpdate(bench, dev.mite.crafting.CraftingContent.WORKBENCHES.get(dev.mite.crafting.Workbench.COPPER).get().defaultBlockState());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SHOVEL));
        player.gameMode.useItemOn(player, h.getLevel(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new net.minecraft.world.phys.BlockHitResult(Vec3.atCenterOf(bench), net.minecraft.core.Direction.NORTH, bench, false));
        assertInstanceOf(dev.mite.crafting.WorkbenchBlock.Menu.class, player.containerMenu);
        // One tick lets the player's tick check the bench's range; with the shovel held, the menu
        // stays open.
        Host.tick(1);
        assertInstanceOf(dev.mite.crafting.WorkbenchBlock.Menu.class, player.containerMenu);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        Host.tick(1);
        // Closing the menu returns the player to its own inventory menu.
        assertSame(player.inventoryMenu, player.containerMenu);
    }
}
