/*
 * Registers game tests for the deep mobs with MiteGameTests. Each test is a lambda that spawns
 * entities through the GameTestHelper, drives one behaviour directly (a bite, a dissolve, a spawn
 * check, a damage source) and then asserts the outcome. Small private helpers do the shared work:
 * spawning a size-4 cube, measuring whether a damage source lowers health, checking attributes and
 * XP, and running the clay golem's spawn rule. Each failure message describes the outcome that
 * would make the test fail, not the outcome that is expected.
 */
package dev.mite.entity.mob;

import dev.mite.config.MiteConfig;
import dev.mite.core.Material;
import dev.mite.equipment.EquipmentContent;
import dev.mite.gametest.MiteGameTests;
import dev.mite.metabolism.MetabolismTests;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public final class DeepMobTests {
    private DeepMobTests() {
    }

    /**
     * Adds every test in this class by name. The lambdas share no state, so each test spawns its
     * own mobs and player.
     */
    public static void register() {
        // The iron ingot sits on a size-4 ooze at x 3. Inside withConfig the option is false, and
        // the item must survive. The second dissolve runs outside withConfig, where the assertion
        // expects the option to be true, so the same item is then removed.
        MiteGameTests.add("config_gelatinous_dissolve_items", 20, h -> {
            ServerLevel level = h.getLevel();
            GelatinousCube cube = cube(h, MobContent.OOZE.get(), 3);
            ItemEntity item = new ItemEntity(level, cube.getX(), cube.getY(), cube.getZ(), new ItemStack(Items.IRON_INGOT));
            level.addFreshEntity(item);
            MiteGameTests.withConfig(MiteConfig.GELATINOUS_DISSOLVE_ITEMS, false, () -> {
                cube.dissolve(level);
                return null;
            });
            h.assertFalse(item.isRemoved(), "item dissolved with gelatinous_dissolve_items=false");

            cube.dissolve(level);
            h.assertTrue(item.isRemoved(), "item kept with gelatinous_dissolve_items=true");
            h.succeed();
        });

        // Each stats call spawns a fresh mob at (3, 2, 3) and compares its max health, attack
        // damage and XP reward with the given numbers.
        MiteGameTests.add("mob_deep_attributes", 20, h -> {
            stats(h, MobContent.PHASE_SPIDER.get(), 12, 3, 10);
            stats(h, MobContent.BLACK_WIDOW.get(), 12, 4, 8);
            stats(h, MobContent.CLAY_GOLEM.get(), 30, 6, 15);
            stats(h, MobContent.VAMPIRE_BAT.get(), 3, 1, 5);
            stats(h, MobContent.GIANT_VAMPIRE_BAT.get(), 6, 2, 10);
            stats(h, MobContent.NIGHTWING.get(), 6, 2, 10);
            // The giant bat's scale attribute must be 2.0; the plain bat's scale is not checked
            // here.
            h.assertValueEqual(h.spawn(MobContent.GIANT_VAMPIRE_BAT.get(), 3, 2, 3)
                    .getAttributeValue(Attributes.SCALE), 2.0, "giant scale");

            // The three silverfish variants share one stat line, so one loop checks all of them.
            for (var fish : List.of(MobContent.COPPERSPINE, MobContent.NETHERSPAWN, MobContent.HOARY_SILVERFISH)) {
                stats(h, fish.get(), 8, 3, 10);
            }

            // A size-4 cube has 16 health and hits for 4.
            GelatinousCube cube = h.spawn(MobContent.PUDDING.get(), 3, 1, 3);
            // The cube is resized after it spawns, so the health and damage read below are the
            // values set by setSize rather than those of the spawn size.
            cube.setSize(4, true);
            h.assertValueEqual(cube.getHealth(), 16f, "size 4 cube health");
            h.assertValueEqual(cube.getAttributeValue(Attributes.ATTACK_DAMAGE), 4.0, "size 4 cube damage");
            h.succeed();
        });

        // With a path to its goal, the spider blinks more than two blocks away.
        MiteGameTests.add("mob_phase_spider", 20, h -> {
            PhaseSpider spider = h.spawn(MobContent.PHASE_SPIDER.get(), 1, 1, 1);
            // The goal is four blocks away along both x and z, about 5.7 blocks in a straight line
            // from the spider.
            BlockPos goal = h.absolutePos(new BlockPos(5, 1, 5));
            h.runAfterDelay(5, () -> {
                // The start position is read inside the delayed task, so the measured distance
                // covers only the blink and not any movement during the delay.
                Vec3 start = spider.position();
                // The spider must have a navigation path before phase is called. The test treats a
                // found path as the precondition for the blink.
                h.assertTrue(spider.getNavigation().moveTo(goal.getX() + 0.5, goal.getY(), goal.getZ() + 0.5, 1.0), "path found");
                h.assertTrue(spider.phase(), "phased");
                h.assertTrue(spider.position().distanceTo(start) > 2.0, "blink distance " + spider.position().distanceTo(start));
                h.succeed();
            });
        });

        // About half of the spawn checks pass, and the bite poisons.
        MiteGameTests.add("mob_black_widow", 20, h -> {
            BlockPos pos = h.absolutePos(new BlockPos(3, 1, 3));
            // A fixed seed makes the 1000 draws repeatable. One RandomSource is shared by every
            // call, so each check takes the next value in the sequence.
            RandomSource random = RandomSource.create(11);
            int accepted = 0;
            for (int i = 0; i < 1000; i++) {
                if (BlackWidow.checkSpawnRules(MobContent.BLACK_WIDOW.get(), h.getLevel(),
                        EntitySpawnReason.TRIAL_SPAWNER, pos, random)) {
                    accepted++;
                }
            }
            // The bounds are 500 ± 60, a band of 12 percent on either side of an even split.
            h.assertTrue(accepted > 440 && accepted < 560, "accepted " + accepted + " / 1000");

            BlackWidow widow = h.spawn(MobContent.BLACK_WIDOW.get(), 1, 1, 1);
            Cow cow = h.spawn(EntityTypes.COW, 2, 1, 1);
            // The && checks for poison only if the bite landed.
            h.assertTrue(widow.doHurtTarget(h.getLevel(), cow) && cow.hasEffect(MobEffects.POISON), "venomous bite");
            h.succeed();
        });

        MiteGameTests.add("mob_clay_golem", 20, h -> {
            ServerLevel level = h.getLevel();
            ClayGolem golem = h.spawn(MobContent.CLAY_GOLEM.get(), 2, 1, 2);

            // Metallic weapons turn.
            ServerPlayer player = MetabolismTests.player(h);
            // Only the main-hand item changes between these hits, so each playerAttack source
            // differs only in what the same player is holding.
            player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
            h.assertFalse(hurts(golem, level.damageSources().playerAttack(player)), "iron sword hurts");
            player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_PICKAXE));
            h.assertFalse(hurts(golem, level.damageSources().playerAttack(player)), "pickaxe hurts");

            // The shovel gets through.
            player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SHOVEL));
            h.assertTrue(hurts(golem, level.damageSources().playerAttack(player)), "shovel spares");

            // Spawning needs clay nearby.
            h.setBlock(5, 1, 5, Blocks.CLAY);
            h.assertTrue(clayGolemSpawns(h, new BlockPos(4, 1, 5)), "spawn by clay");
            h.assertFalse(clayGolemSpawns(h, new BlockPos(1, 1, 1)), "spawn far from clay");
            h.succeed();
        });

        MiteGameTests.add("mob_gelatinous_immunity", 20, h -> {
            ServerLevel level = h.getLevel();
            ServerPlayer player = MetabolismTests.player(h);
            player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));

            // All three cubes are size 4 and stand on the same row at x 1, 3 and 5. They take only
            // 1-point hits, so repeated checks on one cube do not kill it.
            GelatinousCube ooze = cube(h, MobContent.OOZE.get(), 1);
            GelatinousCube pudding = cube(h, MobContent.PUDDING.get(), 3);
            GelatinousCube jelly = cube(h, MobContent.JELLY.get(), 5);

            h.assertFalse(hurts(ooze, level.damageSources().playerAttack(player)), "sword hurts the ooze");
            h.assertFalse(hurts(ooze, level.damageSources().inFire()), "fire hurts the ooze");
            h.assertFalse(hurts(ooze, level.damageSources().magic()), "magic hurts the ooze");
            // The snowball serves only as the direct entity of the thrown damage source and is
            // never added to the level.
            h.assertFalse(hurts(ooze, level.damageSources().thrown(
                    new Snowball(level, player, new ItemStack(Items.SNOWBALL)), player)), "snowball hurts the ooze");
            // Lava still hurts the ooze.
            h.assertTrue(hurts(ooze, level.damageSources().lava()), "lava spares the ooze");

            h.assertFalse(hurts(pudding, level.damageSources().playerAttack(player)), "sword hurts the pudding");
            h.assertTrue(hurts(pudding, level.damageSources().inFire()), "fire spares the pudding");

            // Swords hurt the jelly.
            h.assertTrue(hurts(jelly, level.damageSources().playerAttack(player)), "sword spares the jelly");

            // An enchanted sword hurts the ooze and the pudding.
            ItemStack sharp = new ItemStack(Items.IRON_SWORD);
            // Sharpness at level 1 is the enchantment the tests below rely on.
            sharp.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                    .getOrThrow(Enchantments.SHARPNESS), 1);
            player.setItemSlot(EquipmentSlot.MAINHAND, sharp);
            h.assertTrue(hurts(ooze, level.damageSources().playerAttack(player)), "enchanted sword spares the ooze");
            h.assertTrue(hurts(pudding, level.damageSources().playerAttack(player)), "enchanted sword spares the pudding");
            h.succeed();
        });

        MiteGameTests.add("mob_gelatinous_dissolve", 20, h -> {
            ServerLevel level = h.getLevel();
            // The blob stands at x 1 and the ooze at x 5. Each needs the blocks placed beside it
            // below.
            GelatinousCube blob = cube(h, MobContent.BLOB.get(), 1);
            GelatinousCube ooze = cube(h, MobContent.OOZE.get(), 5);

            // Each assertion chains several items with && or ||, so one check covers a whole rule.
            // The message names that rule.
            h.assertTrue(blob.dissolves(new ItemStack(Items.BEEF)) && !blob.dissolves(new ItemStack(Items.IRON_INGOT)),
                    "pepsin digests meat only");
            h.assertTrue(ooze.dissolves(new ItemStack(Items.IRON_INGOT)) && ooze.dissolves(new ItemStack(Items.STICK)),
                    "acid dissolves metal and wood");
            h.assertFalse(ooze.dissolves(new ItemStack(Items.GOLD_INGOT))
                            || ooze.dissolves(new ItemStack(Items.COBBLESTONE))
                            || ooze.dissolves(new ItemStack(Items.BEEF)),
                    "gold, stone and meat resist the acid");

            // Dissolving removes the item and the fence; the planks stay.
            ItemEntity item = new ItemEntity(level, ooze.getX(), ooze.getY(), ooze.getZ(), new ItemStack(Items.IRON_INGOT));
            level.addFreshEntity(item);
            // The fence is one block along x from the ooze and must go. The planks are one block
            // along x from the blob, which digests only meat, so they must stay.
            h.setBlock(6, 1, 4, Blocks.OAK_FENCE);
            h.setBlock(2, 1, 4, Blocks.OAK_PLANKS);

            // Both cubes dissolve before any assertion. This way the planks are tested against the
            // blob's pass as well.
            ooze.dissolve(level);
            blob.dissolve(level);

            h.assertTrue(item.isRemoved(), "item dissolved");
            h.assertBlockPresent(Blocks.AIR, 6, 1, 4);
            h.assertBlockPresent(Blocks.OAK_PLANKS, 2, 1, 4);
            // The cow stands beside the blob. dealDamage is called directly, so no AI or pathing
            // is involved.
            Cow cow = h.spawn(EntityTypes.COW, 1, 1, 5);
            blob.dealDamage(cow);
            h.assertTrue(cow.hasEffect(MobEffects.SLOWNESS), "blob paralysis");

            // Open sky first, then stone above the same position.
            BlockPos open = h.absolutePos(new BlockPos(1, 1, 1));
            h.assertFalse(MobContent.underStone(level, open), "jelly under the sky");
            // The stone is placed two blocks above the checked position at y 1, in the same
            // column.
            h.setBlock(1, 3, 1, Blocks.STONE);
            h.assertTrue(MobContent.underStone(level, open), "jelly under stone");
            h.succeed();
        });

        // Items dropped on an ooze dissolve over time, unless they resist the acid.
        MiteGameTests.add("mob_ooze_dissolves_dropped", 60, h -> {
            ServerLevel level = h.getLevel();
            GelatinousCube ooze = cube(h, MobContent.OOZE.get(), 3);
            // Zero movement speed keeps the ooze in place, so the drops stay on top of it for the
            // whole test.
            ooze.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0);

            // A silver bucket is expected to dissolve and a gold bucket to resist, the same item
            // made from two different materials.
            Item[] soluble = {Items.IRON_INGOT, Items.STICK, Items.OAK_DOOR, Items.IRON_DOOR,
                    Items.RAIL, Items.LADDER, Items.OAK_FENCE, Items.BUCKET, Items.OAK_BOAT, Items.CHEST,
                    EquipmentContent.BUCKETS.get(Material.SILVER).empty().get()};
            Item[] resistant = {Items.GOLD_INGOT, Items.COBBLESTONE, Items.BEEF, Items.LEATHER,
                    EquipmentContent.BUCKETS.get(Material.GOLD).empty().get()};

            // The LinkedHashMap is keyed by item. Every item in both arrays is distinct, so no
            // drop overwrites another.
            Map<Item, ItemEntity> drops = new LinkedHashMap<>();
            for (Item item : soluble) {
                // Each drop spawns 0.2 above the ooze with zero velocity, so it falls straight
                // onto the ooze instead of scattering.
                drops.put(item, new ItemEntity(level, ooze.getX(), ooze.getY() + 0.2, ooze.getZ(),
                        new ItemStack(item), 0, 0, 0));
            }
            for (Item item : resistant) {
                drops.put(item, new ItemEntity(level, ooze.getX(), ooze.getY() + 0.2, ooze.getZ(),
                        new ItemStack(item), 0, 0, 0));
            }
            for (var drop : drops.values()) {
                level.addFreshEntity(drop);
            }

            // succeedWhen reruns the whole check until it passes. A resistant drop that has
            // dissolved keeps the check failing for good, while a soluble one still present only
            // delays success.
            h.succeedWhen(() -> {
                for (Item item : soluble) {
                    h.assertTrue(drops.get(item).isRemoved(), item + " not dissolved");
                }
                for (Item item : resistant) {
                    h.assertFalse(drops.get(item).isRemoved(), item + " dissolved");
                }
            });
        });

        MiteGameTests.add("mob_vampire_bat", 20, h -> {
            ServerLevel level = h.getLevel();
            VampireBat bat = h.spawn(MobContent.VAMPIRE_BAT.get(), 1, 2, 1);
            Cow cow = h.spawn(EntityTypes.COW, 2, 1, 1);

            // With health at 1, any heal shows. For example, if the bite takes 1 from the cow, the
            // bat ends at 2.
            bat.setHealth(1);
            h.assertTrue(bat.doHurtTarget(level, cow), "bite");
            // The expected health is 1 plus the health the cow lost. The bat's max health is 3
            // (asserted in mob_deep_attributes), so a drain above 2 would be capped and break this
            // equality.
            h.assertValueEqual(bat.getHealth(), 1.0F + cow.getMaxHealth() - cow.getHealth(),
                    "healed by the drained health");
            h.assertTrue(bat.getHealth() > 1, "healed");

            // Immunities: metal turns, fire runs off, magic passes through.
            Nightwing wing = h.spawn(MobContent.NIGHTWING.get(), 5, 2, 5);
            ServerPlayer player = MetabolismTests.player(h);
            player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
            h.assertFalse(hurts(wing, level.damageSources().playerAttack(player)), "iron sword hurts the nightwing");
            h.assertFalse(hurts(wing, level.damageSources().inFire()), "fire hurts the nightwing");
            h.assertTrue(hurts(wing, level.damageSources().magic()), "magic spares the nightwing");
            h.succeed();
        });

        MiteGameTests.add("mob_silverfish_variants", 20, h -> {
            ServerLevel level = h.getLevel();

            Cow cow = h.spawn(EntityTypes.COW, 1, 1, 1);
            h.assertTrue(h.spawn(MobContent.COPPERSPINE.get(), 2, 1, 1)
                    .doHurtTarget(level, cow) && cow.hasEffect(MobEffects.POISON), "copperspine poison");

            // Each variant bites its own cow, so poison left by an earlier bite cannot satisfy a
            // later check.
            Cow cow2 = h.spawn(EntityTypes.COW, 1, 1, 5);
            h.assertTrue(h.spawn(MobContent.HOARY_SILVERFISH.get(), 2, 1, 5)
                    .doHurtTarget(level, cow2) && cow2.hasEffect(MobEffects.POISON)
                    && cow2.getEffect(MobEffects.SLOWNESS).getAmplifier() == 5,
                    "hoary poison and paralysis");

            Cow cow3 = h.spawn(EntityTypes.COW, 5, 1, 3);
            // Killing the netherspawn triggers its death. The cow stands one block away along x
            // and must lose health, which the test counts as the blast.
            h.spawn(MobContent.NETHERSPAWN.get(), 4, 1, 3).kill(level);
            h.assertTrue(cow3.getHealth() < cow3.getMaxHealth(), "netherspawn blast");
            h.succeed();
        });
    }

    /**
     * The cast is unchecked because the supplied type is EntityType<?>. If the type does not build
     * a GelatinousCube, the assignment throws a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private static GelatinousCube cube(GameTestHelper h, EntityType<?> type, int x) {
        GelatinousCube cube = h.spawn((EntityType<GelatinousCube>) type, x, 1, 3);
        cube.setSize(4, true);
        return cube;
    }

    private static boolean clayGolemSpawns(GameTestHelper h, BlockPos pos) {
        // Each call uses a new unseeded RandomSource, and the position is converted from
        // test-relative to absolute coordinates.
        return ClayGolem.checkSpawnRules(MobContent.CLAY_GOLEM.get(), h.getLevel(),
                EntitySpawnReason.TRIAL_SPAWNER, h.absolutePos(pos), RandomSource.create());
    }

    private static boolean hurts(LivingEntity mob, DamageSource source) {
        // The damage cooldown is cleared first, because the tests hit the same mob several times
        // in a row and a hit during the cooldown may not land.
        mob.damageCooldownTime = 0;
        float before = mob.getHealth();
        mob.hurtServer((ServerLevel) mob.level(), source, 1);
        // The result depends only on the change in health. A 1-point hit that is blocked, absorbed
        // or reduced to zero reads as false.
        return mob.getHealth() < before;
    }

    private static void stats(GameTestHelper h, EntityType<? extends Mob> type, double health, double damage, int xp) {
        // Every mob spawns at (3, 2, 3) and stays in the level after its checks.
        Mob mob = h.spawn(type, 3, 2, 3);
        String name = type.toShortString();
        h.assertValueEqual(mob.getAttributeValue(Attributes.MAX_HEALTH), health, name + " max health");
        h.assertValueEqual(mob.getAttributeValue(Attributes.ATTACK_DAMAGE), damage, name + " attack damage");
        // No player is passed for the XP reward, so the base reward is compared.
        h.assertValueEqual(mob.getExperienceReward(h.getLevel(), null), xp, name + " XP");
    }
}
