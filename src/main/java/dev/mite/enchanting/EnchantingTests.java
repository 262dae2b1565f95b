/*
 * Registers game-test cases for the enchanting rules. The cases cover anvil repair and wear, table
 * level caps and XP pricing, the three-enchantment limit, loot filtering, strongbox locking,
 * grindstones, bottles and the enchantment effects. Each case is a lambda handed to
 * MiteGameTests.add that builds its own blocks, players and stacks around POS. It then drives
 * vanilla menus, posts events on the NeoForge bus or calls handlers directly, asserts on the
 * outcome and ends with h.succeed. Two cases change shared state, the strongbox config setting and
 * a player's containerMenu, and put it back before they return. Small helpers at the end build
 * anvil menus, enchanted stacks and registry holders, read exhaustion and count dropped items.
 */
package dev.mite.enchanting;

import dev.mite.combat.Archery;
import dev.mite.combat.CombatContent;
import dev.mite.config.MiteConfig;
import dev.mite.core.Formulas;
import dev.mite.core.Material;
import dev.mite.core.ToolType;
import dev.mite.gametest.MiteGameTests;
import dev.mite.harvest.HarvestRules;
import dev.mite.harvest.ToolStats;
import dev.mite.material.MaterialItems;
import dev.mite.metabolism.MetabolismTests;
import dev.mite.player.ProgressionService;

import java.util.List;
import java.util.Set;
import java.util.stream.LongStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.enchanting.EnchantmentLevelSetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Static registrations and helpers only. Every case places what it needs at the shared relative
 * position POS and reads the results back through the helper's coordinates.
 */
public final class EnchantingTests {
    private EnchantingTests() {
    }

    /**
     * Relative to the test structure, and turned into a world position with h.absolutePos before
     * use. The tree-felling cases stack logs upward from it at x 3, z 3, and the wheat case puts
     * farmland just below it.
     */
    private static final BlockPos POS = new BlockPos(3, 1, 3);
    private static final int ROLLS = 200;

    /**
     * Each case is registered under a unique name and runs only when the framework calls its
     * lambda. Assertions throw on failure, so h.succeed at the end of each lambda is reached only
     * if every check before it held.
     */
    public static void register() {
        // Copper nuggets repair a copper pickaxe on a copper anvil without spending XP.
        MiteGameTests.add("enchanting_anvil_repair", 20, h -> {
            // The copper anvil stands at POS and the menu is built for Material.COPPER. The player
            // gets 1000 XP first, so the last check can show that the repair left the balance
            // untouched.
            var player = MetabolismTests.player(h);
            ProgressionService.setXp(player, 1000);
            h.setBlock(POS, EnchantingContent.ANVILS.get(Material.COPPER).get());
            var menu = menu(h, player, Material.COPPER);

            var worn = new ItemStack(Items.COPPER_PICKAXE);
            worn.setDamageValue(1000);
            menu.getSlot(0).set(worn);
            menu.getSlot(1).set(new ItemStack(Items.COPPER_NUGGET, 10));

            // menu.getCost() is read here as a nugget count, not a level price. Six of the ten
            // copper nuggets are expected for a pickaxe at damage 1000.
            h.assertValueEqual(menu.getCost(), 6, "nugget cost");
            // A PICKUP click on slot 2 puts the result on the cursor, so the repaired tool is read
            // from getCarried. The nugget slot must drop from 10 to 4 and the input slot must be
            // emptied.
            menu.clicked(2, 0, ContainerInput.PICKUP, player);
            var result = menu.getCarried();
            h.assertTrue(result.is(Items.COPPER_PICKAXE), "repaired pickaxe taken");
            h.assertValueEqual(result.getDamageValue(), 0, "full repair");
            h.assertValueEqual(menu.getSlot(1).getItem().getCount(), 4, "nuggets left");
            h.assertTrue(menu.getSlot(0).getItem().isEmpty(), "input consumed");
            h.assertValueEqual(ProgressionService.xp(player), 1000, "no XP spent");

            // Only the tool material's own nuggets work, and only enough of them.
            menu.getSlot(0).set(worn.copy());
            // A fresh copy of the damaged pickaxe goes back in. With iron nuggets, or with only 5
            // copper nuggets (one short of the 6 charged above), the result slot must stay empty.
            menu.getSlot(1).set(new ItemStack(Items.IRON_NUGGET, 10));
            h.assertTrue(menu.getSlot(2).getItem().isEmpty(), "iron nuggets cannot repair copper");
            menu.getSlot(1).set(new ItemStack(Items.COPPER_NUGGET, 5));
            h.assertTrue(menu.getSlot(2).getItem().isEmpty(), "5 nuggets are not enough");
            h.succeed();
        });

        // Anvil difficulty: items harder than the anvil's material are refused.
        MiteGameTests.add("enchanting_anvil_refuses_harder", 20, h -> {
            // A mock survival player and a vanilla anvil block are enough here. The anvil's
            // material comes from the Material.IRON argument given to the menu, not from the
            // block.
            ServerPlayer player = h.makeMockServerPlayer(GameType.SURVIVAL);
            h.setBlock(POS, Blocks.ANVIL);
            // The mithril pickaxe is looked up by its registry id. At damage 10, with six mithril
            // nuggets, repairCost must be 0 on an iron anvil and 6 on a mithril one.
            var item = BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("hardscrabble", "mithril_pickaxe"));
            var pick = new ItemStack(item);
            pick.setDamageValue(10);
            var nugget = new ItemStack(MaterialItems.MITHRIL_NUGGET.get(), 6);
            h.assertValueEqual(MiteAnvilMenu.repairCost(pick, nugget, Material.IRON), 0, "mithril on iron anvil");
            h.assertValueEqual(MiteAnvilMenu.repairCost(pick, nugget, Material.MITHRIL), 6, "mithril on mithril anvil");
            // tooHard must flag the damaged mithril pickaxe on iron but not on mithril. It must
            // also not flag an undamaged stack of the same item on iron.
            h.assertTrue(MiteAnvilMenu.tooHard(pick, Material.IRON) && !MiteAnvilMenu.tooHard(pick, Material.MITHRIL)
                    && !MiteAnvilMenu.tooHard(new ItemStack(pick.getItem()), Material.IRON), "too hard");

            // Through the iron-anvil menu, the same refusal must show as an empty result slot.
            var menu = menu(h, player, Material.IRON);
            menu.getSlot(0).set(pick);
            menu.getSlot(1).set(nugget);
            h.assertTrue(menu.getSlot(2).getItem().isEmpty(), "no result on the iron anvil");
            h.succeed();
        });

        // Armor is repaired with its material's nuggets.
        MiteGameTests.add("enchanting_anvil_repairs_armor", 20, h -> {
            // Each armor piece is damaged by 100 and offered a full 64-nugget stack. The expected
            // costs are 16 for the mithril chestplate, 8 for the silver one and 8 for the
            // adamantium boots. Mithril on an iron anvil must give 0 and be flagged too hard.
            var chest = new ItemStack(CombatContent.armorItem(Material.MITHRIL, ArmorType.CHESTPLATE, false));
            chest.setDamageValue(100);
            h.assertValueEqual(MiteAnvilMenu.repairCost(chest, new ItemStack(MaterialItems.MITHRIL_NUGGET.get(), 64), Material.MITHRIL),
                    16, "mithril chestplate");
            h.assertValueEqual(MiteAnvilMenu.repairCost(chest, new ItemStack(MaterialItems.MITHRIL_NUGGET.get(), 64), Material.IRON), 0,
                    "mithril chestplate on iron anvil");
            h.assertTrue(MiteAnvilMenu.tooHard(chest, Material.IRON), "mithril chestplate too hard for iron");

            // The silver piece is priced on an anvil of its own material, with silver nuggets.
            var chain = new ItemStack(CombatContent.armorItem(Material.SILVER, ArmorType.CHESTPLATE, true));
            chain.setDamageValue(100);
            h.assertValueEqual(MiteAnvilMenu.repairCost(chain, new ItemStack(MaterialItems.SILVER_NUGGET.get(), 64), Material.SILVER),
                    8, "silver chainmail chestplate");

            var hammered = new ItemStack(CombatContent.armorItem(Material.ADAMANTIUM, ArmorType.BOOTS, false));
            hammered.setDamageValue(100);
            h.assertValueEqual(MiteAnvilMenu.repairCost(hammered, new ItemStack(MaterialItems.ADAMANTIUM_NUGGET.get(), 64), Material.ADAMANTIUM),
                    8, "adamantium boots");

            // Leather has no anvil repair info.
            var leather = new ItemStack(Items.LEATHER_CHESTPLATE);
            // Leather has no repair info, so repairInfo must return an empty Optional rather than
            // a zero cost. EnchantingTable.onLevelSet also acts only when repair info is present,
            // so such items keep the full table level.
            leather.setDamageValue(100);
            h.assertTrue(MiteAnvilMenu.repairInfo(leather).isEmpty(), "leather on the anvil");
            h.succeed();
        });

        // Anvil wear: seeds picked so that one use wears the anvil and another spares it.
        MiteGameTests.add("enchanting_anvil_wear", 20, h -> {
            // Wear is driven directly through MiteAnvilMenu.wear with a seeded RandomSource, so no
            // menu or player takes part.
            h.setBlock(POS, EnchantingContent.ANVILS.get(Material.COPPER).get());
            var abs = h.absolutePos(POS);
            // Scans seeds 0 to 999,999 for the first one whose first nextFloat is below 0.001, and
            // the first whose first nextFloat is above 0.999. orElseThrow fails the case if either
            // is missing. Each wear call gets a new RandomSource built from its seed, so the first
            // draw is fixed and the two seeds sit at opposite ends of the float range.
            long wears = LongStream.range(0, 1_000_000)
                    .filter(s -> RandomSource.create(s).nextFloat() < 0.001f)
                    .findFirst().orElseThrow();
            long spares = LongStream.range(0, 1_000_000)
                    .filter(s -> RandomSource.create(s).nextFloat() > 0.999f)
                    .findFirst().orElseThrow();

            // The sparing seed must leave DAMAGE at 0. Each wearing seed then raises it by one
            // step, to 1 and then 2, and a third wearing use must leave air at POS.
            MiteAnvilMenu.wear(h.getLevel(), abs, Material.COPPER, RandomSource.create(spares));
            h.assertBlockProperty(POS, MiteAnvilBlock.DAMAGE, 0);

            for (int stage = 1; stage <= 2; stage++) {
                MiteAnvilMenu.wear(h.getLevel(), abs, Material.COPPER, RandomSource.create(wears));
                h.assertBlockProperty(POS, MiteAnvilBlock.DAMAGE, stage);
            }
            MiteAnvilMenu.wear(h.getLevel(), abs, Material.COPPER, RandomSource.create(wears));
            h.assertBlockPresent(Blocks.AIR, POS); // third qualifying use: broken
            h.succeed();
        });

        // The material difficulty caps the offered enchanting level.
        MiteGameTests.add("enchanting_material_caps", 20, h -> {
            // levelCap multiplies TABLE_MAX_LEVEL 30 by the difficulty and divides by 150 with
            // integer division. Iron gives 30*80/150 = 16, adamantium 30*110/150 = 22 and mithril
            // 30*150/150 = 30. Copper is not in DIFFICULTY_CAPS, so it keeps 30.
            h.assertValueEqual(EnchantingTable.levelCap(Material.IRON), 16, "iron cap");
            h.assertValueEqual(EnchantingTable.levelCap(Material.ADAMANTIUM), 22, "adamantium cap");
            h.assertValueEqual(EnchantingTable.levelCap(Material.MITHRIL), 30, "mithril cap");
            h.assertValueEqual(EnchantingTable.levelCap(Material.COPPER), 30, "copper uncapped");

            // The event offers level 30 on an iron pickaxe. onLevelSet finds the pickaxe's repair
            // material and lowers the offer with Math.min to the iron cap, 16. An offer already
            // below the cap would pass through unchanged.
            var levels = new EnchantmentLevelSetEvent(h.getLevel(), h.absolutePos(POS), 2, 15,
                    new ItemStack(Items.IRON_PICKAXE), 30);
            EnchantingTable.onLevelSet(levels);
            h.assertValueEqual(levels.getEnchantLevel(), 16, "iron pickaxe offered level");
            h.succeed();
        });

        // Mending and Infinity are in none of the enchantment source tags.
        MiteGameTests.add("enchanting_mending_unobtainable", 20, h -> {
            // Mending and Infinity must each be missing from the table, trade and random-loot
            // tags.
            var enchantments = h.getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
            for (var key : List.of(Enchantments.MENDING, Enchantments.INFINITY)) {
                var enchantment = enchantments.getOrThrow(key);
                for (var tag : List.of(EnchantmentTags.IN_ENCHANTING_TABLE, EnchantmentTags.TRADEABLE,
                        EnchantmentTags.ON_RANDOM_LOOT)) {
                    h.assertFalse(enchantment.is(tag), key.identifier() + " in " + tag.location());
                }
            }
            // Sharpness must still be in the table tag. This catches a pass that comes only from
            // the tag being empty.
            h.assertTrue(enchantments.getOrThrow(Enchantments.SHARPNESS).is(EnchantmentTags.IN_ENCHANTING_TABLE),
                    "sharpness stays");
            h.succeed();
        });

        // Netherite upgrade smithing recipes are removed; the netherite ingot recipe stays.
        MiteGameTests.add("enchanting_no_netherite_upgrade", 20, h -> {
            // Each removal entry becomes a recipe id: the text after its first '/', with _smithing
            // appended, in the minecraft namespace. For an entry with no '/', indexOf gives -1,
            // which becomes 0, so the whole entry is used.
            var recipes = h.getLevel().getServer().getRecipeManager();
            for (var removed : EnchantingData.NetheriteRemovals.RECIPES) {
                var id = "minecraft:" + removed.substring(removed.indexOf('/') + 1) + "_smithing";
                h.assertFalse(recipes.byKey(ResourceKey.create(Registries.RECIPE, Identifier.parse(id))).isPresent(), id + " should be removed");
            }
            // The netherite ingot recipe must remain, so a removal that reaches too far is caught.
            h.assertTrue(recipes.byKey(ResourceKey.create(Registries.RECIPE, Identifier.parse("minecraft:netherite_ingot"))).isPresent(),
                    "netherite ingot stays");
            h.succeed();
        });

        // Structure chest loot, Hero of the Village gifts included: no blacklisted item, no item
        // a replacement rule should have swapped, no emerald stack above 2, no unobtainable
        // enchantment and no empty enchanted book; Ancient City chests yield ancient metal nuggets.
        MiteGameTests.add("enchanting_loot_blacklist", 100, h -> {
            // Every roll uses a chest loot context whose only parameter is an origin at the centre
            // of POS.
            var server = h.getLevel().getServer();
            var params = new LootParams.Builder(h.getLevel())
                    .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(h.absolutePos(POS)))
                    .create(LootContextParamSets.CHEST);
            // Keeps every loot table whose path starts with one of the STRUCTURE_TABLES prefixes.
            var tables = server.reloadableRegistries().lookup().lookupOrThrow(Registries.LOOT_TABLE)
                    .listElementIds()
                    .filter(key -> EnchantingData.STRUCTURE_TABLES.stream()
                            .anyMatch(key.identifier().getPath()::startsWith))
                    .toList();
            // Collects the items a replacement rule maps away: each rule's from items, minus the
            // rule's own target. An item a rule maps to itself is therefore not treated as
            // replaced.
            var replaced = EnchantingData.STRUCTURE_RULES.stream()
                    .flatMap(rule -> rule.from().stream().filter(item -> item != rule.to()))
                    .toList();
            int ancient = 0;
            // At least 21 tables, including a hero_of_the_village one, must match. Otherwise the
            // loop could pass while checking nothing.
            h.assertTrue(tables.size() > 20, "chest loot tables found: " + tables.size());
            h.assertTrue(tables.stream().anyMatch(key -> key.identifier().getPath().startsWith("gameplay/hero_of_the_village/")),
                    "hero of the village gifts checked");
            for (var table : tables) {
                var lootTable = server.reloadableRegistries().getLootTable(table);
                // Rolls each table 200 times. Every stack must avoid the blacklist tag and every
                // replaced item, and must not be an emerald stack above 2, carry an unobtainable
                // enchantment or be an enchanted book with nothing stored.
                for (int roll = 0; roll < 200; roll++) {
                    for (var stack : lootTable.getRandomItems(params)) {
                        h.assertFalse(stack.is(EnchantingContent.LOOT_BLACKLIST), stack + " from " + table.identifier());
                        h.assertFalse(replaced.contains(stack.getItem()), stack + " not replaced in " + table.identifier());
                        h.assertFalse(stack.is(Items.EMERALD) && stack.getCount() > 2, stack + " from " + table.identifier());
                        // Ancient metal nuggets count only when they come from the Ancient City
                        // table; after all rolls at least one must have appeared.
                        if (stack.is(MaterialItems.ANCIENT_METAL_NUGGET) && table == BuiltInLootTables.ANCIENT_CITY) {
                            ancient++;
                        }
                        // getComponentType picks the stored-enchantments component for enchanted
                        // books and the regular one for other items, so one lookup covers both
                        // kinds. A missing component reads as ItemEnchantments.EMPTY.
                        var enchant = stack.getOrDefault(EnchantmentHelper.getComponentType(stack), ItemEnchantments.EMPTY);
                        h.assertFalse(enchant.keySet().stream().anyMatch(enchantment -> enchantment.is(EnchantingContent.UNOBTAINABLE)),
                                stack + " enchanted from " + table.identifier());
                        h.assertFalse(stack.is(Items.ENCHANTED_BOOK)
                                        && stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty(),
                                "empty book from " + table.identifier());
                    }
                }
            }
            h.assertTrue(ancient > 0, "no ancient metal nugget in 200 Ancient City chests");
            h.succeed();
        });

        // Iron nuggets in shipwreck treasure and ruined portals stay limited, and abandoned camps
        // give no copper ingots, shears, buckets, copper swords or copper chestplates.
        MiteGameTests.add("enchanting_loot_nuggets", 100, h -> {
            var registry = h.getLevel().getServer().reloadableRegistries();
            var params = new LootParams.Builder(h.getLevel())
                    .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(h.absolutePos(POS)))
                    .create(LootContextParamSets.CHEST);

            // Iron nugget counts are summed over 200 rolls of each table, so the limits are
            // averages. 600 over 200 allows at most 3 per ruined portal chest, and 2400 over 200
            // at most 12 per shipwreck treasure chest.
            int shipwreck = 0;
            int portal = 0;
            for (int i = 0; i < 200; i++) {
                for (var stack : registry.getLootTable(BuiltInLootTables.SHIPWRECK_TREASURE).getRandomItems(params)) {
                    if (stack.is(Items.IRON_NUGGET)) shipwreck += stack.getCount();
                }
                for (var stack : registry.getLootTable(BuiltInLootTables.RUINED_PORTAL).getRandomItems(params)) {
                    if (stack.is(Items.IRON_NUGGET)) portal += stack.getCount();
                }
                // Both abandoned camp tables are rolled in the same loop, and neither may ever
                // yield any of the five listed items.
                for (var campKey : List.of(BuiltInLootTables.ABANDONED_CAMP_COMMON_CHEST,
                        BuiltInLootTables.ABANDONED_CAMP_SECRET_CHEST)) {
                    for (var stack : registry.getLootTable(campKey).getRandomItems(params)) {
                        h.assertFalse(stack.is(Items.COPPER_INGOT) || stack.is(Items.SHEARS) || stack.is(Items.BUCKET)
                                        || stack.is(Items.COPPER_SWORD) || stack.is(Items.COPPER_CHESTPLATE),
                                campKey.identifier() + " gives " + stack);
                    }
                }
            }
            h.assertTrue(portal <= 600, "iron nuggets per ruined portal: " + (portal / 200f));
            h.assertTrue(shipwreck <= 2400, "iron nuggets per shipwreck treasure: " + (shipwreck / 200f));
            h.succeed();
        });

        MiteGameTests.add("config_strongbox_op_access", 20, h -> {
            h.setBlock(POS, EnchantingContent.STRONGBOXES.get(Material.IRON).get());
            var box = (StrongboxBlockEntity) h.getLevel().getBlockEntity(h.absolutePos(POS));
            // An owner that is neither a player nor an operator.
            box.setOwner(java.util.UUID.randomUUID());
            // The anonymous ServerPlayer overrides permissions() to return GAMEMASTER, so canOpen
            // sees it as an operator.
            var op = new ServerPlayer(h.getLevel().getServer(), h.getLevel(),
                    new com.mojang.authlib.GameProfile(java.util.UUID.randomUUID(), "test-op"),
                    ClientInformation.createDefault()) {
                @Override
                public net.minecraft.server.permissions.PermissionSet permissions() {
                    return net.minecraft.server.permissions.LevelBasedPermissionSet.GAMEMASTER;
                }
            };
            // withConfig runs canOpen with STRONGBOX_OP_ACCESS set to true, so the operator must
            // get in. The second check runs with the setting as it stands outside that call, which
            // its message expects to be false, and the operator must be refused.
            h.assertTrue(MiteGameTests.withConfig(MiteConfig.STRONGBOX_OP_ACCESS, true,
                    () -> box.canOpen(op)), "operator refused with strongbox_op_access=true");
            h.assertFalse(box.canOpen(op), "operator opens with strongbox_op_access=false");
            h.succeed();
        });

        MiteGameTests.add("enchanting_table_xp_cost", 20, h -> {
            // The player starts with exactly cost(30) XP points. Three lapis cover any row,
            // because a vanilla row needs row + 1 lapis.
            var p = MetabolismTests.player(h);
            ProgressionService.setXp(p, EnchantingTable.cost(30));
            h.setBlock(POS, Blocks.ENCHANTING_TABLE);
            var menu = new EnchantmentMenu(1, p.getInventory(),
                    ContainerLevelAccess.create(h.getLevel(), h.absolutePos(POS)));
            // Both onLevelChange and onEnchanted act only when the player's containerMenu is an
            // EnchantmentMenu, so the new menu is assigned here before any click.
            p.containerMenu = menu;
            menu.getSlot(1).set(new ItemStack(Items.LAPIS_LAZULI, 3));
            menu.getSlot(0).set(new ItemStack(Items.IRON_PICKAXE));

            // The top row if it is offered, otherwise the first one.
            int row = menu.costs[2] > 0 ? 2 : 0;
            // costs[row] is the level the row charges. onLevelChange works the row back from the
            // event's level change: for row 2 the click charges -3 levels, and -(-3) - 1 = 2. It
            // then cancels the level charge and deducts cost(costs[row]) XP points instead.
            int level = menu.costs[row];
            h.assertTrue(level > 0, "row cost");
            // clickMenuButton must return true, meaning the menu accepted the enchant. The balance
            // is then expected to be cost(30) minus cost(level).
            h.assertTrue(menu.clickMenuButton(p, row), "enchant accepted");

            // Exactly the cost of the chosen row was paid.
            h.assertValueEqual(ProgressionService.xp(p),
                    EnchantingTable.cost(30) - EnchantingTable.cost(level), "XP after enchanting");
            // The pickaxe in slot 0 must be enchanted and hold no more than three enchantments,
            // the MAX_ENCHANTMENTS limit.
            h.assertTrue(EnchantmentHelper.hasAnyEnchantments(menu.getSlot(0).getItem()), "pickaxe enchanted");
            h.assertTrue(EnchantmentHelper.getEnchantmentsForCrafting(menu.getSlot(0).getItem()).size() <= 3,
                    "at most 3");
            h.succeed();
        });

        // A pickaxe rolled five enchantments to choose from still gets at most three
        // — either the first three rolled, or the one the table hinted at plus two.
        MiteGameTests.add("enchanting_table_three_max", 20, h -> {
            var p = MetabolismTests.player(h);
            // Five level-1 instances in roll order: efficiency, unbreaking, fortune, sharpness,
            // smite. Both pickaxes get all five first, so the handler has a surplus of two to
            // remove.
            var rolled = new java.util.ArrayList<net.minecraft.world.item.enchantment.EnchantmentInstance>();
            for (var key : List.of(Enchantments.EFFICIENCY, Enchantments.UNBREAKING, Enchantments.FORTUNE,
                    Enchantments.SHARPNESS, Enchantments.SMITE)) {
                rolled.add(new net.minecraft.world.item.enchantment.EnchantmentInstance(holder(h, key), 1));
            }
            var plain = new ItemStack(Items.IRON_PICKAXE);
            var hinted = new ItemStack(Items.IRON_PICKAXE);
            for (var e : rolled) {
                plain.enchant(e.enchantment(), 1);
                hinted.enchant(e.enchantment(), 1);
            }

            // No hint: the first three rolled.
            NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEnchantItemEvent(p,
                    plain, rolled));
            // With no clue to honour, onEnchanted keeps the first three in list order, efficiency,
            // unbreaking and fortune, and strips the rest from the item.
            h.assertValueEqual(EnchantmentHelper.getEnchantmentsForCrafting(plain).keySet(),
                    Set.copyOf(rolled.subList(0, 3).stream()
                            .map(net.minecraft.world.item.enchantment.EnchantmentInstance::enchantment).toList()),
                    "first 3 rolled kept");

            // With a hint: the hinted enchantment is always among the three.
            h.setBlock(POS, Blocks.ENCHANTING_TABLE);
            var menu = new EnchantmentMenu(1, p.getInventory(),
                    ContainerLevelAccess.create(h.getLevel(), h.absolutePos(POS)));
            p.containerMenu = menu;
            // Clue slot 1 is set to smite's registry id, the fifth rolled. onEnchanted finds smite
            // among the rolled holders and moves it to the front, giving smite, efficiency,
            // unbreaking, fortune, sharpness. It then keeps the first three: smite, efficiency and
            // unbreaking. The other clue slots of a new vanilla menu hold -1, which matches no id.
            menu.enchantClue[1] = h.getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                    .asHolderIdMap().getId(rolled.get(4).enchantment());
            NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEnchantItemEvent(p,
                    hinted, rolled));
            var kept = EnchantmentHelper.getEnchantmentsForCrafting(hinted).keySet();
            h.assertValueEqual(kept.size(), 3, "3 enchantments");
            h.assertTrue(kept.contains(rolled.get(4).enchantment())
                    && kept.contains(rolled.get(0).enchantment())
                    && kept.contains(rolled.get(1).enchantment()), "hinted enchantment kept: " + kept);
            // Puts the inventory menu back, so later events for this player do not find the
            // enchanting menu.
            p.containerMenu = p.inventoryMenu;
            h.succeed();
        });

        MiteGameTests.add("enchanting_mite_enchantments_exist", 20, h -> {
            // ALL must hold 17 keys. Each one must be in the table tag and have at least one
            // effect component.
            h.assertValueEqual(MiteEnchantments.ALL.size(), 17, "16 enchantments + arrow recovery");
            for (var key : MiteEnchantments.ALL) {
                var e = holder(h, key);
                h.assertTrue(e.is(net.minecraft.tags.EnchantmentTags.IN_ENCHANTING_TABLE),
                        key.identifier() + " in the table");
                h.assertFalse(e.value().effects().isEmpty(), key.identifier() + " has effects");
            }
            // Mending stays out of the table.
            h.assertFalse(holder(h, Enchantments.MENDING)
                    .is(net.minecraft.tags.EnchantmentTags.IN_ENCHANTING_TABLE), "mending out");
            h.succeed();
        });

        MiteGameTests.add("enchanting_tree_felling", 20, h -> {
            var p = MetabolismTests.player(h);
            // Three oak logs stacked upward from POS; breaking the bottom one should fell the
            // whole column.
            for (int y = 1; y <= 3; y++) h.setBlock(3, y, 3, Blocks.OAK_LOG);
            // Plenty of durability: three logs wear the axe three times.
            var axe = enchanted(h, Items.IRON_AXE, MiteEnchantments.TREE_FELLING, 1);
            p.setItemInHand(InteractionHand.MAIN_HAND, axe);
            float before = exhaustion(p);
            p.gameMode.destroyBlock(h.absolutePos(POS));
            for (int y = 1; y <= 3; y++) h.assertBlockPresent(Blocks.AIR, 3, y, 3);
            // The expected damage is one blockWear for oak log hardness and the axe tool type per
            // log, so 3 * wear for the column. Exhaustion must rise by at least 0.0749 across the
            // three logs.
            int wear = Formulas.blockWear(
                    HarvestRules.hardness(Blocks.OAK_LOG.defaultBlockState()).hardness(), ToolType.AXE);
            h.assertValueEqual(p.getMainHandItem().getDamageValue(), 3 * wear, "axe wear for 3 logs");
            h.assertTrue(exhaustion(p) - before >= 0.0749F, "hunger for 3 logs: "
                    + (exhaustion(p) - before));

            // Almost broken instead: felling stops before the axe would break.
            for (int y = 1; y <= 3; y++) h.setBlock(3, y, 3, Blocks.OAK_LOG);
            var worn = enchanted(h, Items.IRON_AXE, MiteEnchantments.TREE_FELLING, 1);
            // Leaves 2 * wear of durability. The bottom log costs one wear, and the next would
            // bring damage up to getMaxDamage. Felling must therefore stop after the bottom log,
            // keeping the log at y 2 and the axe.
            worn.setDamageValue(worn.getMaxDamage() - 2 * wear);
            p.setItemInHand(InteractionHand.MAIN_HAND, worn);
            p.gameMode.destroyBlock(h.absolutePos(POS));
            h.assertBlockPresent(Blocks.AIR, 3, 1, 3);
            h.assertBlockPresent(Blocks.OAK_LOG, 3, 2, 3);
            // The axe survives.
            h.assertFalse(p.getMainHandItem().isEmpty(), "felling broke the axe");
            h.succeed();
        });

        // Felling respects the axe's adventure "can break" predicate: in adventure mode
        // only oak logs qualify, so a birch log above stays put.
        MiteGameTests.add("enchanting_tree_felling_rules", 20, h -> {
            var p = MetabolismTests.player(h);
            // In adventure mode the CAN_BREAK predicate admits only oak logs. The birch log at y 2
            // must stay, and the oak log above it at y 3 is not reached either.
            p.gameMode.changeGameModeForPlayer(net.minecraft.world.level.GameType.ADVENTURE);
            h.setBlock(3, 1, 3, Blocks.OAK_LOG);
            h.setBlock(3, 2, 3, Blocks.BIRCH_LOG);
            h.setBlock(3, 3, 3, Blocks.OAK_LOG);
            var axe = enchanted(h, Items.IRON_AXE, MiteEnchantments.TREE_FELLING, 1);
            axe.set(net.minecraft.core.component.DataComponents.CAN_BREAK,
                    new net.minecraft.world.item.AdventureModePredicate(java.util.List.of(
                            net.minecraft.advancements.predicates.BlockPredicate.Builder.block().of(
                                    h.getLevel().registryAccess().lookupOrThrow(Registries.BLOCK),
                                    Blocks.OAK_LOG).build())));
            p.setItemInHand(InteractionHand.MAIN_HAND, axe);
            p.gameMode.destroyBlock(h.absolutePos(POS));
            h.assertBlockPresent(Blocks.AIR, 3, 1, 3);
            h.assertBlockPresent(Blocks.BIRCH_LOG, 3, 2, 3);
            h.assertBlockPresent(Blocks.OAK_LOG, 3, 3, 3);
            h.succeed();
        });

        MiteGameTests.add("enchanting_harvesting_fertility", 20, h -> {
            var p = MetabolismTests.player(h);
            // Farmland under POS holds fully grown wheat, age 7, broken by a hoe with Harvesting
            // II and Fertility III.
            h.setBlock(3, 0, 3, Blocks.FARMLAND);
            h.setBlock(POS, ((CropBlock) Blocks.WHEAT).getStateForAge(7));
            var hoe = enchanted(h, Items.IRON_HOE, MiteEnchantments.HARVESTING, 2);
            hoe.enchant(holder(h, MiteEnchantments.FERTILITY), 3);
            p.setItemInHand(InteractionHand.MAIN_HAND, hoe);
            p.gameMode.destroyBlock(h.absolutePos(POS));
            // count sums the wheat item entities within 3 blocks of POS; Harvesting II must yield
            // 2.
            h.assertValueEqual(count(h, Items.WHEAT), 2, "wheat with harvesting");
            // Fertility replanted the crop at age 0.
            h.assertBlockState(POS,
                    s -> s.is(Blocks.WHEAT) && ((CropBlock) Blocks.WHEAT).getAge(s) == 0,
                    s -> net.minecraft.network.chat.Component.literal("replanted wheat expected, got " + s));
            h.succeed();
        });

        MiteGameTests.add("enchanting_melee_effects", 20, h -> {
            var p = MetabolismTests.player(h);
            // Vampiric heals the attacker.
            p.setHealth(2f);
            // Health 2 and a 5-point player attack with a Vampiric III sword must raise the
            // attacker's health above 2.5.
            p.setItemInHand(InteractionHand.MAIN_HAND, enchanted(h, Items.IRON_SWORD, MiteEnchantments.VAMPIRIC, 3));
            var zombie = h.spawn(EntityTypes.ZOMBIE, POS);
            zombie.hurtServer(h.getLevel(), p.damageSources().playerAttack(p), 5f);
            h.assertTrue(p.getHealth() > 2.5f, "vampiric heal, health " + p.getHealth());
            // No feedback loop: Thorns counter-damage to the same attacker heals nobody.
            p.setHealth(2f);
            zombie.damageCooldownTime = 0; // clear the hurt cooldown
            // The same 5 points as Thorns damage from the player must leave its health at exactly
            // 2.
            zombie.hurtServer(h.getLevel(), p.damageSources().thorns(p), 5f);
            h.assertValueEqual(p.getHealth(), 2f, "vampiric heal from Thorns damage");

            // Disarming knocks the weapon off; strike until the zombie is bare.
            var sword = enchanted(h, Items.IRON_SWORD, MiteEnchantments.DISARMING, 3);
            sword.enchant(holder(h, MiteEnchantments.STUNNING), 1);
            p.setItemInHand(InteractionHand.MAIN_HAND, sword);
            zombie.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SHOVEL));
            // Each strike resets the hurt cooldown and refills the zombie's health, so no hit is
            // ignored and the zombie does not die. The loop ends as soon as the main hand is
            // empty, or after 200 strikes.
            for (int i = 0; i < 200 && !zombie.getMainHandItem().isEmpty(); i++) {
                zombie.damageCooldownTime = 0;
                zombie.setHealth(zombie.getMaxHealth());
                zombie.hurtServer(h.getLevel(), p.damageSources().playerAttack(p), 0.5f);
            }
            h.assertTrue(zombie.getMainHandItem().isEmpty(), "zombie disarmed");

            // doPostAttackEffects is called directly, so the sword's Stunning effect applies
            // without another hit; the zombie must then have Slowness.
            EnchantmentHelper.doPostAttackEffects(h.getLevel(), zombie,
                    p.damageSources().playerAttack(p));
            h.assertTrue(zombie.hasEffect(MobEffects.SLOWNESS), "stunned");
            h.succeed();
        });

        MiteGameTests.add("enchanting_butchering", 20, h -> {
            var p = MetabolismTests.player(h);
            // tool returns the first ToolStats item of type KNIFE, in the map's iteration order,
            // enchanted with Butchering II.
            p.setItemInHand(InteractionHand.MAIN_HAND,
                    enchanted(h, tool(ToolType.KNIFE), MiteEnchantments.BUTCHERING, 2));
            var cow = h.spawn(EntityTypes.COW, POS);
            var beef = new ItemEntity(h.getLevel(), 0, 0, 0, new ItemStack(Items.BEEF));
            var leather = new ItemEntity(h.getLevel(), 0, 0, 0, new ItemStack(Items.LEATHER));
            // Butchering multiplies the cow's food drop, and nothing else.
            EnchantmentEffects.onDrops(new LivingDropsEvent(cow, p.damageSources().playerAttack(p),
                    new java.util.ArrayList<>(List.of(beef, leather)), true));
            // onDrops is called directly with one beef and one leather entity. Butchering II must
            // raise the beef from 1 to 2 and leave the leather at 1.
            h.assertValueEqual(beef.getItem().getCount(), 2, "beef");
            h.assertValueEqual(leather.getItem().getCount(), 1, "leather untouched");
            h.succeed();
        });

        MiteGameTests.add("enchanting_chest_effects", 20, h -> {
            var p = MetabolismTests.player(h);
            // Regeneration II: each heal is amplified by 1.5x.
            var chest = enchanted(h, Items.IRON_CHESTPLATE, MiteEnchantments.REGENERATION, 2);
            chest.enchant(holder(h, MiteEnchantments.ENDURANCE), 2);
            p.setItemSlot(EquipmentSlot.CHEST, chest);
            // From 1 health, heal(2) with Regeneration II must add 2 × 1.5 = 3, ending at 4.
            // Endurance II on the same chestplate must make hungerMultiplier 0.6.
            p.setHealth(1f);
            p.heal(2f);
            h.assertTrue(Math.abs(p.getHealth() - 4f) < 0.0001, "healed 2 x 1.5, health " + p.getHealth());
            h.assertTrue(Math.abs(EnchantmentEffects.hungerMultiplier(p) - 0.6f) < 0.0001,
                    "endurance multiplier");
            // Only the chest slot counts.
            p.setItemSlot(EquipmentSlot.MAINHAND, chest.copy());
            // With the chestplate moved to the main hand and the chest slot emptied, the
            // multiplier must fall back to 1.
            p.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
            h.assertValueEqual(EnchantmentEffects.hungerMultiplier(p), 1f,
                    "endurance only counts in the chest slot");
            h.succeed();
        });

        MiteGameTests.add("enchanting_endurance_actions", 20, h -> {
            var p = MetabolismTests.player(h);
            p.setItemSlot(EquipmentSlot.CHEST, enchanted(h, Items.IRON_CHESTPLATE, MiteEnchantments.ENDURANCE, 2));
            // Fire the real actions and measure the exhaustion each one adds.
            p.setOnGround(true);
            p.setSprinting(true);
            float before = exhaustion(p);
            // Each action is measured on its own, with Endurance II worn. Sprinting 1 m on the
            // ground must add 0.1, a sprinting jump 0.8, and a plain jump after sprinting stops
            // 0.2.
            p.checkMovementStatistics(1.0, 0.0, 0.0);
            h.assertTrue(Math.abs((exhaustion(p) - before) - 0.1f) < 0.0001,
                    "sprinting 1 m: " + (exhaustion(p) - before));
            before = exhaustion(p);
            p.jumpFromGround();
            h.assertTrue(Math.abs((exhaustion(p) - before) - 0.8f) < 0.0001,
                    "sprint jump: " + (exhaustion(p) - before));
            p.setSprinting(false);
            before = exhaustion(p);
            p.jumpFromGround();
            h.assertTrue(Math.abs((exhaustion(p) - before) - 0.2f) < 0.0001,
                    "jump: " + (exhaustion(p) - before));
            before = exhaustion(p);
            NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(
                    BlockSnapshot.create(h.getLevel().dimension(), h.getLevel(),
                            h.absolutePos(new BlockPos(2, 1, 2))),
                    net.minecraft.world.level.block.Blocks.STONE.defaultBlockState(), p));
            // Placing stone is simulated by posting an EntityPlaceEvent for the player. The added
            // exhaustion must be 0.015000001 within 1e-5.
            h.assertTrue(Math.abs((exhaustion(p) - before) - 0.015000001F) < 1e-5,
                    "placing with Endurance II: " + (exhaustion(p) - before));
            h.succeed();
        });

        MiteGameTests.add("enchanting_bow_effects", 20, h -> {
            var p = MetabolismTests.player(h);
            // onArrowLoose returns the charge. At Quickness V, 15 ticks must count as the 20 ticks
            // of a full draw.
            var bow = enchanted(h, Items.BOW, MiteEnchantments.QUICKNESS, 5);
            // 15 ticks at quickness V is a full draw.
            h.assertValueEqual(
                    EventHooks.onArrowLoose(bow, h.getLevel(), p, 15, true), 20, "15 ticks are a full draw with quickness V");

            // True Flight speeds the arrow up, also when a dimension change recreates it.
            var arrow = new Arrow(h.getLevel(), p, new ItemStack(Items.ARROW),
                    enchanted(h, Items.BOW, MiteEnchantments.TRUE_FLIGHT, 3));
            // An arrow moving at speed 1, fired from a True Flight III bow, must reach speed 1.3
            // once the join event is posted.
            arrow.setDeltaMovement(new Vec3(0, 0, 1));
            net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                    new net.neoforged.neoforge.event.entity.EntityJoinLevelEvent(arrow, h.getLevel(), false));
            h.assertTrue(Math.abs(arrow.getDeltaMovement().length() - 1.3) < 1e-4,
                    "true flight speed " + arrow.getDeltaMovement().length());
            // crossed copies the already boosted arrow through restoreFrom and joins again. It
            // must stay at 1.3; boosting a second time would give 1.3 × 1.3 = 1.69 and fail the
            // check.
            var crossed = new Arrow(net.minecraft.world.entity.EntityTypes.ARROW, h.getLevel());
            crossed.restoreFrom(arrow);
            net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                    new net.neoforged.neoforge.event.entity.EntityJoinLevelEvent(crossed, h.getLevel(), false));
            h.assertTrue(Math.abs(crossed.getDeltaMovement().length() - 1.3) < 1e-4,
                    "true flight after a dimension change " + crossed.getDeltaMovement().length());

            // Arrow Recovery never saves the shot itself; it adds to the arrow's recovery chance.
            var recovery = enchanted(h, Items.BOW, MiteEnchantments.ARROW_RECOVERY, 3);
            // processAmmoUse must consume the single arrow on every one of 100 tries.
            for (int i = 0; i < 100; i++) {
                h.assertValueEqual(EnchantmentHelper.processAmmoUse(h.getLevel(), recovery,
                        new ItemStack(Items.ARROW), 1), 1,
                        "arrow recovery never saves the shot (no partial Infinity)");
            }
            var recovered = new Arrow(h.getLevel(), p, new ItemStack(Items.ARROW), recovery);
            // recoveryBonus at level III must be 0.30. Seed 7 makes the 1000 Archery.recovers
            // draws repeatable, and between 550 and 650 of them, about 60 %, must keep the flint
            // arrow.
            h.assertTrue(Math.abs(Archery.recoveryBonus(recovered) - 0.30f) < 1e-6,
                    "arrow recovery III adds 30 %");
            var rng = net.minecraft.util.RandomSource.create(7);
            int kept = 0;
            for (int i = 0; i < 1000; i++) {
                if (Archery.recovers(Material.FLINT, rng, 0.30f)) kept++;
            }
            h.assertTrue(kept > 550 && kept < 650, "flint arrow with recovery III kept ~60 %, got " + kept);
            h.succeed();
        });

        MiteGameTests.add("enchanting_strongbox_owner", 20, h -> {
            // Two players: p is recorded as the owner and intruder is not. A diamond goes in slot
            // 0 of the box's items.
            var p = MetabolismTests.player(h);
            var intruder = MetabolismTests.player(h);
            h.setBlock(POS, EnchantingContent.STRONGBOXES.get(Material.IRON).get());
            var abs = h.absolutePos(POS);
            var box = (StrongboxBlockEntity) h.getLevel().getBlockEntity(abs);
            box.setOwner(p.getUUID());
            box.items.setItem(0, new ItemStack(Items.DIAMOND));
            // A hit on the top face at the block's centre, used with useWithoutItem the way a
            // right-click would be.
            var hit = new net.minecraft.world.phys.BlockHitResult(net.minecraft.world.phys.Vec3.atCenterOf(abs),
                    net.minecraft.core.Direction.UP, abs, false);
            // A non-owner may not open, and nothing else — containers, hoppers — can reach in.
            h.getLevel().getBlockState(abs).useWithoutItem(h.getLevel(), intruder, hit);
            // After the intruder's use, its containerMenu must still be its inventoryMenu; after
            // the owner's, the owner's must have changed.
            h.assertTrue(intruder.containerMenu == intruder.inventoryMenu, "non-owner cannot open");
            h.getLevel().getBlockState(abs).useWithoutItem(h.getLevel(), p, hit);
            h.assertTrue(p.containerMenu != p.inventoryMenu, "owner opens");
            // Hoppers must find no container or item handler above the box, and the block state
            // must give no menu provider.
            h.assertTrue(net.minecraft.world.level.block.entity.HopperBlockEntity
                    .getContainerOrHandlerAt(h.getLevel(), abs, net.minecraft.core.Direction.UP)
                    .isEmpty(), "no container for hoppers");
            h.assertTrue(h.getLevel().getBlockState(abs).getMenuProvider(h.getLevel(), abs) == null,
                    "strongbox menu provider");
            h.succeed();
        });

        // The lock survives the life cycle: the owner is recorded at placement,
        // serialized and reloaded, and operators get in only through the config.
        MiteGameTests.add("enchanting_strongbox_persistence", 20, h -> {
            var p = MetabolismTests.player(h);
            var intruder = MetabolismTests.player(h);
            // Same GAMEMASTER override as in the op-access case, making this player an operator
            // for canOpen.
            var op = new ServerPlayer(h.getLevel().getServer(), h.getLevel(),
                    new com.mojang.authlib.GameProfile(java.util.UUID.randomUUID(), "test-op"),
                    ClientInformation.createDefault()) {
                @Override
                public net.minecraft.server.permissions.PermissionSet permissions() {
                    return net.minecraft.server.permissions.LevelBasedPermissionSet.GAMEMASTER;
                }
            };
            h.setBlock(POS, EnchantingContent.STRONGBOXES.get(Material.IRON).get());
            var abs = h.absolutePos(POS);
            var state = h.getLevel().getBlockState(abs);
            // The placement pass, as GameTest has no player mid-place.
            state.getBlock().setPlacedBy(h.getLevel(), abs, state, p, new ItemStack(state.getBlock()));
            // The owner is whatever setPlacedBy recorded for p; three diamonds are stored before
            // saving.
            var box = (StrongboxBlockEntity) h.getLevel().getBlockEntity(abs);
            box.items.setItem(0, new ItemStack(Items.DIAMOND, 3));
            // saveWithFullMetadata writes the block entity id and position along with its data,
            // which BlockEntity.loadStatic needs to build a new StrongboxBlockEntity. The reloaded
            // copy must open for p, refuse the intruder and still hold 3 diamonds.
            var tag = box.saveWithFullMetadata(h.getLevel().registryAccess());
            var loaded = (StrongboxBlockEntity) net.minecraft.world.level.block.entity.BlockEntity.loadStatic(
                    abs, state, tag, h.getLevel().registryAccess());
            h.assertTrue(loaded != null && loaded.canOpen(p) && !loaded.canOpen(intruder),
                    "owner after reload");
            h.assertTrue(net.minecraft.world.item.ItemStack.matches(loaded.items.getItem(0),
                    new ItemStack(Items.DIAMOND, 3)), "items after reload");
            // Operators, through the config toggle.
            boolean opAccess = MiteConfig.STRONGBOX_OP_ACCESS.get();
            // The results are stored and asserted only after finally has restored the original
            // setting. A failed check or an exception from canOpen therefore cannot leave
            // STRONGBOX_OP_ACCESS changed for later cases.
            boolean opOn, otherOn, opOff;
            try {
                MiteConfig.STRONGBOX_OP_ACCESS.set(true);
                opOn = box.canOpen(op);
                otherOn = box.canOpen(intruder);
                MiteConfig.STRONGBOX_OP_ACCESS.set(false);
                opOff = box.canOpen(op);
            } finally {
                MiteConfig.STRONGBOX_OP_ACCESS.set(opAccess);
            }
            h.assertTrue(opOn && !otherOn, "operator opens with strongbox_op_access, a player does not");
            h.assertFalse(opOff, "operator opens without strongbox_op_access");
            h.succeed();
        });

        MiteGameTests.add("enchanting_grindstone_no_xp", 20, h -> {
            var p = MetabolismTests.player(h);
            h.setBlock(POS, Blocks.GRINDSTONE);
            var menu = new net.minecraft.world.inventory.GrindstoneMenu(1, p.getInventory(),
                    ContainerLevelAccess.create(h.getLevel(), h.absolutePos(POS)));
            // A Sharpness V sword sits alone in the top slot. Taking the result must strip its
            // enchantments, spawn no experience orb and leave XP at 0, as onGrindstoneTake sets
            // the event's XP to 0.
            menu.getSlot(0).set(enchanted(h, Items.IRON_SWORD, Enchantments.SHARPNESS, 5));
            menu.clicked(2, 0, net.minecraft.world.inventory.ContainerInput.PICKUP, p);
            // Disenchanting gives back no XP.
            h.assertFalse(EnchantmentHelper.hasAnyEnchantments(menu.getCarried()), "disenchanted");
            h.assertTrue(menu.getCarried().is(Items.IRON_SWORD), "sword taken");
            h.assertEntityNotPresent(EntityTypes.EXPERIENCE_ORB);
            h.assertValueEqual(ProgressionService.xp(p), 0, "no XP");

            // Two damaged pickaxes, one of them enchanted, do not combine.
            var combine = new net.minecraft.world.inventory.GrindstoneMenu(2, p.getInventory(),
                    ContainerLevelAccess.create(h.getLevel(), h.absolutePos(POS)));
            // Both inputs are filled, with a plain and an enchanted pickaxe at damage 1000.
            // onGrindstonePlace cancels whenever both inputs are non-empty, so slot 2 must stay
            // empty.
            for (int slot : new int[]{0, 1}) {
                var pick = slot == 0 ? new ItemStack(Items.IRON_PICKAXE)
                        : enchanted(h, Items.IRON_PICKAXE, Enchantments.EFFICIENCY, 1);
                pick.setDamageValue(1000);
                combine.getSlot(slot).set(pick);
            }
            h.assertTrue(combine.getSlot(2).getItem().isEmpty(),
                    "grindstone combined two pickaxes: " + combine.getSlot(2).getItem());
            h.succeed();
        });

        // The disenchanting bottle strips enchantments in the anvil; the enchanting
        // bottle stores experience and gives it back.
        MiteGameTests.add("enchanting_bottles", 20, h -> {
            var p = MetabolismTests.player(h);
            h.setBlock(POS, Blocks.ANVIL);
            // A MiteAnvilMenu built with Material.IRON over a vanilla anvil block.
            var menu = new MiteAnvilMenu(1, p.getInventory(),
                    ContainerLevelAccess.create(h.getLevel(), h.absolutePos(POS)), Material.IRON);

            // A sword with Sharpness III under two bottles.
            menu.getSlot(0).set(enchanted(h, Items.IRON_SWORD, Enchantments.SHARPNESS, 3));
            // Two disenchanting bottles under a Sharpness III sword. Taking the result must strip
            // the sword and use only one bottle.
            menu.getSlot(1).set(new ItemStack(EnchantingContent.DISENCHANTING_BOTTLE.get(), 2));
            menu.clicked(2, 0, net.minecraft.world.inventory.ContainerInput.PICKUP, p);
            h.assertTrue(menu.getCarried().is(Items.IRON_SWORD)
                    && !EnchantmentHelper.hasAnyEnchantments(menu.getCarried()), "sword disenchanted");
            h.assertValueEqual(menu.getSlot(1).getItem().getCount(), 1, "one bottle used");

            // A book goes in enchanted and comes out plain.
            var book = new ItemStack(Items.ENCHANTED_BOOK);
            // The book gets the sword's enchantments as stored enchantments, which makes it an
            // enchanted book. The result slot must then hold a plain Items.BOOK, not an enchanted
            // book with nothing stored.
            book.set(net.minecraft.core.component.DataComponents.STORED_ENCHANTMENTS,
                    enchanted(h, Items.IRON_SWORD, Enchantments.SHARPNESS, 3)
                            .get(net.minecraft.core.component.DataComponents.ENCHANTMENTS));
            menu.getSlot(0).set(book);
            h.assertTrue(menu.getSlot(2).getItem().is(Items.BOOK),
                    "a disenchanted book is a plain book: " + menu.getSlot(2).getItem());

            // Storing XP in the enchanting bottle.
            menu.getSlot(0).set(ItemStack.EMPTY);
            // From 500 XP, the first use moves 200 into STORED_XP and leaves 300. The second use
            // returns all 200, back to 500, with the bottle at 0.
            ProgressionService.setXp(p, 500);
            var bottle = new ItemStack(EnchantingContent.ENCHANTING_BOTTLE.get());
            p.setItemInHand(InteractionHand.MAIN_HAND, bottle);
            bottle.use(h.getLevel(), p, InteractionHand.MAIN_HAND);
            h.assertValueEqual(ProgressionService.xp(p), 300, "XP stored");
            h.assertValueEqual(bottle.get(EnchantingContent.STORED_XP.get()), 200, "stored_xp");
            // Used again, the bottle pays back exactly what it took.
            bottle.use(h.getLevel(), p, InteractionHand.MAIN_HAND);
            h.assertValueEqual(ProgressionService.xp(p), 500, "XP back");
            h.assertValueEqual(bottle.get(EnchantingContent.STORED_XP.get()), 0, "bottle empty");
            h.succeed();
        });
    }

    /**
     * Container id 1 and the given anvil material, at POS. The material comes from the argument,
     * whatever block stands there.
     */
    private static MiteAnvilMenu menu(GameTestHelper h, ServerPlayer player, Material material) {
        return new MiteAnvilMenu(1, player.getInventory(), ContainerLevelAccess.create(h.getLevel(), h.absolutePos(POS)), material);
    }

    private static float exhaustion(ServerPlayer p) {
        // Reads the exhaustion level back through the food data's save output.
        var out = TagValueOutput.createWithoutContext(ProblemReporter.DISCARDING);
        p.getFoodData().addAdditionalSaveData(out);
        // getFloatOr falls back to 0 when the key is absent, so a missing value reads as no
        // exhaustion.
        return out.buildResult().getFloatOr("foodExhaustionLevel", 0f);
    }

    /**
     * A new stack of the item carrying a single enchantment at the given level, resolved through
     * holder.
     */
    private static ItemStack enchanted(GameTestHelper h, Item item, ResourceKey<Enchantment> key, int level) {
        var stack = new ItemStack(item);
        stack.enchant(holder(h, key), level);
        return stack;
    }

    /**
     * lookupOrThrow and getOrThrow throw when the registry or the key is absent, which fails the
     * case at once.
     */
    private static Holder<Enchantment> holder(GameTestHelper h, ResourceKey<Enchantment> key) {
        return h.getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key);
    }

    /**
     * The first entry of ToolStats.all() whose stats have the given type; orElseThrow fails the
     * case when no entry matches.
     */
    private static Item tool(ToolType type) {
        return ToolStats.all().entrySet().stream()
                .filter(e -> e.getValue().type() == type)
                .findFirst().orElseThrow().getKey();
    }

    /**
     * Sums stack counts, not entities, for matching item entities inside POS's block box grown by
     * 3 in every direction. Two wheat in one entity count as 2.
     */
    private static int count(GameTestHelper h, Item item) {
        return h.getLevel()
                .getEntitiesOfClass(ItemEntity.class, new AABB(h.absolutePos(POS)).inflate(3))
                .stream()
                .filter(e -> e.getItem().is(item))
                .mapToInt(e -> e.getItem().getCount())
                .sum();
    }
}
