/*
 * Registers game tests with MiteGameTests.add, each given a name, a tick count and a lambda that
 * asserts through the GameTestHelper and ends with succeed. The loot tests roll real loot tables
 * through count on spawned but living mobs, rather than killing them. The happy ghast test depends
 * on call order: it checks the gates while they are closed, then opens them with killDragon, which
 * awards the advancement directly, and checks the same objects again. The other tests read item
 * components, post a LivingDropsEvent on the NeoForge bus so the mod's handlers run, and drive the
 * campfire recipe and Campfires.crowd.
 */
package dev.mite.rules;

import dev.mite.MiteMod;
import dev.mite.combat.Archery;
import dev.mite.combat.CombatContent;
import dev.mite.combat.CombatFormulas;
import dev.mite.combat.MobGear;
import dev.mite.combat.PostDragon;
import dev.mite.core.Formulas;
import dev.mite.core.Material;
import dev.mite.core.Quality;
import dev.mite.core.ToolType;
import dev.mite.farming.FarmingContent;
import dev.mite.farming.FarmingRules;
import dev.mite.gametest.MiteGameTests;
import dev.mite.metabolism.MetabolismTests;
import dev.mite.metallurgy.Campfires;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.illager.Evoker;
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.entity.monster.zombie.Drowned;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.AttackRange;
import net.minecraft.world.item.component.KineticWeapon;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

/// Game tests for the closed vanilla shortcuts: golem and evoker loot, bees, the happy ghast,
/// spears, the trident, mob drops and the campfire, checked on spawned mobs, real loot tables
/// and the real drops event.
public final class ShortcutTests {

    private ShortcutTests() {}

    /// Rolls a mob’s own loot table `rolls` times, killed by `killer` or by the environment
    /// when it is null, and counts one item.
    private static int count(GameTestHelper h, LivingEntity victim,
            ServerPlayer killer, Item item, int rolls) {
        // The mob must have a loot table key; orElseThrow fails the test if it has none.
        LootTable table = h.getLevel().getServer().reloadableRegistries()
                .getLootTable(victim.getLootTable().orElseThrow());
        // These parameters stand in for a death: the victim itself, its position and a generic
        // damage source.
        LootParams.Builder b = new LootParams.Builder(h.getLevel())
                .withParameter(LootContextParams.THIS_ENTITY, victim)
                .withParameter(LootContextParams.ORIGIN, victim.position())
                .withParameter(LootContextParams.DAMAGE_SOURCE, h.getLevel().damageSources().generic());
        // Leaving out LAST_DAMAGE_PLAYER is what makes the roll an environment kill, so table
        // conditions that need a player killer fail.
        if (killer != null) {
            b.withParameter(LootContextParams.LAST_DAMAGE_PLAYER, killer);
        }
        // The same params are reused for every roll, and each getRandomItems call draws new random
        // results.
        LootParams params = b.create(LootContextParamSets.ENTITY);
        int n = 0;
        for (int i = 0; i < rolls; i++) {
            for (ItemStack s : table.getRandomItems(params)) {
                // Stack sizes are summed, not stacks, so one roll yielding two nuggets adds 2.
                if (s.is(item)) {
                    n += s.getCount();
                }
            }
        }
        return n;
    }

    /**
     * Awards every criterion of the advancement under PostDragon.KILL_DRAGON, which completes it
     * without a fight, so the post-dragon gates treat the player as having killed the Dragon.
     */
    private static void killDragon(ServerPlayer player) {
        AdvancementHolder dragon = player.level().getServer().getAdvancements().get(PostDragon.KILL_DRAGON);
        dragon.value().criteria().keySet().forEach(c -> player.getAdvancements().award(dragon, c));
    }

    public static void register() {
        // One iron nugget per player-killed golem, none otherwise, and never an ingot.
        MiteGameTests.add("shortcut_golem_one_nugget", 20, h -> {
            // One golem serves as the loot context for all three counts; it is never damaged.
            IronGolem golem = h.spawn(EntityTypes.IRON_GOLEM, 2, 1, 2);
            ServerPlayer p = MetabolismTests.player(h);
            // 50 rolls giving exactly 50 means every player-kill roll yields exactly one nugget,
            // never zero and never two.
            h.assertValueEqual(count(h, golem, p, Items.IRON_NUGGET, 50), 50, "nuggets of 50 player-killed golems");
            h.assertValueEqual(count(h, golem, null, Items.IRON_NUGGET, 50), 0, "nuggets of 50 golems killed by the environment");
            h.assertValueEqual(count(h, golem, p, Items.IRON_INGOT, 50), 0, "ingots");
            h.succeed();
        });

        // Evoker totems: roughly one in four under a player kill, none otherwise.
        MiteGameTests.add("shortcut_evoker_totem", 20, h -> {
            Evoker evoker =
                    h.spawn(EntityTypes.EVOKER, 2, 1, 2);
            ServerPlayer p = MetabolismTests.player(h);
            // A one-in-four chance gives an expected 100 totems in 400 rolls; the window of 60 to
            // 140 allows for random spread.
            int totems = count(h, evoker, p, Items.TOTEM_OF_UNDYING, 400);
            h.assertTrue(totems >= 60 && totems <= 140, "totems of 400 player-killed evokers: " + totems);
            h.assertValueEqual(count(h, evoker, null, Items.TOTEM_OF_UNDYING, 100), 0, "totems without a player kill");
            h.succeed();
        });

        // Bees: every bee-growable block takes bone meal, while these crops and cave vines are
        // not bee-growable.
        MiteGameTests.add("shortcut_bees_respect_r128", 20, h -> {
            // Walks every block in the bee_growables tag and fails if FarmingRules refuses bone
            // meal on any of them.
            BuiltInRegistries.BLOCK.getTagOrEmpty(BlockTags.BEE_GROWABLES).forEach(b ->
                    h.assertFalse(FarmingRules.refusesBonemeal(b.value()),
                            b.getRegisteredName() + " grown by bees"));
            // ONIONS is read through its supplier, so the registered mod block is checked with the
            // vanilla crops.
            for (Block b : List.of(Blocks.WHEAT, Blocks.CARROTS, Blocks.MELON_STEM,
                    Blocks.SWEET_BERRY_BUSH, FarmingContent.ONIONS.get())) {
                h.assertFalse(b.defaultBlockState().is(BlockTags.BEE_GROWABLES),
                        b + " is a bee growable");
            }
            h.assertFalse(Blocks.CAVE_VINES.defaultBlockState().is(BlockTags.BEE_GROWABLES),
                    "cave vines (glow berries refuse bone meal)");
            h.succeed();
        });

        // Happy ghast: dried ghasts can't be crafted and happy ghasts can't be ridden until the
        // player has killed the Dragon.
        MiteGameTests.add("shortcut_happy_ghast_post_dragon", 40, h -> {
            // The player must exist before the ghast is spawned and must not have the advancement
            // yet, or the gate assertions below would pass wrongly.
            ServerPlayer p = MiteGameTests.levelPlayer(h);
            ItemStack dried = new ItemStack(Items.DRIED_GHAST);
            h.assertTrue(dried.is(CombatContent.POST_DRAGON), "dried ghast in hardscrabble:post_dragon (loot gate)");
            // craftRefusal returns non-null to refuse and null to allow; the ghast tear is a
            // control that must never be refused.
            h.assertTrue(PostDragon.craftRefusal(p, dried) != null, "dried ghast crafted before the Dragon");
            h.assertTrue(PostDragon.craftRefusal(p, new ItemStack(Items.GHAST_TEAR)) == null, "other crafts refused");
            HappyGhast ghast = h.spawn(EntityTypes.HAPPY_GHAST, 3, 2, 3);
            // A harness goes in the body slot because a happy ghast can't be ridden without one,
            // so the riding check tests only the Dragon gate.
            ghast.setItemSlot(EquipmentSlot.BODY, new ItemStack(Items.HARNESS.white()));
            h.assertFalse(p.startRiding(ghast, true, false), "happy ghast ridden before the Dragon");
            // The same stack and ghast are checked again after this point, so a change in result
            // comes only from the advancement.
            killDragon(p);
            h.assertTrue(PostDragon.craftRefusal(p, dried) == null, "dried ghast refused after the Dragon");
            h.assertTrue(p.startRiding(ghast, true, false), "happy ghast refused after the Dragon");
            p.stopRiding();
            h.succeed();
        });
        // Spears: reach 3, and a charged hit deals about the MITE spear damage, below the sword's.
        MiteGameTests.add("shortcut_spear_mite", 20, h -> {
            // Each spear is paired with its material so its charge damage can be compared with the
            // formula values for that material.
            for (Map.Entry<Item, Material> e : List.of(
                    Map.entry(Items.COPPER_SPEAR, Material.COPPER), Map.entry(Items.IRON_SPEAR, Material.IRON),
                    Map.entry(Items.GOLDEN_SPEAR, Material.GOLD))) {
                ItemStack spear = new ItemStack(e.getKey());
                AttackRange range = spear.get(DataComponents.ATTACK_RANGE);
                // The null check comes first so a missing component fails the assertion instead of
                // throwing.
                h.assertTrue(range != null && range.maxReach() == 3.0F, e.getKey() + " reach " + range);
                float mult = spear.get(DataComponents.KINETIC_WEAPON).damageMultiplier();
                // Charge damage is one plus the floored product: a multiplier of 0.5 gives 1 +
                // floor(7.0) = 8, which must then equal the MITE damage or exceed it by one.
                int charge = 1 + Mth.floor(14F * mult);
                int mite = CombatFormulas.damage(ToolType.SPEAR, e.getValue());
                h.assertTrue(charge >= mite && charge <= mite + 1,
                        e.getKey() + " charge " + charge + " for MITE damage " + mite);
                // Strictly below, so a spear matching the sword fails.
                h.assertTrue(charge < CombatFormulas.damage(ToolType.SWORD, e.getValue()),
                        e.getKey() + " charge beats the sword");
            }
            h.succeed();
        });

        // Trident: iron spear durability and attack wear, and a throw never breaks it.
        MiteGameTests.add("shortcut_trident_wear", 20, h -> {
            ItemStack trident = new ItemStack(Items.TRIDENT);
            h.assertValueEqual(trident.getMaxDamage(),
                    Formulas.toolDurability(ToolType.SPEAR, Material.IRON, Quality.AVERAGE), "trident durability");
            h.assertValueEqual(trident.get(DataComponents.WEAPON).itemDamagePerAttack(),
                    Formulas.attackWear(ToolType.SPEAR), "trident wear per hit");
            // On a fresh trident one throw leaves the damage at one point less than a melee hit's
            // wear.
            Archery.wearThrown(trident);
            h.assertValueEqual(trident.getDamageValue(), Formulas.attackWear(ToolType.SPEAR) - 1, "wear of a throw");
            // Two points short of breaking, a throw must stop at one point short rather than reach
            // the maximum.
            trident.setDamageValue(trident.getMaxDamage() - 2);
            Archery.wearThrown(trident);
            h.assertValueEqual(trident.getDamageValue(), trident.getMaxDamage() - 1, "a throw never breaks the trident");
            h.succeed();
        });

        // Mob drops: a pillager's crossbow never drops, and a drowned's copper ingot drops as a
        // nugget.
        MiteGameTests.add("shortcut_mob_iron_age_drops", 20, h -> {
            Pillager pillager = h.spawn(EntityTypes.PILLAGER, 2, 1, 2);
            pillager.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.CROSSBOW));
            // The crossbow is placed in hand before MobGear.equip runs, so the test sees the drop
            // chance equip leaves on that slot.
            MobGear.equip(pillager, 0L, pillager.getRandom());
            h.assertValueEqual(pillager.getDropChances().byEquipment(EquipmentSlot.MAINHAND), 0.0F,
                    "pillager crossbow drop chance");

            Drowned drowned = h.spawn(EntityTypes.DROWNED, 4, 1, 4);
            // A copper ingot drop is built by hand at the drowned's position; the mutable list
            // lets handlers edit the drops.
            ItemEntity drop = new ItemEntity(h.getLevel(), drowned.getX(), drowned.getY(), drowned.getZ(),
                    new ItemStack(Items.COPPER_INGOT));
            NeoForge.EVENT_BUS.post(new LivingDropsEvent(drowned, drowned.damageSources().generic(),
                    new ArrayList<>(List.of(drop)), true));
            // The same ItemEntity is checked afterwards, so the handler must change the stack this
            // entity holds rather than swap it for a new entity.
            h.assertTrue(drop.getItem().is(Items.COPPER_NUGGET),
                    "drowned copper ingot became " + drop.getItem());
            h.succeed();
        });

        // Campfire: the vanilla recipe is replaced by one taking charcoal but not coal, and
        // crowding the fire with food can put it out.
        MiteGameTests.add("shortcut_campfire", 20, h -> {
            RecipeManager recipes = h.getLevel().getServer().getRecipeManager();
            // The vanilla campfire key must be absent, and the mod's recipe must exist;
            // orElseThrow and the cast fail the test otherwise.
            h.assertTrue(recipes.byKey(ResourceKey.create(Registries.RECIPE, Identifier.withDefaultNamespace("campfire")))
                    .isEmpty(), "vanilla campfire recipe");
            CraftingRecipe recipe = (CraftingRecipe) recipes.byKey(ResourceKey.create(Registries.RECIPE, MiteMod.id("campfire"))).orElseThrow().value();

            ItemStack log = new ItemStack(Items.OAK_LOG);
            ItemStack stick = new ItemStack(Items.STICK);
            for (Item fuel : List.of(Items.CHARCOAL, Items.COAL)) {
                // Vanilla campfire layout with the fuel at the centre: sticks above and beside it,
                // three logs below; only the charcoal grid should match.
                CraftingInput grid = CraftingInput.of(3, 3, List.of(
                        ItemStack.EMPTY, stick, ItemStack.EMPTY,
                        stick, new ItemStack(fuel), stick,
                        log, log, log));
                h.assertValueEqual(recipe.matches(grid, h.getLevel()), fuel == Items.CHARCOAL, "campfire from " + fuel);
            }

            // The relative position is converted to an absolute one before the block is placed and
            // its block entity is read.
            BlockPos pos = h.absolutePos(new BlockPos(2, 1, 2));
            h.getLevel().setBlockAndUpdate(pos, Blocks.CAMPFIRE.defaultBlockState());
            CampfireBlockEntity campfire = (CampfireBlockEntity) h.getLevel().getBlockEntity(pos);

            // crowd returns true when it puts the fire out; with no food on the fire, even a roll
            // of 0.0 leaves it lit.
            h.assertFalse(Campfires.crowd(h.getLevel(), pos, null, 0.0F), "an empty campfire goes out");

            campfire.placeFood(h.getLevel(), null, new ItemStack(Items.BEEF));
            // With one food on the fire, a roll of 0.26 must leave it lit.
            h.assertFalse(Campfires.crowd(h.getLevel(), pos, null, 0.26F), "2nd food above its chance");
            campfire.placeFood(h.getLevel(), null, new ItemStack(Items.BEEF));
            // The refused crowd and the second food must not have changed the LIT state.
            h.assertTrue(h.getLevel().getBlockState(pos).getValue(CampfireBlock.LIT), "still lit");

            // With two foods on the fire, a roll of 0.49 must put it out, and the block's LIT
            // value must flip with it.
            h.assertTrue(Campfires.crowd(h.getLevel(), pos, null, 0.49F), "3rd food within its chance");
            h.assertFalse(h.getLevel().getBlockState(pos).getValue(CampfireBlock.LIT), "fire out");
            h.succeed();
        });
    }
}
