/*
 * Registers the combat gametests, each through MiteGameTests.add as a name, a number (20, or 40
 * for most tests that poll with succeedWhen) and a lambda over the GameTestHelper that asserts and
 * then succeeds. Most bodies probe the game from outside. They compute attribute modifiers on
 * fresh stacks, heal an entity and measure one hit, wear a helmet on a throwaway armor stand, read
 * recipe displays, or save an arrow to read its damage. Handlers such as MobGear.equip,
 * MobGear.onDrops and ArmorHazards.onEffect are also called directly with hand-built inputs.
 * Entities in one test spawn at distinct relative positions so their health and damage cooldowns
 * stay separate. Random rules are checked over many trials, against tolerance bands or with any-of
 * flags.
 */
package dev.mite.combat;

import dev.mite.config.MiteConfig;
import dev.mite.core.Formulas;
import dev.mite.core.Material;
import dev.mite.core.Quality;
import dev.mite.core.ToolType;
import dev.mite.entity.mob.MobContent;
import dev.mite.entity.mob.Shadow;
import dev.mite.gametest.MiteGameTests;
import dev.mite.harvest.HarvestContent;
import dev.mite.harvest.ToolStats;
import dev.mite.material.MaterialItems;
import dev.mite.metabolism.MetabolismTests;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ConversionParams;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.zombie.Drowned;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.SmithingTrimRecipe;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

/** Combat gametests: weapon damage, full armor sets, horse and turtle armor, wear and mob stats; arrows,
 *  bows, shields, chainmail, the silver rules, mob drops and spawns. */
public final class CombatTests {

    /**
     * Holds only static members; nothing creates an instance.
     */
    private CombatTests() {}

    /**
     * Each add call pairs a test name with its body; the helpers at the bottom of the class are
     * shared by many bodies.
     */
    public static void register() {
        // damage() computes on a base of 1.0, so each expected value is 1 plus the item's
        // modifiers: the copper sword's 7.0 means its main-hand modifiers add 6.
        MiteGameTests.add("combat_weapon_damage", 20, h -> {
            h.assertValueEqual(damage(Items.COPPER_SWORD), 7.0,  "copper sword damage");
            h.assertValueEqual(damage(Items.IRON_SWORD),   8.0,  "iron sword damage");
            h.assertValueEqual(damage(Items.GOLDEN_AXE),   5.0,  "golden axe damage");
            h.assertValueEqual(damage(tool("adamantium_sword")), 10.0, "adamantium sword damage");
            // Flint-and-stick tier.
            h.assertValueEqual(damage(tool("flint_knife")),   2.0, "flint knife damage");
            h.assertValueEqual(damage(tool("wooden_cudgel")), 1.0, "wooden cudgel damage");
            // The club is looked up by tool type and material, unlike the others, which tool()
            // finds by the path of their item id.
            h.assertValueEqual(damage(HarvestContent.item(ToolType.CLUB, Material.WOOD)), 2.0, "wooden club damage");
            // Attack speed on a base of 4.0.
            double speed = new net.minecraft.world.item.ItemStack(Items.IRON_SWORD)
                    .get(DataComponents.ATTRIBUTE_MODIFIERS)
                    .compute(Attributes.ATTACK_SPEED, 4.0, EquipmentSlot.MAINHAND);
            // A 1.6 result on a 4.0 base means the iron sword's modifiers total -2.4. The
            // tolerance absorbs floating-point error from the double sum.
            h.assertTrue(Math.abs(speed - 1.6) < 1e-6, "iron sword attack speed " + speed);
            h.succeed();
        });

        // The two stands spawn at different spots so their equipment and armor values stay apart.
        MiteGameTests.add("combat_armor_sets", 40, h -> {
            var iron = h.spawn(EntityTypes.ARMOR_STAND, 2, 1, 2);
            equip(iron, Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS);
            var chain = h.spawn(EntityTypes.ARMOR_STAND, 4, 1, 4);
            equip(chain, Items.CHAINMAIL_HELMET, Items.CHAINMAIL_CHESTPLATE, Items.CHAINMAIL_LEGGINGS, Items.CHAINMAIL_BOOTS);

            // Durability is checked on fresh stacks, apart from the stands, so it passes or fails
            // at once without waiting on equipment.
            h.assertValueEqual(new ItemStack(Items.IRON_CHESTPLATE).getMaxDamage(), 12800, "iron chestplate durability");
            h.assertValueEqual(new ItemStack(Items.CHAINMAIL_HELMET).getMaxDamage(), 4000, "chainmail helmet durability");

            // Armor values are read once the stands have picked up their equipment.
            h.succeedWhen(() -> {
                // Full iron must give 8 armor and full chainmail 6. Until the stands update, the
                // values fail and succeedWhen tries again.
                h.assertValueEqual(iron.getArmorValue(),  8, "iron plate set armor");
                h.assertValueEqual(chain.getArmorValue(), 6, "chainmail set armor");
            });
        });

        MiteGameTests.add("combat_armor_wear", 20, h -> {
            // One forced wear call on a fresh iron helmet.
            var stand = h.spawn(EntityTypes.ARMOR_STAND, 2, 1, 2);
            stand.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
            // The cactus source with 1 damage should cost the fresh iron helmet exactly 100
            // durability, so one point of armor damage maps to 100 points of wear here.
            CommonHooks.onArmorHurt(h.getLevel().damageSources().cactus(),
                    new EquipmentSlot[] { EquipmentSlot.HEAD }, 1f, stand);
            h.assertValueEqual(stand.getItemBySlot(EquipmentSlot.HEAD).getDamageValue(), 100,
                    "iron helmet wear");
            h.succeed();
        });

        MiteGameTests.add("combat_flat_armor", 20, h -> {
            // An eighths value of 0 leaves the set untouched; 7 leaves only one eighth of each
            // piece's durability.
            var full = wearing(h, Material.IRON, 0);
            var worn = wearing(h, Material.IRON, 7);

            // Protection meets damage: the loss is only a chance of half a heart. Across 40
            // five-point hits both outcomes must show up.
            int lucky = 0, scratched = 0;
            // hit() heals the player first, so each loss is measured from full health, and 1
            // health is half a heart. The 40 trials make it very likely that both outcomes show up
            // if each has a fair chance.
            for (int i = 0; i < 40; i++) {
                float loss = hit(h, full, 5f);
                h.assertTrue(loss == 0f || loss == 1f, "full iron set loss " + loss);
                if (loss == 0f) lucky++; else scratched++;
            }
            h.assertTrue(lucky > 0 && scratched > 0,
                    "protection >= damage: only a chance of half a heart, " + lucky + " / " + scratched);

            // A heavily worn set lets exactly 3 through.
            float worseDealt = hit(h, worn, 5f);
            h.assertTrue(Math.abs(worseDealt - 3f) < 0.001, "worn iron set loss " + worseDealt);

            // Leather is the low-armor case: 2 armor and a 3-point loss from a 5-point hit.
            var leather = wearing(h, Material.LEATHER, 0);
            h.assertValueEqual(leather.getArmorValue(), 2, "leather set armor");
            float vanilla = hit(h, leather, 5f);
            h.assertTrue(Math.abs(vanilla - 3f) < 0.001, "leather set loss");
            h.assertValueEqual(new ItemStack(Items.LEATHER_CHESTPLATE).getMaxDamage(), 1600,
                    "leather chestplate durability");
            h.succeed();
        });

        MiteGameTests.add("combat_armor_wear_rules", 20, h -> {
            // After one 5-point hit on a fresh iron set, exactly one slot of CombatContent.PIECES
            // may report damage.
            var p = wearing(h, Material.IRON, 0);
            hit(h, p, 5f);
            // One hit wears a single piece, not the whole set.
            long damaged = CombatContent.PIECES.stream()
                    .filter(t -> p.getItemBySlot(t.getSlot()).isDamaged()).count();
            h.assertValueEqual((int) damaged, 1, "pieces worn by one hit");

            var srcs = h.getLevel().damageSources();
            // An ordinary hit leaves a nearly worn out helmet one point short of breaking.
            h.assertValueEqual(standWear(h, Items.IRON_HELMET, 50, srcs.cactus()),
                    new ItemStack(Items.IRON_HELMET).getMaxDamage() - 1, "worn out helmet kept");
            // Lava destroys metal and fire destroys leather; fire does not wear metal and lava
            // does not wear adamantium.
            h.assertValueEqual(standWear(h, Items.IRON_HELMET, 50, srcs.lava()), -1, "lava destroys metal");
            h.assertValueEqual(standWear(h, Items.LEATHER_HELMET, 50, srcs.inFire()), -1, "fire destroys leather");
            // A left value of 0 leaves the helmet fresh, so any wear the source causes shows up
            // directly as the returned damage value.
            h.assertValueEqual(standWear(h, Items.IRON_HELMET, 0, srcs.inFire()), 0, "fire does not wear metal");
            h.assertValueEqual(standWear(h,
                            CombatContent.armorItem(Material.ADAMANTIUM, ArmorType.HELMET, false), 0, srcs.lava()),
                    0, "lava does not wear adamantium");
            // Leather in fire takes the same 100 wear that iron takes from cactus, while iron in
            // fire takes none.
            h.assertValueEqual(standWear(h, Items.LEATHER_HELMET, 0, srcs.inFire()), 100, "fire wears leather");
            h.succeed();
        });

        MiteGameTests.add("combat_horse_and_turtle", 20, h -> {
            // bonus() computes on a base of 0, so it returns the slot's armor modifiers alone: 4
            // for iron horse armor and 1 for leather.
            h.assertTrue(Math.abs(bonus(Items.IRON_HORSE_ARMOR,    EquipmentSlot.BODY) - 4.0) < 1e-6, "iron horse armor");
            h.assertTrue(Math.abs(bonus(Items.LEATHER_HORSE_ARMOR, EquipmentSlot.BODY) - 1.0) < 1e-6, "leather horse armor");
            // The turtle shell protects like a copper helmet.
            h.assertTrue(Math.abs(bonus(Items.TURTLE_HELMET, EquipmentSlot.HEAD)
                    - CombatFormulas.pieceProtection(5, Material.COPPER, false)) < 1e-6, "turtle shell");
            // The turtle shell shares the 4000 durability that the chainmail helmet has in
            // combat_armor_sets.
            h.assertValueEqual(new ItemStack(Items.TURTLE_HELMET).getMaxDamage(), 4000, "turtle shell durability");
            h.succeed();
        });

        MiteGameTests.add("combat_mob_stats", 20, h -> {
            var zombie = h.spawn(EntityTypes.ZOMBIE, 2, 1, 2);
            var skeleton = h.spawn(EntityTypes.SKELETON, 4, 1, 4);
            // Base zombie attack damage must be 5.
            h.assertValueEqual(zombie.getAttributeValue(Attributes.ATTACK_DAMAGE), 5.0, "zombie attack damage");
            h.assertValueEqual(skeleton.getMaxHealth(), 6f, "skeleton max health");
            // Current health is checked along with max health, so a spawn must start at the
            // lowered maximum rather than keep more health than its cap.
            h.assertValueEqual(skeleton.getHealth(), 6f, "skeleton health");
            h.succeed();
        });

        MiteGameTests.add("config_silver_undead_bonus", 20, h -> {
            // arrowHit spawns a fresh zombie at the given x (1, 3, 5). This keeps the three hits
            // from sharing a target's health or damage cooldown.
            float copper = arrowHit(h, Archery.arrow(Material.COPPER), 1);

            float none = MiteGameTests.withConfig(MiteConfig.SILVER_UNDEAD_BONUS, 0.0,
                    () -> arrowHit(h, Archery.arrow(Material.SILVER), 3));
            float doubled = MiteGameTests.withConfig(MiteConfig.SILVER_UNDEAD_BONUS, 1.0,
                    () -> arrowHit(h, Archery.arrow(Material.SILVER), 5));

            // At 0 the silver arrow is plain copper; at 1 the whole damage
            // doubles.
            h.assertTrue(Math.abs(none / copper - 1f) < 0.001, "silver bonus at 0: " + none + " / " + copper);
            // Comparing ratios with the copper shot, not absolute damage, keeps the check
            // independent of any other damage changes that apply to every arrow.
            h.assertTrue(Math.abs(doubled / copper - 2f) < 0.001, "silver bonus at 1: " + doubled + " / " + copper);
            h.succeed();
        });

        // Worn armour is weaker, for players and mobs alike.
        MiteGameTests.add("combat_worn_armor", 40, h -> {
            ArmorStand fresh = h.spawn(EntityTypes.ARMOR_STAND, 1, 1, 1);
            ArmorStand worn = h.spawn(EntityTypes.ARMOR_STAND, 3, 1, 3);
            fresh.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
            ItemStack stack = new ItemStack(Items.IRON_CHESTPLATE);
            // Integer math on the maximum: 12800 * 3 / 4 = 9600 damage, leaving a quarter of the
            // durability.
            stack.setDamageValue(stack.getMaxDamage() * 3 / 4);
            worn.setItemSlot(EquipmentSlot.CHEST, stack);

            Zombie zombie = h.spawn(EntityTypes.ZOMBIE, 5, 1, 5);
            // A copy goes to the zombie so that it and the worn stand never hold the same stack
            // instance.
            zombie.setItemSlot(EquipmentSlot.CHEST, stack.copy());
            // The base value leaves out equipment modifiers. It is read before the chestplate's
            // modifiers apply, and subtracting it later isolates what the chestplate adds.
            double zombieBase = zombie.getAttributeBaseValue(Attributes.ARMOR);

            h.succeedWhen(() -> { // worn gear syncs on a later tick
                double full = CombatFormulas.pieceProtection(8, Material.IRON, false);
                h.assertTrue(Math.abs(fresh.getAttributeValue(Attributes.ARMOR) - full) < 1e-6,
                        "fresh chestplate");
                // Three quarters of the durability gone must halve the chestplate's armor: the
                // full value becomes full / 2.0.
                h.assertTrue(Math.abs(worn.getAttributeValue(Attributes.ARMOR) - full / 2.0) < 1e-6,
                        "75 % worn chestplate");

                // The zombie's armor minus its base must equal the same half value the worn stand
                // gets, so mobs and stands lose protection from wear alike.
                double mob = zombie.getAttributeValue(Attributes.ARMOR) - zombieBase;
                h.assertTrue(Math.abs(mob - full / 2.0) < 1e-6, "zombie chestplate " + mob);
            });
        });

        MiteGameTests.add("combat_chainmail", 40, h -> {
            ArmorStand stand = h.spawn(EntityTypes.ARMOR_STAND, 2, 1, 2);
            // The true flag picks the chainmail form of each silver piece.
            for (ArmorType t : CombatContent.PIECES)
                stand.setItemSlot(t.getSlot(), new ItemStack(CombatContent.armorItem(Material.SILVER, t, true)));

            // Every material × piece has a crafting recipe producing it…
            var recipes = h.getLevel().getServer().getRecipeManager().getRecipes();
            for (Material m : List.of(Material.COPPER, Material.SILVER, Material.GOLD, Material.IRON,
                    Material.ANCIENT_METAL, Material.MITHRIL, Material.ADAMANTIUM)) {
                for (ArmorType t : CombatContent.PIECES) {
                    var piece = CombatContent.armorItem(m, t, true);
                    // produces() checks recipe displays, so a piece counts as craftable if any
                    // recipe shows it as its result. Each of the seven materials times every piece
                    // in PIECES must pass.
                    h.assertTrue(recipes.stream().anyMatch(r -> produces(r, h.getLevel(), piece)), "recipe for " + piece);
                }
            }

            // …and a full silver chainmail set armours 5.
            h.succeedWhen(() -> h.assertValueEqual(stand.getArmorValue(), 5,
                    "silver chainmail set armor"));
        });

        // Arrow base damage by tip material.
        MiteGameTests.add("combat_arrow_damage", 20, h -> {
            // baseDamage saves an arrow entity and reads back its damage field; a plain vanilla
            // arrow must save 1.0 as the flint tier.
            h.assertValueEqual(baseDamage(h, Items.ARROW), 1.0, "flint arrow");
            h.assertValueEqual(baseDamage(h, Archery.arrow(Material.OBSIDIAN)), 1.5, "obsidian arrow");
            h.assertValueEqual(baseDamage(h, Archery.arrow(Material.COPPER)), 2.0, "copper arrow");
            h.assertValueEqual(baseDamage(h, Archery.arrow(Material.IRON)), 2.5, "iron arrow");
            h.assertValueEqual(baseDamage(h, Archery.arrow(Material.ANCIENT_METAL)), 2.5, "ancient metal arrow");
            h.assertValueEqual(baseDamage(h, Archery.arrow(Material.ADAMANTIUM)), 3.5, "adamantium arrow");
            // The mithril arrow is checked only for the arrows tag, which decides whether it
            // counts as an arrow, not for its damage.
            h.assertTrue(new ItemStack(Archery.arrow(Material.MITHRIL)).is(ItemTags.ARROWS), "mithril arrow is an arrow");
            h.succeed();
        });

        // MITE bows. Wood keeps its 32 durability; mithril shoots 25 %
        // faster, ancient metal 10 %.
        MiteGameTests.add("combat_bows", 20, h -> {
            // One zombie shoots all three arrows from the same start, with the same velocity of
            // 3.0 and zero inaccuracy. That leaves only the bow to make the speeds differ.
            Zombie shooter = h.spawn(EntityTypes.ZOMBIE, 3, 1, 3);
            Arrow wood = new Arrow(h.getLevel(), 0, 2, 0, new ItemStack(Items.ARROW), null);
            Arrow mithril = new Arrow(h.getLevel(), 0, 2, 0, new ItemStack(Items.ARROW), null);
            Arrow ancient = new Arrow(h.getLevel(), 0, 2, 0, new ItemStack(Items.ARROW), null);

            // The wooden baseline goes through the plain shootFromRotation call, with no bow
            // involved.
            wood.shootFromRotation(shooter, shooter.getXRot(), shooter.getYRot(), 0, 3.0F, 0);
            ((Archery.MiteBow) Archery.MITHRIL_BOW.get()).shootProjectile(shooter, mithril, 0, 3.0F, 0, 0, null);
            ((Archery.MiteBow) Archery.ANCIENT_METAL_BOW.get()).shootProjectile(shooter, ancient, 0, 3.0F, 0, 0, null);

            // Only speed is compared, as a ratio of velocity lengths: mithril must be 1.25 times
            // the baseline and ancient metal 1.10.
            double base = wood.getDeltaMovement().length();
            h.assertTrue(Math.abs(mithril.getDeltaMovement().length() / base - 1.25) < 0.001, "mithril bow speed");
            h.assertTrue(Math.abs(ancient.getDeltaMovement().length() / base - 1.10) < 0.001, "ancient metal bow speed");
            // The vanilla bow item is the wooden bow, with 32 durability; the mithril bow has 128.
            h.assertValueEqual(new ItemStack(Items.BOW).getMaxDamage(), 32, "wooden bow durability");
            h.assertValueEqual(new ItemStack(Archery.MITHRIL_BOW.get()).getMaxDamage(), 128, "mithril bow durability");
            h.succeed();
        });

        // Silver burns undead: +25 % on the shot that hits.
        MiteGameTests.add("combat_silver_arrow", 20, h -> {
            // The silver and copper shots hit separate zombies at x 1 and 4, and silver must deal
            // exactly 1.25 times copper's damage.
            float silver = arrowHit(h, Archery.arrow(Material.SILVER), 1);
            float copper = arrowHit(h, Archery.arrow(Material.COPPER), 4);
            h.assertTrue(Math.abs(silver / copper - 1.25f) < 0.001, "silver arrow bonus " + silver + " / " + copper);
            h.succeed();
        });

        // Mobs' iron gear turns into rusted iron, which no recipe makes.
        MiteGameTests.add("combat_rusted_iron", 20, h -> {
            // Iron gear on a mob becomes rusted iron, chainmail included.
            Zombie zombie = h.spawn(EntityTypes.ZOMBIE, 2, 1, 2);
            // The three items are set before equip runs, so MobGear's RUSTED table sees them and
            // swaps each one.
            zombie.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
            zombie.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.CHAINMAIL_CHESTPLATE));
            zombie.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
            // Day 1 with a seeded random makes the run repeatable; the zombie is not a skeleton,
            // so the melee roll in equip never applies to it.
            MobGear.equip(zombie, 1, RandomSource.create(0));

            // A plain iron helmet must become the plate form (false flag) of rusted iron.
            h.assertTrue(zombie.getItemBySlot(EquipmentSlot.HEAD)
                    .is(CombatContent.armorItem(Material.RUSTED_IRON, ArmorType.HELMET, false)), "rusted helmet");
            // The chainmail chestplate must become the chainmail form (true flag) of rusted iron.
            h.assertTrue(zombie.getItemBySlot(EquipmentSlot.CHEST)
                    .is(CombatContent.armorItem(Material.RUSTED_IRON, ArmorType.CHESTPLATE, true)), "rusted chainmail");
            h.assertTrue(zombie.getMainHandItem().is(CombatContent.RUSTED_IRON_SWORD.get()), "rusted sword");

            // Skeletons get no blade before day 11; melee ones carry a wooden
            // club instead, and later ones may get a rusted blade.
            Skeleton skeleton = h.spawn(EntityTypes.SKELETON, 4, 1, 4);
            RandomSource random = RandomSource.create(1);
            boolean early = false, late = false, club = false;
            Item woodenClub = HarvestContent.item(ToolType.CLUB, Material.WOOD);
            // Each round re-arms the skeleton with a bow so that earlier rolls don't carry over.
            // With MobGear's odds, a day-10 call gives a club 1 time in 10, about 40 clubs over
            // 400 rounds. On day 11, 1 call in 20 gives a blade, about 20 blades.
            for (int i = 0; i < 400; i++) {
                skeleton.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
                // Day 10 is not greater than SKELETON_BLADE_DAY, so any melee pick on this call
                // must be the wooden club.
                MobGear.equip(skeleton, 10, random);
                early |= !skeleton.getMainHandItem().is(Items.BOW)
                        && !skeleton.getMainHandItem().is(woodenClub);
                club |= skeleton.getMainHandItem().is(woodenClub);
                // Re-armed with a bow again so that the day-11 check sees only what that call
                // gave.
                skeleton.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
                // Day 11 passes the day gate, so a melee pick may become a rusted dagger or sword.
                MobGear.equip(skeleton, 11, random);
                late |= skeleton.getMainHandItem().is(CombatContent.RUSTED_IRON_DAGGER.get())
                        || skeleton.getMainHandItem().is(CombatContent.RUSTED_IRON_SWORD.get());
            }
            h.assertFalse(early, "no blade before day 11");
            h.assertTrue(club, "melee skeletons carry a wooden club");
            h.assertTrue(late, "a skeleton gets a rusted blade after day 10");

            // No recipe outputs a rusted item.
            var rusted = CombatContent.rustedItems();
            var bad = h.getLevel().getServer().getRecipeManager().getRecipes().stream()
                    // Trim recipes are left out: they don't make new items.
                    .filter(r -> !(r.value() instanceof SmithingTrimRecipe))
                    .filter(r -> rusted.stream().anyMatch(i -> produces(r, h.getLevel(), i)))
                    .map(r -> r.id().identifier().toString()).toList();
            // The failure message lists the ids of any recipes that do make a rusted item.
            h.assertTrue(bad.isEmpty(), "no recipe makes rusted iron: " + bad);
            h.succeed();
        });

        // The vanilla shield recipe is replaced by one costing more than an
        // iron ingot.
        MiteGameTests.add("combat_shield", 20, h -> {
            var recipes = h.getLevel().getServer().getRecipeManager();
            // The vanilla shield recipe key must be absent from the recipe manager.
            h.assertTrue(recipes.byKey(recipe("minecraft:shield")).isEmpty(), "vanilla shield recipe removed");
            // orElseThrow fails the test if the replacement recipe is missing, and the cast fails
            // if it is not a shaped recipe.
            var shield = (ShapedRecipe) recipes.byKey(recipe("hardscrabble:shield")).orElseThrow().value();
            // Empty grid cells are dropped by the Optional flatMap. A cell taking an iron ingot
            // counts 9 nuggets and one taking a nugget counts 1, so one ingot plus one nugget
            // totals 10, which passes the check of more than 9.
            int nuggets = shield.getIngredients().stream().flatMap(java.util.Optional::stream)
                    .mapToInt(i -> i.test(new ItemStack(Items.IRON_INGOT)) ? 9
                            : i.test(new ItemStack(Items.IRON_NUGGET)) ? 1 : 0).sum();
            h.assertTrue(nuggets > 9, "shield iron cost " + nuggets + " nuggets");
            h.succeed();
        });

        // The vanilla arrow recipe is replaced by one making a single flint
        // arrow, and arrows can be recycled into flint.
        MiteGameTests.add("combat_flint_arrow", 20, h -> {
            var recipes = h.getLevel().getServer().getRecipeManager();
            h.assertTrue(recipes.byKey(recipe("minecraft:arrow")).isEmpty(), "vanilla arrow recipe removed");
            var arrow = recipes.byKey(recipe("hardscrabble:arrow")).orElseThrow().value();
            // The first display of the replacement recipe is resolved to its result stack, which
            // must be exactly one plain arrow.
            var result = arrow.display().getFirst()
                    .result().resolveForFirstStack(SlotDisplayContext.fromLevel(h.getLevel()));
            h.assertTrue(result.is(Items.ARROW) && result.getCount() == 1, "1 flint arrow per craft: " + result);
            // Recycling is checked only by the presence of its recipe key.
            h.assertTrue(recipes.byKey(recipe("hardscrabble:flint_from_arrow")).isPresent(), "flint arrow recycling");
            h.succeed();
        });

        // Spears and tridents follow the MITE tool table; the crossbow lasts
        // no longer than an ancient metal bow.
        MiteGameTests.add("combat_modern_weapons", 20, h -> {
            h.assertTrue(ToolStats.of(new ItemStack(Items.IRON_SPEAR)).isPresent(), "iron spear in the MITE table");
            // The spear's durability is pinned twice: once against Formulas.toolDurability and
            // once against the literal 3200, so a change to either one fails the test.
            h.assertValueEqual(new ItemStack(Items.IRON_SPEAR).getMaxDamage(),
                    Formulas.toolDurability(ToolType.SPEAR, Material.IRON, Quality.AVERAGE), "iron spear durability");
            h.assertValueEqual(new ItemStack(Items.IRON_SPEAR).getMaxDamage(), 3200, "iron spear durability x100");
            // damage() includes the base of 1, so the iron spear's 6.0 means its modifiers add 5.
            h.assertValueEqual(CombatTests.damage(Items.IRON_SPEAR), 6.0, "iron spear damage");
            h.assertValueEqual(CombatTests.damage(Items.COPPER_SPEAR), 5.0, "copper spear damage");
            h.assertValueEqual(CombatTests.damage(Items.TRIDENT), 6.0, "trident damage");
            // The crossbow may last at most as long as the ancient metal bow; only the upper bound
            // is checked.
            h.assertTrue(new ItemStack(Items.CROSSBOW).getMaxDamage()
                    <= new ItemStack(Archery.ANCIENT_METAL_BOW.get()).getMaxDamage(), "crossbow durability");
            h.succeed();
        });

        // A flint arrow doesn't hurt a shadow, even from an enchanted bow; a
        // silver arrow does.
        MiteGameTests.add("combat_silver_arrow_shadow", 20, h -> {
            ServerLevel level = h.getLevel();
            Shadow shadow = h.spawn(MobContent.SHADOW.get(), 2, 1, 2);
            // With no AI the shadow stays where it spawned, so nothing but the test's two
            // hurtServer calls changes it.
            shadow.setNoAi(true);
            h.setBlock(2, 3, 2, net.minecraft.world.level.block.Blocks.STONE);

            ItemStack bow = new ItemStack(Items.BOW);
            // Power 1 is added through the enchantment registry, so the flint arrow's firing
            // weapon is enchanted.
            bow.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.POWER), 1);
            Arrow flint = new Arrow(level, 0, 0, 0, new ItemStack(Items.ARROW), bow);
            // hurtServer returns whether the damage applied. The message shows only on failure,
            // which is why it describes the forbidden outcome.
            h.assertFalse(shadow.hurtServer(level, level.damageSources().arrow(flint, null), 4.0F),
                    "flint arrow from an enchanted bow hurts the shadow");

            Arrow silver = new Arrow(level, 0, 0, 0, new ItemStack(Archery.arrow(Material.SILVER)), new ItemStack(Items.BOW));
            // The silver arrow's firing weapon is a plain bow, so any damage it deals must come
            // from the silver tip.
            h.assertTrue(shadow.hurtServer(level, level.damageSources().arrow(silver, null), 4.0F),
                    "silver arrow spares the shadow");
            h.succeed();
        });

        // Pickable arrows break on a block at the flint recovery rate, rolled
        // once only; unpickable arrows and tridents never break. Tipped and
        // spectral arrows count as flint.
        MiteGameTests.add("combat_arrow_block_impact", 20, h -> {
            ServerLevel level = h.getLevel();
            // A hit on the top face of the block at relative (2, 0, 2), standing in for an arrow
            // landing on the floor.
            BlockHitResult floor = new BlockHitResult(
                    h.absoluteVec(new Vec3(2.5, 1.0, 2.5)), Direction.UP, h.absolutePos(new BlockPos(2, 0, 2)), false);

            int broken = 0;
            int brokenOnSecondLanding = 0;
            // Each pickable arrow gets one impact, and survivors get a second. The broken fraction
            // must lie within 0.05 of 1 minus the flint recovery rate, which is 50 of the 1000
            // trials.
            for (int i = 0; i < 1_000; i++) {
                Arrow arrow = new Arrow(level, 0, 0, 0, new ItemStack(Items.ARROW), null);
                arrow.pickup = AbstractArrow.Pickup.ALLOWED;
                EventHooks.onProjectileImpact(arrow, floor);
                if (arrow.isRemoved()) broken++;
                else {
                    EventHooks.onProjectileImpact(arrow, floor);
                    if (arrow.isRemoved()) brokenOnSecondLanding++;
                }
            }
            h.assertTrue(Math.abs(broken / 1_000f - (1f - CombatFormulas.arrowRecovery(Material.FLINT))) < 0.05f,
                    "flint arrows broken on a block " + broken + "/1000");
            // No survivor may break on its second landing, so the break roll happens once per
            // arrow.
            h.assertValueEqual(brokenOnSecondLanding, 0, "survivors rolled again on a second landing");

            for (int i = 0; i < 100; i++) {
                Arrow arrow = new Arrow(level, 0, 0, 0, new ItemStack(Items.ARROW), null);
                // DISALLOWED pickup marks an arrow that can never be collected; across 100 tries
                // it must never be removed.
                arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
                EventHooks.onProjectileImpact(arrow, floor);
                h.assertFalse(arrow.isRemoved(), "an unpickable arrow broke");

                ThrownTrident trident = new ThrownTrident(level, 0, 0, 0, new ItemStack(Items.TRIDENT));
                // Tridents keep ALLOWED pickup here yet must still never break on impact.
                trident.pickup = AbstractArrow.Pickup.ALLOWED;
                EventHooks.onProjectileImpact(trident, floor);
                h.assertFalse(trident.isRemoved(), "a trident broke on a block");
            }

            for (Item item : List.of(Items.TIPPED_ARROW, Items.SPECTRAL_ARROW)) {
                // Archery.tip must classify tipped and spectral arrows as flint, and their saved
                // base damage must match flint's from CombatFormulas.arrowDamage.
                h.assertTrue(Archery.tip(new ItemStack(item)) == Material.FLINT, item + " counts as flint");
                h.assertValueEqual(baseDamage(h, item), CombatFormulas.arrowDamage(Material.FLINT), item + " base damage");
            }
            h.succeed();
        });

        // Spawn rules run once per mob: not again after a portal trip or a
        // conversion, and a thrown trident is worn only on its first join.
        MiteGameTests.add("combat_spawn_rules_once", 20, h -> {
            ServerLevel level = h.getLevel();
            // The sword is given after spawning, so the zombie's own first join has already passed
            // without it.
            Zombie zombie = h.spawn(EntityTypes.ZOMBIE, 2, 1, 2);
            zombie.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));

            // A zombie created for dimension travel copies the original's data through
            // restoreFrom. Its join event is posted with loadedFromDisk false, which
            // MobGear.onJoin does not skip, so only the once check keeps the iron sword from
            // becoming rusted.
            Zombie travelled = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.DIMENSION_TRAVEL);
            travelled.restoreFrom(zombie);
            NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(travelled, level, false));
            h.assertTrue(travelled.getMainHandItem().is(Items.IRON_SWORD),
                    "iron sword after a portal trip, got " + travelled.getMainHandItem());

            // The conversion callback fires the NeoForge convert hook, as a real drowning would.
            // The drowned must keep the iron sword rather than have spawn rules run again.
            Drowned drowned = zombie.convertTo(EntityTypes.DROWNED, ConversionParams.single(zombie, true, true),
                    converted -> EventHooks.onLivingConvert(zombie, converted));
            h.assertTrue(drowned != null && drowned.getMainHandItem().is(Items.IRON_SWORD),
                    "iron sword after drowning");

            // The trident has a player owner; its first join must add some wear to the stack it
            // would return on pickup.
            ThrownTrident trident = new ThrownTrident(level, MetabolismTests.player(h), new ItemStack(Items.TRIDENT));
            NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(trident, level, false));
            int worn = trident.getPickupItemStackOrigin().getDamageValue();
            h.assertTrue(worn > 0, "a throw wears the trident");
            // A second join on the same trident stands in for a portal trip and must leave the
            // wear unchanged.
            NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(trident, level, false));
            h.assertValueEqual(trident.getPickupItemStackOrigin().getDamageValue(), worn, "trident worn again after a portal");
            h.succeed();
        });

        // A picked-up stack drops unchanged; a loot ingot becomes a nugget.
        MiteGameTests.add("combat_zombie_ingot_drops", 20, h -> {
            ServerLevel level = h.getLevel();
            Zombie zombie = h.spawn(EntityTypes.ZOMBIE, 2, 1, 2);
            Vec3 at = zombie.position();
            ItemEntity picked = new ItemEntity(level, at.x, at.y, at.z, new ItemStack(Items.IRON_INGOT, 10));
            ItemEntity loot = new ItemEntity(level, at.x, at.y, at.z, new ItemStack(Items.IRON_INGOT));
            // onDrops is called directly with a mutable drop list. The count-10 stack is skipped
            // by its more-than-one rule, and the single ingot is swapped for a nugget picked by
            // the zombie's random.
            MobGear.onDrops(new LivingDropsEvent(zombie,
                    level.damageSources().generic(), new ArrayList<>(List.of(picked, loot)), true));
            h.assertTrue(picked.getItem().is(Items.IRON_INGOT) && picked.getItem().getCount() == 10,
                    "picked-up stack kept, got " + picked.getItem());
            // Since the nugget is random, any of the three nugget items is accepted.
            h.assertTrue(List.of(Items.COPPER_NUGGET, MaterialItems.SILVER_NUGGET.get(), Items.IRON_NUGGET)
                    .contains(loot.getItem().getItem()), "loot ingot became a nugget, got " + loot.getItem());
            h.succeed();
        });

        // Metal armour gives no protection from fire; leather does.
        MiteGameTests.add("combat_fire_ignores_metal", 20, h -> {
            ServerPlayer iron = CombatTests.wearing(h, Material.IRON, 0);
            ServerPlayer leather = CombatTests.wearing(h, Material.LEATHER, 0);
            // fireHit deals 4 in-fire damage to a healed entity, so a full iron set must take all
            // 4.
            h.assertValueEqual(fireHit(h, iron), 4.0F, "full iron in fire");
            h.assertTrue(fireHit(h, leather) < 4.0F, "leather protects from fire");

            // One zombie wears only a leather helmet; the other adds a rusted iron chestplate.
            // With AI off, neither moves between hits.
            Zombie helmet = h.spawn(EntityTypes.ZOMBIE, 1, 1, 1);
            Zombie both = h.spawn(EntityTypes.ZOMBIE, 5, 1, 5);
            for (Zombie z : List.of(helmet, both)) {
                z.setNoAi(true);
                z.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
            }
            both.setItemSlot(EquipmentSlot.CHEST,
                    new ItemStack(CombatContent.armorItem(Material.RUSTED_IRON, ArmorType.CHESTPLATE, false)));
            h.runAfterDelay(2, () -> { // worn armour syncs on a later tick
                // The chestplate must raise the armor attribute, so it still counts against blows.
                h.assertTrue(both.getAttributeValue(Attributes.ARMOR) > helmet.getAttributeValue(Attributes.ARMOR),
                        "the chestplate counts against blows");
                // Each fireHit call heals and clears the cooldown first, so the two calls don't
                // affect each other. Equal losses mean the metal chestplate adds nothing against
                // fire.
                h.assertValueEqual(fireHit(h, both), fireHit(h, helmet), "fire on a zombie with and without the metal chestplate");
                h.succeed();
            });
        });

        // Four silver pieces, chainmail included, ward off poison.
        MiteGameTests.add("combat_silver_poison_ward", 20, h -> {
            ArmorStand silver = h.spawn(EntityTypes.ARMOR_STAND, 1, 1, 1);
            ArmorStand bare = h.spawn(EntityTypes.ARMOR_STAND, 5, 1, 5);
            for (ArmorType t : CombatContent.PIECES) // chainmail included
                silver.setItemSlot(t.getSlot(), new ItemStack(CombatContent.armorItem(Material.SILVER, t, t == ArmorType.HELMET)));

            h.assertValueEqual(ArmorHazards.silverPieces(silver), 4, "silver pieces, chainmail included");
            // Repeating 50 times requires the result to hold on every call: always blocked with
            // four silver pieces, never blocked bare.
            for (int i = 0; i < 50; i++) {
                h.assertValueEqual(poison(silver), MobEffectEvent.Applicable.Result.DO_NOT_APPLY, "poison on 4 silver pieces");
                h.assertTrue(poison(bare) != MobEffectEvent.Applicable.Result.DO_NOT_APPLY, "poison on no silver");
            }
            h.succeed();
        });

        // Trident damage is reduced, on mobs and on players at every
        // difficulty.
        MiteGameTests.add("combat_trident_difficulty", 20, h -> {
            ServerLevel level = h.getLevel();
            var server = level.getServer();
            Drowned drowned = h.spawn(EntityTypes.DROWNED, 2, 1, 2);
            // A trident damage source with a drowned owner, used for both the mob and the player
            // targets.
            DamageSource source = level.damageSources().trident(
                    new ThrownTrident(level, drowned, new ItemStack(Items.TRIDENT)), drowned);
            ServerPlayer player = MetabolismTests.player(h);

            // On a mob target, 8 damage must come out as 6.
            h.assertValueEqual(Archery.tridentDamage(drowned, source, 8.0F), 6.0F, "trident on a mob");

            var before = level.getDifficulty();
            // The assertions throw on failure, so the finally block restores the server's
            // difficulty even when a case fails.
            try {
                // Each row holds a difficulty ordinal stored as a float, the input damage and the
                // expected output. The inputs 5, 8 and 12 are what vanilla difficulty scaling
                // makes of 8 (8/2+1, 8, 8*1.5), and the outputs 4, 6 and 9 are the same scaling
                // applied to 6.
                float[][] cases = {{Difficulty.EASY.ordinal(), 5.0F, 4.0F},
                        {Difficulty.NORMAL.ordinal(), 8.0F, 6.0F}, {Difficulty.HARD.ordinal(), 12.0F, 9.0F}};
                for (float[] c : cases) {
                    server.setDifficulty(Difficulty.values()[(int) c[0]], true);
                    h.assertValueEqual(Archery.tridentDamage(player, source, c[1]), c[2],
                            "trident on a player, " + level.getDifficulty());
                }
            } finally {
                server.setDifficulty(before, true);
            }
            h.succeed();
        });

        // A flint arrow hitting a mob drops back as an item in roughly 30 %
        // of a thousand hits.
        MiteGameTests.add("combat_arrow_recovered_from_mob", 20, h -> {
            Zombie zombie = h.spawn(EntityTypes.ZOMBIE, 2, 1, 2);
            zombie.setNoAi(true);
            // One pickable flint arrow is reused for every hit; each hit may drop a new arrow
            // item.
            Arrow arrow = new Arrow(h.getLevel(), 0, 0, 0, new ItemStack(Items.ARROW), null);
            arrow.pickup = AbstractArrow.Pickup.ALLOWED;

            for (int i = 0; i < 1_000; i++) {
                zombie.damageCooldownTime = 0;          // each shot is a fresh hit
                // Healing before each 1-damage hit keeps the zombie alive through all 1000 hits.
                zombie.setHealth(zombie.getMaxHealth());
                zombie.hurtServer(h.getLevel(), h.getLevel().damageSources().arrow(arrow, null), 1);
            }

            // Arrow items within 3 blocks of the zombie are summed by stack count. The band of 240
            // to 360 surrounds the expected 300 of 1000.
            int dropped = h.getLevel().getEntitiesOfClass(ItemEntity.class, zombie.getBoundingBox().inflate(3.0))
                    .stream().filter(e -> e.getItem().is(Items.ARROW)).mapToInt(e -> e.getItem().getCount()).sum();
            h.assertTrue(dropped >= 240 && dropped <= 360, "flint arrows recovered " + dropped + "/1000");
            h.succeed();
        });

        // Ominous vault loot yields the heavy core only once the player has
        // the Ender Dragon kill advancement.
        MiteGameTests.add("combat_heavy_core_post_dragon", 40, h -> {
            var server = h.getLevel().getServer();
            var table = server.reloadableRegistries()
                    .getLootTable(BuiltInLootTables.TRIAL_CHAMBERS_REWARD_OMINOUS_UNIQUE);
            var player = MiteGameTests.levelPlayer(h);
            // Rolls the ominous vault reward table up to 200 times with the player as the looting
            // entity, and returns true at the first heavy core.
            java.util.function.BooleanSupplier core = () -> {
                var params = new LootParams.Builder(h.getLevel())
                        .withParameter(LootContextParams.ORIGIN, h.absoluteVec(new net.minecraft.world.phys.Vec3(2, 1, 2)))
                        .withParameter(LootContextParams.THIS_ENTITY, player)
                        .create(LootContextParamSets.VAULT);
                for (int i = 0; i < 200; i++)
                    if (table.getRandomItems(params).stream().anyMatch(s -> s.is(Items.HEAVY_CORE))) return true;
                return false;
            };

            // All 200 rolls must miss while the player lacks the advancement.
            h.assertFalse(core.getAsBoolean(), "heavy core before the Dragon");
            var dragon = server.getAdvancements()
                    .get(net.minecraft.resources.Identifier.withDefaultNamespace("end/kill_dragon"));
            // Awarding every criterion of end/kill_dragon completes that advancement for the
            // player, after which some roll must yield the core.
            dragon.value().criteria().keySet().forEach(c -> player.getAdvancements().award(dragon, c));
            h.assertTrue(core.getAsBoolean(), "heavy core after the Dragon");
            h.succeed();
        });
    }

    /** The item's main-hand attack damage on a base of 1. */
    static double damage(Item item) {
        // On a base of 1.0 the result is 1 plus the item's main-hand attack damage modifiers; for
        // example, the iron sword gives 8.0.
        return new ItemStack(item).get(DataComponents.ATTRIBUTE_MODIFIERS)
                .compute(Attributes.ATTACK_DAMAGE, 1.0, EquipmentSlot.MAINHAND);
    }

    private static double bonus(Item item, EquipmentSlot slot) {
        // A base of 0.0 makes the result the item's armor modifiers for that slot alone; for
        // example, iron horse armor in BODY gives 4.0.
        return new ItemStack(item).get(DataComponents.ATTRIBUTE_MODIFIERS)
                .compute(Attributes.ARMOR, 0.0, slot);
    }

    /** A full set of the material with the given share of durability gone, modifiers applied. */
    static net.minecraft.server.level.ServerPlayer wearing(
            net.minecraft.gametest.framework.GameTestHelper h, Material material, int eighths) {
        // The player comes from MetabolismTests.player and is given every piece in
        // CombatContent.PIECES.
        var p = dev.mite.metabolism.MetabolismTests.player(h);
        for (var t : CombatContent.PIECES) {
            ItemStack stack = new ItemStack(CombatContent.armorItem(material, t, false));
            // Integer division sets the share of wear: a 12800 iron chestplate with 7 eighths gets
            // 12800 * 7 / 8 = 11200 damage.
            stack.setDamageValue(stack.getMaxDamage() * eighths / 8);
            p.setItemSlot(t.getSlot(), stack);
            // The stack's modifiers are applied as transient modifiers right away, so hits in the
            // same tick already see the set's armor without waiting for equipment to sync.
            stack.forEachModifier(t.getSlot(), (attr, mod) ->
                    p.getAttribute(attr).addOrUpdateTransientModifier(mod));
        }
        return p;
    }

    /** Heals the player, deals one cactus hit of the given damage and returns the health lost. */
    private static float hit(net.minecraft.gametest.framework.GameTestHelper h,
            net.minecraft.server.level.ServerPlayer p, float damage) {
        // Healing and zeroing damageCooldownTime make each call a fresh hit from full health, so
        // the previous hit's cooldown cannot reduce this one.
        p.setHealth(p.getMaxHealth());
        p.damageCooldownTime = 0;
        float before = p.getHealth();
        p.hurtServer(h.getLevel(), h.getLevel().damageSources().cactus(), damage);
        // The difference is in health points, where 1 is half a heart.
        return before - p.getHealth();
    }

    /** One hurt-armor call on a stand wearing the given head piece; -1 when it broke. */
    private static int standWear(GameTestHelper h, Item helmet, int left,
                                 net.minecraft.world.damagesource.DamageSource source) {
        // Every call uses the same spot and discards its stand afterwards, so repeated calls in
        // one test don't pile up stands.
        var stand = h.spawn(EntityTypes.ARMOR_STAND, 2, 1, 2);
        ItemStack stack = new ItemStack(helmet);
        // With left of 0 the helmet stays fresh; otherwise it keeps exactly left durability before
        // the hit.
        if (left > 0) stack.setDamageValue(stack.getMaxDamage() - left);
        stand.setItemSlot(EquipmentSlot.HEAD, stack);
        CommonHooks.onArmorHurt(source, new EquipmentSlot[] { EquipmentSlot.HEAD }, 1f, stand);
        ItemStack after = stand.getItemBySlot(EquipmentSlot.HEAD);
        stand.discard();
        // The result is read from the slot after the hurt call, so a destroyed piece shows as an
        // empty slot and returns -1.
        return after.isEmpty() ? -1 : after.getDamageValue();
    }

    /**
     * Fills the four armor slots with fresh stacks, one per item.
     */
    private static void equip(ArmorStand stand, Item head, Item chest, Item legs, Item feet) {
        stand.setItemSlot(EquipmentSlot.HEAD,  new ItemStack(head));
        stand.setItemSlot(EquipmentSlot.CHEST, new ItemStack(chest));
        stand.setItemSlot(EquipmentSlot.LEGS,  new ItemStack(legs));
        stand.setItemSlot(EquipmentSlot.FEET,  new ItemStack(feet));
    }

    /** The registered tool whose item id path is the given name. */
    private static Item tool(String name) {
        // orElseThrow fails the test with an exception when no registered tool has that id path.
        return dev.mite.harvest.HarvestContent.TOOLS.stream()
                .filter(t -> t.item().getId().getPath().equals(name))
                .findFirst().orElseThrow().item().get();
    }

    private static net.minecraft.resources.ResourceKey<net.minecraft.world.item.crafting.Recipe<?>> recipe(String id) {
        // Identifier.parse takes the full namespaced id, so a vanilla recipe and its replacement
        // are told apart by namespace.
        return net.minecraft.resources.ResourceKey.create(Registries.RECIPE, Identifier.parse(id));
    }

    /** Whether a recipe produces the item, judged by its display. */
    private static boolean produces(RecipeHolder<?> recipe, ServerLevel level, Item item) {
        // Only the first stack that each display resolves to is compared, in the level's display
        // context.
        return recipe.value().display().stream().anyMatch(d ->
                d.result().resolveForFirstStack(SlotDisplayContext.fromLevel(level)).is(item));
    }

    /** An arrow's base damage, as saved under {@code damage}, or -1 if absent. */
    private static double baseDamage(GameTestHelper h, Item item) {
        // The arrow is placed at (2, 3, 2) with no gravity and added to the level before saving.
        var pos = h.absoluteVec(new net.minecraft.world.phys.Vec3(2, 3, 2));
        Arrow arrow = new Arrow(h.getLevel(), pos.x, pos.y, pos.z, new ItemStack(item), null);
        arrow.setNoGravity(true);
        h.getLevel().addFreshEntity(arrow);
        var out = TagValueOutput.createWithContext(net.minecraft.util.ProblemReporter.DISCARDING,
                h.getLevel().registryAccess());
        // Saving without an id writes the arrow's fields to the output; the arrow is then
        // discarded so it does not linger in the test area.
        arrow.saveWithoutId(out);
        arrow.discard();
        // Returns -1 when the saved data has no damage entry.
        return out.buildResult().getDoubleOr("damage", -1);
    }

    /** Damage taken from a fire hit on a freshly healed entity. */
    private static float fireHit(GameTestHelper h, net.minecraft.world.entity.LivingEntity e) {
        // Heals and clears the damage cooldown, so each call measures one fresh 4-damage hit from
        // full health.
        e.setHealth(e.getMaxHealth());
        e.damageCooldownTime = 0;
        float before = e.getHealth();
        e.hurtServer(h.getLevel(), h.getLevel().damageSources().inFire(), 4.0F);
        return before - e.getHealth();
    }

    private static MobEffectEvent.Applicable.Result poison(net.minecraft.world.entity.LivingEntity e) {
        // Builds a 100-tick poison applicability event with a null source and runs
        // ArmorHazards.onEffect directly instead of through the event bus.
        var event = new MobEffectEvent.Applicable(
                e, new MobEffectInstance(MobEffects.POISON, 100), null);
        ArmorHazards.onEffect(event);
        return event.getResult();
    }

    /** Damage a fresh zombie takes from one 4-damage hit by an arrow of the item. */
    private static float arrowHit(GameTestHelper h, Item item, int x) {
        // A new zombie per call keeps health and cooldown separate. The arrow has no owner, and
        // the damage passed in is always 4.
        Zombie zombie = h.spawn(EntityTypes.ZOMBIE, x, 1, 2);
        Arrow arrow = new Arrow(h.getLevel(), 0, 0, 0, new ItemStack(item), null);
        float before = zombie.getHealth();
        zombie.hurtServer(h.getLevel(), h.getLevel().damageSources().arrow(arrow, null), 4.0F);
        // Health lost, so any bonus the handlers apply shows up in the returned value and the
        // tests can compare arrows as ratios.
        return before - zombie.getHealth();
    }
}
