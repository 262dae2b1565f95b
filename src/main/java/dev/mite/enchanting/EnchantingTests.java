package dev.mite.enchanting;

import dev.mite.combat.CombatContent;
import dev.mite.core.Material;
import dev.mite.gametest.MiteGameTests;
import dev.mite.material.MaterialItems;
import dev.mite.metabolism.MetabolismTests;
import dev.mite.player.ProgressionService;

import java.util.List;
import java.util.stream.LongStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.enchanting.EnchantmentLevelSetEvent;

public final class EnchantingTests {
    private EnchantingTests() {
    }

    private static final BlockPos POS = new BlockPos(3, 1, 3);
    private static final int ROLLS = 200;

    public static void register() {
        // Copper nuggets repair a copper pickaxe on a copper anvil without spending XP.
        MiteGameTests.add("enchanting_anvil_repair", 20, h -> {
            var player = MetabolismTests.player(h);
            ProgressionService.setXp(player, 1000);
            h.setBlock(POS, EnchantingContent.ANVILS.get(Material.COPPER).get());
            var menu = menu(h, player, Material.COPPER);

            var worn = new ItemStack(Items.COPPER_PICKAXE);
            worn.setDamageValue(1000);
            menu.getSlot(0).set(worn);
            menu.getSlot(1).set(new ItemStack(Items.COPPER_NUGGET, 10));

            // A damage of 1000 takes 6 copper nuggets; 10 placed leaves 4 after the take.
            h.assertValueEqual(menu.getCost(), 6, "nugget cost");
            // Slot 2 is the output; picking it up performs the repair and puts the result on the
            // cursor.
            menu.clicked(2, 0, ContainerInput.PICKUP, player);
            var result = menu.getCarried();
            h.assertTrue(result.is(Items.COPPER_PICKAXE), "repaired pickaxe taken");
            h.assertValueEqual(result.getDamageValue(), 0, "full repair");
            h.assertValueEqual(menu.getSlot(1).getItem().getCount(), 4, "nuggets left");
            h.assertTrue(menu.getSlot(0).getItem().isEmpty(), "input consumed");
            h.assertValueEqual(ProgressionService.xp(player), 1000, "no XP spent");

            // Only the tool material's own nuggets work, and only enough of them.
            menu.getSlot(0).set(worn.copy());
            menu.getSlot(1).set(new ItemStack(Items.IRON_NUGGET, 10));
            h.assertTrue(menu.getSlot(2).getItem().isEmpty(), "iron nuggets cannot repair copper");
            // Five nuggets is one short of the 6 needed, so no result may appear.
            menu.getSlot(1).set(new ItemStack(Items.COPPER_NUGGET, 5));
            h.assertTrue(menu.getSlot(2).getItem().isEmpty(), "5 nuggets are not enough");
            h.succeed();
        });

        // Anvil difficulty: items harder than the anvil's material are refused.
        MiteGameTests.add("enchanting_anvil_refuses_harder", 20, h -> {
            // A mock player is enough here because repairCost and tooHard are checked directly
            // before the menu is used.
            ServerPlayer player = (ServerPlayer) h.makeMockServerPlayer(GameType.SURVIVAL);
            h.setBlock(POS, Blocks.ANVIL);
            // The mithril pickaxe is looked up by its registry id since the test reaches it only
            // through the item registry.
            var item = BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("hardscrabble", "mithril_pickaxe"));
            var pick = new ItemStack(item);
            pick.setDamageValue(10);
            var nugget = new ItemStack(MaterialItems.MITHRIL_NUGGET.get(), 6);
            h.assertValueEqual(MiteAnvilMenu.repairCost(pick, nugget, Material.IRON), 0, "mithril on iron anvil");
            h.assertValueEqual(MiteAnvilMenu.repairCost(pick, nugget, Material.MITHRIL), 6, "mithril on mithril anvil");
            // The last clause checks that an undamaged mithril pickaxe does not count as too hard
            // for an iron anvil.
            h.assertTrue(MiteAnvilMenu.tooHard(pick, Material.IRON) && !MiteAnvilMenu.tooHard(pick, Material.MITHRIL)
                    && !MiteAnvilMenu.tooHard(new ItemStack(pick.getItem()), Material.IRON), "too hard");

            var menu = menu(h, player, Material.IRON);
            menu.getSlot(0).set(pick);
            menu.getSlot(1).set(nugget);
            h.assertTrue(menu.getSlot(2).getItem().isEmpty(), "no result on the iron anvil");
            h.succeed();
        });

        // Armor is repaired with its material's nuggets.
        MiteGameTests.add("enchanting_anvil_repairs_armor", 20, h -> {
            var chest = new ItemStack(CombatContent.armorItem(Material.MITHRIL, ArmorType.CHESTPLATE, false));
            chest.setDamageValue(100);
            // At damage 100 the mithril chestplate costs 16 nuggets, while the silver chainmail
            // chestplate and the adamantium boots below cost 8 each.
            h.assertValueEqual(MiteAnvilMenu.repairCost(chest, new ItemStack(MaterialItems.MITHRIL_NUGGET.get(), 64), Material.MITHRIL),
                    16, "mithril chestplate");
            // An iron anvil gives 0 for a mithril item, the same refusal as the pickaxe case.
            h.assertValueEqual(MiteAnvilMenu.repairCost(chest, new ItemStack(MaterialItems.MITHRIL_NUGGET.get(), 64), Material.IRON), 0,
                    "mithril chestplate on iron anvil");
            h.assertTrue(MiteAnvilMenu.tooHard(chest, Material.IRON), "mithril chestplate too hard for iron");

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
            leather.setDamageValue(100);
            // Leather has no repair material, so repairInfo is empty rather than a zero cost.
            h.assertTrue(MiteAnvilMenu.repairInfo(leather).isEmpty(), "leather on the anvil");
            h.succeed();
        });

        // Anvil wear: seeds picked so that one use wears the anvil and another spares it.
        MiteGameTests.add("enchanting_anvil_wear", 20, h -> {
            h.setBlock(POS, EnchantingContent.ANVILS.get(Material.COPPER).get());
            var abs = h.absolutePos(POS);
            // The scan finds the first seed whose first float falls under 0.001, so wear applies
            // on any sensible chance; the next scan finds one above 0.999 so wear never applies.
            long wears = LongStream.range(0, 1_000_000)
                    .filter(s -> RandomSource.create(s).nextFloat() < 0.001f)
                    .findFirst().orElseThrow();
            long spares = LongStream.range(0, 1_000_000)
                    .filter(s -> RandomSource.create(s).nextFloat() > 0.999f)
                    .findFirst().orElseThrow();

            // The sparing seed is used first so the anvil is seen to stay at damage 0.
            MiteAnvilMenu.wear(h.getLevel(), abs, Material.COPPER, RandomSource.create(spares));
            h.assertBlockProperty(POS, MiteAnvilBlock.DAMAGE, 0);

            // Each wearing use adds one damage stage, 1 then 2.
            for (int stage = 1; stage <= 2; stage++) {
                MiteAnvilMenu.wear(h.getLevel(), abs, Material.COPPER, RandomSource.create(wears));
                h.assertBlockProperty(POS, MiteAnvilBlock.DAMAGE, stage);
            }
            // A third wearing use past stage 2 removes the anvil, leaving air.
            MiteAnvilMenu.wear(h.getLevel(), abs, Material.COPPER, RandomSource.create(wears));
            h.assertBlockPresent(Blocks.AIR, POS); // third qualifying use: broken
            h.succeed();
        });

        // The material difficulty caps the offered enchanting level.
        MiteGameTests.add("enchanting_material_caps", 20, h -> {
            // These expected values follow the truncated formula in levelCap: 16, 22, 30 and 30.
            h.assertValueEqual(EnchantingTable.levelCap(Material.IRON), 16, "iron cap");
            h.assertValueEqual(EnchantingTable.levelCap(Material.ADAMANTIUM), 22, "adamantium cap");
            h.assertValueEqual(EnchantingTable.levelCap(Material.MITHRIL), 30, "mithril cap");
            h.assertValueEqual(EnchantingTable.levelCap(Material.COPPER), 30, "copper uncapped");

            // The event offers level 30 for slot 2; an iron pickaxe must come back at its cap of
            // 16.
            var levels = new EnchantmentLevelSetEvent(h.getLevel(), h.absolutePos(POS), 2, 15,
                    new ItemStack(Items.IRON_PICKAXE), 30);
            EnchantingTable.onLevelSet(levels);
            h.assertValueEqual(levels.getEnchantLevel(), 16, "iron pickaxe offered level");
            h.succeed();
        });

        // Mending and Infinity are in none of the enchantment source tags.
        MiteGameTests.add("enchanting_mending_unobtainable", 20, h -> {
            var enchantments = h.getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
            for (var key : List.of(Enchantments.MENDING, Enchantments.INFINITY)) {
                var enchantment = enchantments.getOrThrow(key);
                for (var tag : List.of(EnchantmentTags.IN_ENCHANTING_TABLE, EnchantmentTags.TRADEABLE,
                        EnchantmentTags.ON_RANDOM_LOOT)) {
                    // All three source tags are checked so neither enchantment reaches players
                    // through the table, trades or random loot.
                    h.assertFalse(enchantment.is(tag), key.identifier() + " in " + tag.location());
                }
            }
            // Sharpness is checked as a control, so an empty table tag cannot make the mending
            // check pass.
            h.assertTrue(enchantments.getOrThrow(Enchantments.SHARPNESS).is(EnchantmentTags.IN_ENCHANTING_TABLE),
                    "sharpness stays");
            h.succeed();
        });

        // Netherite upgrade smithing recipes are removed; the netherite ingot recipe stays.
        MiteGameTests.add("enchanting_no_netherite_upgrade", 20, h -> {
            var recipes = h.getLevel().getServer().getRecipeManager();
            for (var removed : EnchantingData.NetheriteRemovals.RECIPES) {
                // Each removal path keeps the part after its first slash and gains the "_smithing"
                // suffix to form the recipe id.
                var id = "minecraft:" + removed.substring(removed.indexOf('/') + 1) + "_smithing";
                h.assertFalse(recipes.byKey(ResourceKey.create(Registries.RECIPE, Identifier.parse(id))).isPresent(), id + " should be removed");
            }
            h.assertTrue(recipes.byKey(ResourceKey.create(Registries.RECIPE, Identifier.parse("minecraft:netherite_ingot"))).isPresent(),
                    "netherite ingot stays");
            h.succeed();
        });

        // Structure chest loot, Hero of the Village gifts included: no blacklisted item, no item
        // a replacement rule should have swapped, no emerald stack above 2, no unobtainable
        // enchantment and no empty enchanted book; Ancient City chests yield ancient metal nuggets.
        MiteGameTests.add("enchanting_loot_blacklist", 100, h -> {
            var server = h.getLevel().getServer();
            var params = new LootParams.Builder(h.getLevel())
                    .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(h.absolutePos(POS)))
                    .create(LootContextParamSets.CHEST);
            // Tables are chosen by path prefix, so one entry in STRUCTURE_TABLES covers every
            // table under it.
            var tables = server.reloadableRegistries().lookup().lookupOrThrow(Registries.LOOT_TABLE)
                    .listElementIds()
                    .filter(key -> EnchantingData.STRUCTURE_TABLES.stream()
                            .anyMatch(key.identifier().getPath()::startsWith))
                    .toList();
            var replaced = EnchantingData.STRUCTURE_RULES.stream()
                    .flatMap(rule -> rule.from().stream().filter(item -> item != rule.to()))
                    .toList();
            int ancient = 0;
            // More than 20 tables guards against a prefix list that matches almost nothing and
            // passes trivially.
            h.assertTrue(tables.size() > 20, "chest loot tables found: " + tables.size());
            // The hero-of-the-village gift tables must be among the matches, since the rules cover
            // them too.
            h.assertTrue(tables.stream().anyMatch(key -> key.identifier().getPath().startsWith("gameplay/hero_of_the_village/")),
                    "hero of the village gifts checked");
            for (var table : tables) {
                var lootTable = server.reloadableRegistries().getLootTable(table);
                // Loot is random, so each table is rolled 200 times to make a rare bad drop likely
                // to show up.
                for (int roll = 0; roll < 200; roll++) {
                    for (var stack : lootTable.getRandomItems(params)) {
                        h.assertFalse(stack.is(EnchantingContent.LOOT_BLACKLIST), stack + " from " + table.identifier());
                        h.assertFalse(replaced.contains(stack.getItem()), stack + " not replaced in " + table.identifier());
                        h.assertFalse(stack.is(Items.EMERALD) && stack.getCount() > 2, stack + " from " + table.identifier());
                        // Ancient metal nuggets are counted only from the Ancient City table;
                        // other tables may or may not give them.
                        if (stack.is(MaterialItems.ANCIENT_METAL_NUGGET) && table == BuiltInLootTables.ANCIENT_CITY) {
                            ancient++;
                        }
                        var enchant = stack.getOrDefault(EnchantmentHelper.getComponentType(stack), ItemEnchantments.EMPTY);
                        h.assertFalse(enchant.keySet().stream().anyMatch(enchantment -> enchantment.is(EnchantingContent.UNOBTAINABLE)),
                                stack + " enchanted from " + table.identifier());
                        h.assertFalse(stack.is(Items.ENCHANTED_BOOK)
                                        && stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty(),
                                "empty book from " + table.identifier());
                    }
                }
            }
            // At least one nugget across 200 Ancient City rolls is required.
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

            int shipwreck = 0;
            int portal = 0;
            for (int i = 0; i < 200; i++) {
                for (var stack : registry.getLootTable(BuiltInLootTables.SHIPWRECK_TREASURE).getRandomItems(params)) {
                    if (stack.is(Items.IRON_NUGGET)) shipwreck += stack.getCount();
                }
                for (var stack : registry.getLootTable(BuiltInLootTables.RUINED_PORTAL).getRandomItems(params)) {
                    if (stack.is(Items.IRON_NUGGET)) portal += stack.getCount();
                }
                for (var campKey : List.of(BuiltInLootTables.ABANDONED_CAMP_COMMON_CHEST,
                        BuiltInLootTables.ABANDONED_CAMP_SECRET_CHEST)) {
                    for (var stack : registry.getLootTable(campKey).getRandomItems(params)) {
                        h.assertFalse(stack.is(Items.COPPER_INGOT) || stack.is(Items.SHEARS) || stack.is(Items.BUCKET)
                                        || stack.is(Items.COPPER_SWORD) || stack.is(Items.COPPER_CHESTPLATE),
                                campKey.identifier() + " gives " + stack);
                    }
                }
            }
            // The caps average 3 iron nuggets per ruined portal and 12 per shipwreck treasure over
            // the 200 rolls.
            h.assertTrue(portal <= 600, "iron nuggets per ruined portal: " + (portal / 200f));
            h.assertTrue(shipwreck <= 2400, "iron nuggets per shipwreck treasure: " + (shipwreck / 200f));
            h.succeed();
        });
    }

    private static MiteAnvilMenu menu(GameTestHelper h, ServerPlayer player, Material material) {
        // Window id 1 and the helper's fixed position tie the menu to the anvil placed at POS.
        return new MiteAnvilMenu(1, player.getInventory(), ContainerLevelAccess.create(h.getLevel(), h.absolutePos(POS)), material);
    }
}
