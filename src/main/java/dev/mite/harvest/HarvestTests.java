/*
 * Registers game tests that check tiered harvesting: mining progress and drops for held tools,
 * tool wear and maximum durability, bare-hand reach, mining fatigue, tool lashing under the
 * `tool_lashing` setting, and which recipes exist. `register()` hands each test to
 * `MiteGameTests.add` with its name, the value 20 and a body that receives a `GameTestHelper`. The
 * bodies share three helpers: `player` builds a mock survival player holding an item, `progress`
 * places a block at `POS` and reads its destroy progress, and `tool` looks up a harvest tool by
 * name. Several tests call `progress` first and then `destroyBlock`, so the block being broken is
 * the one `progress` placed.
 */
package dev.mite.harvest;

import dev.mite.config.MiteConfig;
import dev.mite.core.Material;
import dev.mite.crafting.CraftingContent;
import dev.mite.gametest.MiteGameTests;
import dev.mite.worldgen.WorldgenContent;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.conditions.ICondition;

/** Game tests for tiered harvest gating. */
public final class HarvestTests {

  /**
   * Holds only static registration and helpers, so it is never instantiated.
   */
  private HarvestTests() {}

  /** Relative position of the block under test. */
  private static final BlockPos POS = new BlockPos(3, 1, 3);

  /**
   * Each test reuses the single `POS` and replaces the block there before acting on it, so tests
   * do not depend on each other's leftovers.
   */
  public static void register() {
    MiteGameTests.add(
        "config_tool_lashing",
        20,
        h -> {
          // `tool` throws if no harvest tool has this name, which fails the test instead of
          // silently using another item.
          ItemStack hatchet = new ItemStack(tool("flint_hatchet"));
          // Flint and a stick with no string: the other lashing test shows swapping the stick for
          // string makes `missingLashing` false.
          List<ItemStack> unlashed = List.of(new ItemStack(Items.FLINT), new ItemStack(Items.STICK));
          // The same condition object is tested under both settings; its result depends only on
          // the setting active when `test` runs.
          CraftingContent.LashingDisabled condition = new CraftingContent.LashingDisabled();
          // tool_lashing=false: the unlashed hatchet works and the flint-only
          // recipe is shown.
          boolean refused =
              MiteGameTests.withConfig(
                  MiteConfig.TOOL_LASHING, false, () -> HarvestRules.missingLashing(hatchet, unlashed));
          // Both the lashing check and the recipe condition are evaluated inside `withConfig`,
          // while the assertions further down run outside it and expect `tool_lashing=true`.
          boolean shown =
              MiteGameTests.withConfig(
                  MiteConfig.TOOL_LASHING, false, () -> condition.test(ICondition.IContext.EMPTY));
          // The values are asserted only after both `withConfig` calls have returned.
          h.assertFalse(refused, "unlashed hatchet refused with tool_lashing=false");
          h.assertTrue(shown, "unlashed recipes hidden with tool_lashing=false");
          // tool_lashing=true: the unlashed hatchet is refused, its recipe hidden.
          h.assertTrue(HarvestRules.missingLashing(hatchet, unlashed), "unlashed hatchet accepted with tool_lashing=true");
          // No `withConfig` wraps these two checks, so the test expects the setting to be true
          // when it runs.
          h.assertFalse(condition.test(ICondition.IContext.EMPTY), "unlashed recipes shown with tool_lashing=true");
          h.succeed();
        });

    MiteGameTests.add(
        "harvest_bare_hand_log",
        20,
        h -> {
          // An empty stack stands for a bare hand: zero progress on a log but some on dirt.
          ServerPlayer player = player(h, ItemStack.EMPTY);
          h.assertValueEqual(progress(h, player, Blocks.OAK_LOG), 0.0f, "bare-hand progress on a log");
          h.assertTrue(progress(h, player, Blocks.DIRT) > 0.0f, "bare hand digs dirt");
          h.succeed();
        });

    MiteGameTests.add(
        "harvest_flint_hatchet_log",
        20,
        h -> {
          ServerPlayer player = player(h, new ItemStack(tool("flint_hatchet")));
          h.assertTrue(progress(h, player, Blocks.OAK_LOG) > 0.0f, "flint hatchet mines a log");
          // `destroyBlock` breaks the oak log that `progress` placed on the line before;
          // reordering these two lines would leave nothing to break.
          player.gameMode.destroyBlock(h.absolutePos(POS));
          h.assertBlockNotPresent(Blocks.OAK_LOG, POS);
          // The log must drop as an item entity within 2.0 blocks of `POS`.
          h.assertItemEntityPresent(Items.OAK_LOG, POS, 2.0);
          // One log costs exactly 160 damage, so with a maximum of 400 the hatchet survives two
          // logs (320) but not a third.
          h.assertValueEqual(
              player.getMainHandItem().getDamageValue(), 160, "flint hatchet wear");
          h.succeed();
        });

    MiteGameTests.add(
        "harvest_copper_pickaxe_20_stone",
        20,
        h -> {
          ServerPlayer player = player(h, new ItemStack(Items.COPPER_PICKAXE));
          // Stone is placed again before each break, and every pass checks that the pickaxe
          // survived up to that point.
          for (int i = 1; i <= 20; i++) {
            h.assertFalse(player.getMainHandItem().isEmpty(), "pickaxe broke before stone #" + i);
            h.setBlock(POS, Blocks.STONE);
            player.gameMode.destroyBlock(h.absolutePos(POS));
            h.assertBlockNotPresent(Blocks.STONE, POS);
          }
          // With a maximum of 3 * 1600 = 4800, surviving 19 stones yet breaking on the 20th means
          // each stone costs at least 240 and less than about 253 damage.
          h.assertTrue(player.getMainHandItem().isEmpty(), "pickaxe should break on the 20th stone");
          // Only one cobblestone item needs to be present near `POS`, although 20 stones were
          // broken.
          h.assertItemEntityPresent(Items.COBBLESTONE, POS, 2.0);
          h.succeed();
        });

    // A flint axe makes no progress on stone; a copper pickaxe makes none on
    // obsidian and gets no drop from it.
    MiteGameTests.add(
        "harvest_lower_tier_no_drop",
        20,
        h -> {
          ServerPlayer player = player(h, new ItemStack(tool("flint_axe")));
          h.assertValueEqual(progress(h, player, Blocks.STONE), 0.0f, "flint axe progress on stone");
          // The same player is reused and only the held item changes.
          player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COPPER_PICKAXE));
          h.assertValueEqual(progress(h, player, Blocks.OBSIDIAN), 0.0f, "copper pickaxe progress on obsidian");
          // `destroyBlock` breaks the obsidian despite zero progress, so the drop check tests the
          // harvest rule, not whether the block could be broken.
          player.gameMode.destroyBlock(h.absolutePos(POS));
          h.assertItemEntityNotPresent(Items.OBSIDIAN, POS, 2.0);
          h.succeed();
        });

    MiteGameTests.add(
        "harvest_durability",
        20,
        h -> {
          // Each tool's maximum durability must equal the expected value exactly.
          h.assertValueEqual(new ItemStack(Items.COPPER_PICKAXE).getMaxDamage(), 3 * 1600, "copper pickaxe");
          h.assertValueEqual(new ItemStack(Items.IRON_SWORD).getMaxDamage(), 4 * 1600, "iron sword");
          h.assertValueEqual(new ItemStack(Items.WOODEN_SHOVEL).getMaxDamage(), 1 * 200, "wooden shovel");
          h.assertValueEqual(
              new ItemStack(tool("flint_hatchet")).getMaxDamage(), 400, "flint hatchet");
          h.assertValueEqual(
              new ItemStack(tool("obsidian_axe")).getMaxDamage(), 2400, "obsidian axe");
          h.assertValueEqual(
              new ItemStack(tool("wooden_club")).getMaxDamage(), 400, "wooden club");
          h.assertValueEqual(
              new ItemStack(tool("adamantium_pickaxe")).getMaxDamage(), 307200, "adamantium pickaxe");
          h.succeed();
        });

    MiteGameTests.add(
        "harvest_cobweb_bare_hand",
        20,
        h -> {
          ServerPlayer player = player(h, ItemStack.EMPTY);
          h.assertTrue(progress(h, player, Blocks.COBWEB) > 0.0f, "bare hand breaks a cobweb");
          // The cobweb broken here is the one `progress` placed.
          player.gameMode.destroyBlock(h.absolutePos(POS));
          // A bare hand breaks the cobweb without dropping string.
          h.assertItemEntityNotPresent(Items.STRING, POS, 2.0);
          // A sword passes `canHarvest` where a bare hand breaks the web without a drop.
          h.assertTrue(
              HarvestRules.canHarvest(new ItemStack(Items.IRON_SWORD), Blocks.COBWEB.defaultBlockState()),
              "sword harvests a cobweb");
          h.succeed();
        });

    MiteGameTests.add(
        "harvest_snow_layer_bare_hand",
        20,
        h -> {
          ServerPlayer player = player(h, ItemStack.EMPTY);
          // Snow layers are one of the blocks a bare hand can both dig and harvest.
          h.assertTrue(progress(h, player, Blocks.SNOW) > 0.0f, "bare hand digs thin snow");
          h.assertTrue(
              HarvestRules.canHarvest(ItemStack.EMPTY, Blocks.SNOW.defaultBlockState()),
              "bare hand harvests thin snow");
          h.succeed();
        });

    MiteGameTests.add(
        "reach_bare_hand",
        20,
        h -> {
          ServerPlayer player = player(h, ItemStack.EMPTY);
          // Two blocks from the target: out of bare-hand reach, in reach while
          // holding an item.
          Vec3 at = h.absoluteVec(new Vec3(1.5, 1.0, 3.5));
          player.setPos(at.x, at.y, at.z);
          h.setBlock(POS, Blocks.DIRT);
          BlockPos target = h.absolutePos(POS);
          // The margin is 0.0, so only the player's own reach counts; only the held item differs
          // between this check and the next one.
          h.assertFalse(player.isWithinBlockInteractionRange(target, 0.0), "dirt in bare-hand reach");
          player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIRT));
          h.assertTrue(player.isWithinBlockInteractionRange(target, 0.0), "dirt out of reach with an item");
          h.succeed();
        });

    MiteGameTests.add(
        "harvest_mining_fatigue",
        20,
        h -> {
          ServerPlayer player = player(h, new ItemStack(Items.COPPER_PICKAXE));
          // The baseline is measured before the effect is applied, with the same pickaxe and
          // block.
          float base = progress(h, player, Blocks.STONE);
          // Level 0 is Mining Fatigue I. The effect is put straight into the player's
          // active-effects map.
          player.getActiveEffectsMap().put(MobEffects.MINING_FATIGUE, new MobEffectInstance(MobEffects.MINING_FATIGUE, 200, 0));
          h.assertTrue(
              Math.abs((progress(h, player, Blocks.STONE) / base) - 0.8f) < 0.001, "fatigue I speed ratio");
          h.succeed();
        });

    // Axe is efficient on clay and terracotta; sword on hay and carpet.
    MiteGameTests.add(
        "harvest_axe_clay_blade_hay",
        20,
        h -> {
          Tool axe = new ItemStack(Items.COPPER_AXE).get(DataComponents.TOOL);
          Tool sword = new ItemStack(Items.COPPER_SWORD).get(DataComponents.TOOL);
          // One dyed terracotta is picked by list index 14, so that list needs at least 15
          // entries.
          for (Block b : new Block[] {Blocks.CLAY, Blocks.TERRACOTTA, Blocks.DYED_TERRACOTTA.asList().get(14)}) {
            // Efficiency means the block's mining speed is above the tool's default speed.
            h.assertTrue(
                axe.getMiningSpeed(b.defaultBlockState()) > axe.defaultMiningSpeed(), "axe not efficient on " + b);
          }
          for (Block b : new Block[] {Blocks.HAY_BLOCK, Blocks.CARPET.asList().get(0)}) {
            h.assertTrue(
                sword.getMiningSpeed(b.defaultBlockState()) > sword.defaultMiningSpeed(), "sword not efficient on " + b);
          }
          h.succeed();
        });

    // An iron pickaxe can't harvest an iron block, a mithril one can; an
    // adamantium pickaxe can't harvest an adamantium block.
    MiteGameTests.add(
        "harvest_metal_blocks",
        20,
        h -> {
          // An iron pickaxe fails on an iron block, while a mithril pickaxe passes.
          h.assertFalse(HarvestRules.canHarvest(new ItemStack(Items.IRON_PICKAXE), Blocks.IRON_BLOCK.defaultBlockState()), "iron pickaxe on iron block");
          h.assertTrue(HarvestRules.canHarvest(new ItemStack(tool("mithril_pickaxe")), Blocks.IRON_BLOCK.defaultBlockState()), "mithril pickaxe on iron block");
          // Even the adamantium pickaxe must fail `canHarvest` on the adamantium storage block.
          h.assertFalse(
              HarvestRules.canHarvest(
                  new ItemStack(tool("adamantium_pickaxe")),
                  WorldgenContent.storageBlock(Material.ADAMANTIUM).get().defaultBlockState()),
              "adamantium block breakable");
          h.succeed();
        });

    MiteGameTests.add(
        "lashing_flint_hatchet",
        20,
        h -> {
          ItemStack hatchet = new ItemStack(tool("flint_hatchet"));
          // The only difference between the two ingredient lists is the stick versus string.
          h.assertTrue(
              HarvestRules.missingLashing(hatchet, List.of(new ItemStack(Items.FLINT), new ItemStack(Items.STICK))), "unlashed hatchet accepted");
          h.assertFalse(
              HarvestRules.missingLashing(hatchet, List.of(new ItemStack(Items.FLINT), new ItemStack(Items.STRING))), "lashed hatchet refused");
          h.succeed();
        });

    MiteGameTests.add(
        "harvest_recipes",
        20,
        h -> {
          // Disabled recipes must be missing from the server's recipe manager, not just hidden.
          h.assertFalse(hasRecipe(h, "minecraft:stone_pickaxe"), "stone pickaxe recipe should be disabled");
          h.assertFalse(hasRecipe(h, "minecraft:diamond_chestplate"), "diamond chestplate recipe should be disabled");
          h.assertTrue(hasRecipe(h, "minecraft:wooden_shovel"), "wooden shovel recipe stays");
          h.assertTrue(hasRecipe(h, "hardscrabble:flint_hatchet_lashed"), "lashed flint hatchet recipe");
          // The unlashed recipe exists only with tool_lashing=false.
          h.assertValueEqual(
              hasRecipe(h, "hardscrabble:flint_hatchet"),
              new CraftingContent.LashingDisabled().test(ICondition.IContext.EMPTY),
              "unlashed flint hatchet recipe only without tool_lashing");
          // Sandstone's crafting recipe is expected to be absent.
          h.assertFalse(hasRecipe(h, "minecraft:sandstone"), "sandstone crafting recipe should be disabled");
          h.succeed();
        });
  }

  /**
   * The string id is parsed and looked up as a recipe key; the result is true only when a recipe
   * with that exact id is loaded.
   */
  private static boolean hasRecipe(GameTestHelper h, String id) {
    return h.getLevel().getServer().getRecipeManager().byKey(ResourceKey.create(Registries.RECIPE, Identifier.parse(id))).isPresent();
  }

  private static ServerPlayer player(GameTestHelper h, ItemStack held) {
    // A mock player in survival mode, so mining goes through the harvest rules being tested.
    ServerPlayer player = h.makeMockServerPlayer(GameType.SURVIVAL);
    // Passing `ItemStack.EMPTY` leaves the main hand empty, which these tests treat as a bare
    // hand.
    player.setItemInHand(InteractionHand.MAIN_HAND, held);
    return player;
  }

  /** Destroy progress of {@code block}, placed at {@link #POS}, for {@code player}. */
  private static float progress(GameTestHelper h, ServerPlayer player, Block block) {
    // Setting the block replaces whatever an earlier step left at `POS`; callers that then call
    // `destroyBlock` break this block.
    h.setBlock(POS, block);
    BlockPos abs = h.absolutePos(POS);
    // Progress is read from the state actually stored in the level, not from the block's default
    // state.
    return h.getLevel().getBlockState(abs).getDestroyProgress(player, h.getLevel(), abs);
  }

  private static Item tool(String name) {
    // The name is compared with the path of each tool's registry id, and the first match wins;
    // `orElseThrow` fails when no tool has that name.
    return HarvestContent.TOOLS.stream()
        .filter(t -> t.item().getId().getPath().equals(name))
        .findFirst()
        .orElseThrow()
        .item()
        .get();
  }
}
