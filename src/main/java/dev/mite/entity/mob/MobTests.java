package dev.mite.entity.mob;

import dev.mite.MiteMod;
import dev.mite.combat.CombatContent;
import dev.mite.core.Formulas;
import dev.mite.core.Material;
import dev.mite.gametest.MiteGameTests;
import dev.mite.material.MaterialItems;
import dev.mite.metabolism.MetabolismTests;
import dev.mite.player.ProgressionService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Game tests for the mod's undead, spiders and bats.
 */
public final class MobTests {

    private MobTests() {}

    /**
     * Each test gets a 20- to 60-tick budget. A test fails unless it calls succeed, or its
     * succeedWhen condition holds, before that budget runs out.
     */
    public static void register() {
        MiteGameTests.add("mob_attributes", 20, h -> {
            // The arguments are health, damage, speed, follow range and XP, in the order the stats
            // helper takes them. Speed is compared with a tolerance, and the rest are compared
            // exactly.
            stats(h, MobContent.GHOUL.get(), 20, 5, 0.28, 40, 10);
            stats(h, MobContent.WIGHT.get(), 20, 5, 0.25, 40, 10);
            stats(h, MobContent.REVENANT.get(), 30, 7, 0.26, 40, 15);
            stats(h, MobContent.WOOD_SPIDER.get(), 6, 1, 0.30, 16, 5);
            h.succeed();
        });

        // every mite mob has a sound for every Kind
        MiteGameTests.add("mob_voices", 20, h -> {
            // This walks every pair of registered mob and sound Kind. Passing null as the fallback
            // means a missing entry comes back as null, so the gap fails the test instead of being
            // hidden by a default sound.
            for (var mob : MobContent.MOBS) for (var kind : MobSounds.Kind.values()) h.assertTrue(
                    MobSounds.get(mob.get(), kind, null) != null,
                    "no " + kind + " sound for " + mob.getId());
            // and the sound wires into the mob, not just into a table
            var g = h.spawnWithNoFreeWill(MobContent.GHOUL.get(), 3, 1, 3);
            // The sounds are compared by identity. This only holds while getHurtSound returns the
            // registered holder's own value rather than a copy.
            h.assertTrue(g.getHurtSound(h.getLevel().damageSources().generic())
                            == MobSounds.holder("ghoul", MobSounds.Kind.HURT).get(),
                    "ghoul hurt sound");
            h.succeed();
        });

        // a Ghoul bite paralyses: Slowness VI for 50 ticks
        MiteGameTests.add("mob_ghoul_paralysis", 20, h -> {
            var ghoul = h.spawn(MobContent.GHOUL.get(), 2, 1, 2);
            var villager = h.spawn(EntityTypes.VILLAGER, 3, 1, 2);
            h.assertTrue(ghoul.doHurtTarget(h.getLevel(), villager), "ghoul hit");
            var slow = villager.getEffect(MobEffects.SLOWNESS);
            // The amplifier is zero-based, so an amplifier of 5 is Slowness VI.
            h.assertTrue(slow != null && slow.getAmplifier() == 5
                            && slow.getDuration() == 50, "paralysis " + slow);
            h.succeed();
        });

        // the Wight is immune to ordinary weapons; silver and fire hurt it, and its drain eats XP
        MiteGameTests.add("mob_wight_immunity", 20, h -> {
            var level = h.getLevel();
            var wight = h.spawn(MobContent.WIGHT.get(), 2, 1, 2);
            var p = MetabolismTests.player(h);

            p.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
            // A blocked blow must return false and also leave health untouched. The return value
            // alone would not catch damage applied by some other path.
            h.assertFalse(wight.hurtServer(level, level.damageSources().playerAttack(p), 4),
                    "iron sword hurts the wight");
            h.assertValueEqual(wight.getHealth(), 20f, "wight health after the iron sword");

            h.assertTrue(wight.hurtServer(level, level.damageSources().inFire(), 1), "fire spares the wight");
            var afterFire = wight.getHealth();

            // Fire and the player attack share one hurt-cooldown window. Without clearing it, the
            // silver hit would be swallowed by invulnerability and look like immunity.
            wight.setInvulnerableTime(0); // clear the shared iframes the fire set
            p.setItemSlot(EquipmentSlot.MAINHAND,
                    new ItemStack(BuiltInRegistries.ITEM.getValue(MiteMod.id("silver_sword"))));
            h.assertTrue(wight.hurtServer(level, level.damageSources().playerAttack(p), 4),
                    "silver sword spares the wight");
            h.assertTrue(afterFire < 20 && wight.getHealth() < afterFire,
                    "wight health " + afterFire + " -> " + wight.getHealth());

            p.giveExperiencePoints(750);
            h.assertTrue(Wight.drainXp(p), "drain");
            // Draining from 750 XP leaves 640, so 110 is taken.
            h.assertValueEqual(ProgressionService.xp(p), 640, "XP after drain");

            // silver armor stops it
            p.setItemSlot(EquipmentSlot.HEAD,
                    new ItemStack(BuiltInRegistries.ITEM.getValue(MiteMod.id("silver_helmet"))));
            // Only the helmet slot is filled here, so one silver piece is enough to block the
            // drain.
            h.assertFalse(Wight.drainXp(p), "drain through silver armor");

            // even a negative input drains the minimum
            h.assertValueEqual(Wight.drainAmount(-5), 20, "minimum drain");
            h.succeed();
        });

        // the Wight drops silver nuggets
        MiteGameTests.add("mob_wight_loot", 40, h -> {
            var wight = h.spawn(MobContent.WIGHT.get(), 2, 1, 2);
            // Loot only spawns on a death path that drops it, so the test polls with succeedWhen
            // until the nugget entity appears.
            wight.kill(h.getLevel()); // the default kill() drops the loot table
            h.succeedWhen(() -> h.assertItemEntityPresent(MaterialItems.SILVER_NUGGET.get()));
        });

        // a Revenant spawns already dressed in rusted chainmail
        MiteGameTests.add("mob_revenant_armor", 20, h -> {
            // Spawning with the NATURAL reason runs finalizeSpawn, which populates equipment. A
            // plain spawn might skip that step and leave the chest slot empty.
            var revenant = h.spawn(MobContent.REVENANT.get(),
                    new BlockPos(2, 1, 2),
                    EntitySpawnReason.NATURAL); // the whole population path
            h.assertTrue(revenant.getItemBySlot(EquipmentSlot.CHEST)
                            .is(CombatContent.armorItem(Material.RUSTED_IRON, ArmorType.CHESTPLATE, true)),
                    "revenant rusted chainmail chestplate");
            h.assertFalse(revenant.isBaby(), "baby revenant"); // adults only
            h.succeed();
        });

        // a tiny poisonous spider that lurks under leaves near logs
        MiteGameTests.add("mob_wood_spider", 20, h -> {
            var spider = h.spawn(MobContent.WOOD_SPIDER.get(), 2, 1, 2);
            h.assertTrue(spider.getBbWidth() < 1 && spider.getBbHeight() < 1,
                    "wood spider fits a one-block hole");

            // it poisons anything it wounds
            var p = h.spawn(EntityTypes.VILLAGER, 3, 1, 2);
            h.assertTrue(spider.doHurtTarget(h.getLevel(), p) && p.hasEffect(MobEffects.POISON),
                    "poison on hit");

            // habitat: leaves overhead with a log within 3 → it can surface …
            h.setBlock(1, 4, 1, Blocks.OAK_LEAVES);
            // The log is one block from the spawn spot, well inside the radius of 3.
            h.setBlock(1, 1, 2, Blocks.OAK_LOG);
            h.assertTrue(woodSpiderSpawn(h, new BlockPos(1, 1, 1)), "spawn under leaves near a log");
            // … but not in the open, and not with the log 4 away (the radius is 3)
            h.assertFalse(woodSpiderSpawn(h, new BlockPos(2, 1, 1)), "spawn near a log in the open");

            h.setBlock(4, 4, 2, Blocks.OAK_LEAVES);
            h.setBlock(5, 4, 2, Blocks.OAK_LEAVES);
            // The log at x=1 is 3 blocks from x=4 and 4 blocks from x=5. This pins the radius's
            // inclusive edge exactly.
            h.assertTrue(woodSpiderSpawn(h, new BlockPos(4, 1, 2)), "spawn under leaves, log 3 blocks away");
            h.assertFalse(woodSpiderSpawn(h, new BlockPos(5, 1, 2)), "spawn under leaves, log 4 blocks away");
            h.succeed();
        });

        // every spawn-bearing mob is gated by y <= mapDepth(depth). This carves pockets just
        // inside and just outside the edge of each mob's reach and checks that vanilla agrees.
        MiteGameTests.add("mob_depth_spawns", 60, h -> {
            var level = h.getLevel();
            // the depth per spawn-bearing mob
            Map<EntityType<?>, Integer> depths = new LinkedHashMap<>();
            depths.put(MobContent.GHOUL.get(), 56);
            depths.put(MobContent.WIGHT.get(), 48);
            depths.put(MobContent.REVENANT.get(), 44);
            depths.put(MobContent.SHADOW.get(), 32);
            depths.put(MobContent.INVISIBLE_STALKER.get(), 40);
            depths.put(MobContent.HELLHOUND.get(), 32);
            depths.put(MobContent.DEMON_SPIDER.get(), 32);
            depths.put(MobContent.EARTH_ELEMENTAL.get(), 40);
            depths.put(MobContent.BONE_LORD.get(), 32);
            depths.put(MobContent.PHASE_SPIDER.get(), 32);
            depths.put(MobContent.BLOB.get(), 40);
            depths.put(MobContent.OOZE.get(), 32);
            depths.put(MobContent.PUDDING.get(), 24);
            depths.put(MobContent.VAMPIRE_BAT.get(), 48);
            depths.put(MobContent.GIANT_VAMPIRE_BAT.get(), 48);
            depths.put(MobContent.NIGHTWING.get(), 32);

            // one pair of pockets per distinct depth: each has 2 air blocks in stone so a mob fits
            // and only the depth rule decides
            Map<BlockPos, BlockState> saved = new HashMap<>();
            var origin = h.absolutePos(new BlockPos(1, 0, 1));
            var far = h.absolutePos(new BlockPos(5, 0, 5)); // far enough that the pockets can't touch
            // Several mobs share a depth, so the depths are deduplicated. This stops pockets for
            // the same y from overwriting each other's saved blocks.
            for (var mapDepth : new HashSet<>(depths.values().stream().map(Formulas::mapDepth).toList())) {
                pocket(level, origin.atY(mapDepth), saved);
                // This is the first y that is too high. Together with the origin pocket, it
                // brackets the y <= mapDepth boundary.
                pocket(level, far.atY(mapDepth + 1), saved); // one block above the deepest allowed y
            }

            // The checks are delayed 20 ticks so the placed blocks and lighting can settle before
            // the spawn rules read them.
            h.runAfterDelay(20, () -> {
                try {
                    depths.forEach((type, depth) -> {
                        int in = Formulas.mapDepth(depth);
                        h.assertTrue(spawnsIn(level, type, origin.atY(in)),
                                type.toShortString() + " refused at y=" + in);
                        h.assertFalse(spawnsIn(level, type, far.atY(in + 1)),
                                type.toShortString() + " spawned at y=" + (in + 1));
                    });
                } finally {
                    // The finally block restores the world even when an assertion throws. That
                    // keeps carved stone from leaking into other tests that share the level.
                    saved.forEach((p, s) -> level.setBlock(p, s, Block.UPDATE_CLIENTS));
                }
                h.succeed();
            });
        });
    }

    /// Encase `inside` in a 3x4x3 block of stone with a two-block air column standing on it,
    /// remembering what it overwrote.
    private static void pocket(ServerLevel level, BlockPos inside, Map<BlockPos, BlockState> saved) {
        // The box spans y-1 to y+2 and x/z ±1, which makes 3x4x3 = 36 blocks. The floor is y-1 and
        // the ceiling is y+2.
        for (var p : BlockPos.betweenClosed(inside.offset(-1, -1, -1), inside.offset(1, 2, 1))) {
            // betweenClosed reuses one mutable position, so each one must be frozen before it is
            // used as a map key.
            p = p.immutable();
            // putIfAbsent keeps the first, true original state when pockets overlap, so a restore
            // never brings back stone that this test placed itself.
            saved.putIfAbsent(p, level.getBlockState(p));
            boolean airColumn = p.getX() == inside.getX() && p.getZ() == inside.getZ()
                    && p.getY() >= inside.getY() && p.getY() <= inside.getY() + 1;
            level.setBlock(p, (airColumn ? Blocks.AIR : Blocks.STONE).defaultBlockState(),
                    Block.UPDATE_CLIENTS);
        }
    }

    /// Is `pos` a legal natural-spawn spot for `type`? Retries the random check, so a legal spot
    /// is found whenever the rule allows it at all.
    private static boolean spawnsIn(ServerLevel level, EntityType<?> type, BlockPos pos) {
        // The fixed seed makes the 16 attempts repeat the same sequence on every run.
        var random = RandomSource.create(1);
        for (int i = 0; i < 16; i++) {
            if (SpawnPlacements.checkSpawnRules(type, level, EntitySpawnReason.NATURAL, pos, random)) {
                return true;
            }
        }
        return false;
    }

    /// Would a Wood Spider be willing to spawn at `p` (relative to the test origin)?
    private static boolean woodSpiderSpawn(GameTestHelper h, BlockPos p) {
        return MobContent.checkWoodSpiderSpawnRules(MobContent.WOOD_SPIDER.get(), h.getLevel(),
                EntitySpawnReason.NATURAL, h.absolutePos(p), RandomSource.create());
    }

    /// Spawn a mob and check its attributes and XP reward.
    static void stats(GameTestHelper h, EntityType<? extends Mob> type,
                      double health, double damage, double moveSpeed, double followRange, int xp) {
        var mob = h.spawn(type, 3, 1, 3);
        var name = type.toShortString();
        h.assertValueEqual(mob.getAttributeValue(Attributes.MAX_HEALTH), health, name + " max health");
        h.assertValueEqual(mob.getAttributeValue(Attributes.ATTACK_DAMAGE), damage, name + " attack damage");
        h.assertTrue(Math.abs(mob.getAttributeValue(Attributes.MOVEMENT_SPEED) - moveSpeed) < 1e-6,
                name + " speed");
        h.assertValueEqual(mob.getAttributeValue(Attributes.FOLLOW_RANGE), followRange, name + " follow range");
        h.assertValueEqual(mob.getExperienceReward(h.getLevel(), null), xp, name + " XP");
    }
}
