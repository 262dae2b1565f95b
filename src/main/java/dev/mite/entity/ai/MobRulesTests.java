/*
 * Registers game tests for the mob rules: the stronghold spawn bonus and its ring distance,
 * predation targeting, zombies fetching and eating meat, ender-item detection, ghast spawn
 * refusal, damage immunities, villager conversion, blood-moon spawning and frenzy effects, and
 * blaze fireball leading. register adds each test through MiteGameTests.add. Most tests call
 * MobRules, Lunar or VanillaMobRules directly and then call succeed. The world-driven ones poll
 * with succeedWhen or onEachTick until their conditions hold. The hit and bowInterval helpers
 * spawn or inspect mobs for the damage and bow-interval tests. Day-dependent checks run inside
 * LunarTests.onDay callbacks, with day 32 used as the blood-moon night.
 */
package dev.mite.entity.ai;

import dev.mite.entity.mob.MobContent;
import dev.mite.gametest.MiteGameTests;
import dev.mite.lunar.Lunar;
import dev.mite.lunar.LunarTests;
import dev.mite.metallurgy.Metallurgy;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.monster.cubemob.MagmaCube;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

public final class MobRulesTests {
    /**
     * Holds only static registration code and helpers, so it is never instantiated.
     */
    private MobRulesTests() {}

    /**
     * Each add call registers one named test. The tests that wait on the world (200, 300, 400 and
     * 80 in the sibling file) get larger numbers than the pure assertion tests, which pass 20.
     */
    public static void register() {
        MiteGameTests.add("rules_stronghold_density", 20, h -> {
            // The bonus fades from 1 at the stronghold to 0 out of reach.
            h.assertValueEqual(MobRules.strongholdBonus(0), 1f, "bonus at the stronghold");
            // Pins two points of the fade: 128 blocks gives exactly 0.5, and 512 gives 0, beyond
            // its cut-off.
            h.assertValueEqual(MobRules.strongholdBonus(128), 0.5f, "bonus halfway");
            h.assertValueEqual(MobRules.strongholdBonus(512), 0f, "bonus out of reach");
            // The test arena near spawn is out of any stronghold's reach.
            var distance = MobRules.strongholdDistance(h.getLevel(), h.absolutePos(BlockPos.ZERO));
            h.assertValueEqual(MobRules.strongholdBonus(distance), 0f,
                    "bonus near spawn, stronghold at " + distance);
            // Chunks map to the block at their middle, chunk*16+8, ignoring height: (-4,3) becomes
            // (-56,56) and (10,0) becomes (168,8).
            var ring = List.of(new ChunkPos(10, 0), new ChunkPos(-4, 3), new ChunkPos(0, -20));
            // From (-50,60) the nearest start is (-56,56), 6 and 4 blocks away on x and z, so the
            // distance is hypot(6,4), about 7.21.
            h.assertValueEqual(MobRules.nearest(ring, new BlockPos(-50, 64, 60)),
                    Math.hypot(6, 4), "nearest ring start (-56, 56)");
            h.assertValueEqual(MobRules.nearest(ring, new BlockPos(168, 0, 8)),
                    0.0, "on a ring start");
            // An empty ring has no nearest start, so the distance is positive infinity rather than
            // an exception or zero.
            h.assertTrue(MobRules.nearest(List.of(), BlockPos.ZERO) == Double.POSITIVE_INFINITY,
                    "empty ring");

            // A natural spawn adds no extra zombies around it.
            var zombie = EntityTypes.ZOMBIE.create(h.getLevel(), EntitySpawnReason.NATURAL);
            var at = h.absoluteVec(new Vec3(3.5, 1, 3.5));
            zombie.setPos(at);
            // A 17-block cube centred on the origin block, wide enough to catch any zombies a
            // handler might add around the spawn point.
            var arena = new AABB(h.absolutePos(BlockPos.ZERO)).inflate(8);
            var before = h.getLevel().getEntities(EntityTypes.ZOMBIE, arena, e -> true).size();
            // Posting the event by hand runs the spawn handlers without adding this zombie to the
            // level, so the count changes only if a handler spawns extra zombies.
            NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(zombie, h.getLevel(), at.x, at.y, at.z,
                    h.getLevel().getCurrentDifficultyAt(BlockPos.containing(at)),
                    EntitySpawnReason.NATURAL, null, null));
            h.assertValueEqual(h.getLevel().getEntities(EntityTypes.ZOMBIE, arena, e -> true).size(),
                    before, "zombies around after a natural spawn");
            h.succeed();
        });

        MiteGameTests.add("rules_predation_targets", 200, h -> {
            // Hostiles target nearby animals.
            var zombie = h.spawn(EntityTypes.ZOMBIE, 1, 1, 1);
            // The helmet keeps the zombie from burning in daylight during the 200-tick wait.
            zombie.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
            h.spawn(EntityTypes.PIG, 1, 1, 3);
            var spider = h.spawn(EntityTypes.SPIDER, 5, 1, 1);
            h.spawn(EntityTypes.CHICKEN, 5, 1, 3);
            // Retried every tick until both targets are set, so target selection may take several
            // ticks.
            h.succeedWhen(() -> {
                h.assertTrue(zombie.getTarget() instanceof Animal, "zombie targets an animal");
                h.assertTrue(spider.getTarget() instanceof Chicken, "spider targets a chicken");
            });
        });

        MiteGameTests.add("rules_zombie_eats_meat", 300, h -> {
            var zombie = h.spawn(EntityTypes.ZOMBIE, 3, 1, 3);
            zombie.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
            // Vanilla loot pickup is turned off, so the beef can disappear only through the eating
            // behaviour.
            zombie.setCanPickUpLoot(false);
            // Starting below full health lets the heal show up as health above 10.
            zombie.setHealth(10);
            var beef = h.spawnItem(Items.BEEF, 3.5f, 1, 3.5f);
            h.succeedWhen(() -> {
                h.assertFalse(beef.isAlive(), "beef eaten");
                h.assertTrue(zombie.getHealth() > 10, "zombie healed");
            });
        });

        MiteGameTests.add("rules_zombie_ignores_rotten_flesh", 20, h -> {
            // Zombies eat raw meat, but not rotten flesh.
            h.assertTrue(MobRules.zombieFood(new ItemStack(Items.BEEF)), "beef is zombie food");
            h.assertFalse(MobRules.zombieFood(new ItemStack(Items.ROTTEN_FLESH)),
                    "rotten flesh is zombie food");
            h.succeed();
        });

        MiteGameTests.add("rules_fetch_gives_up_unreachable", 400, h -> {
            // The beef sits in a glass pen: visible, but cut off.
            for (int x = 4; x <= 6; x++) {
                for (int z = 2; z <= 4; z++) {
                    for (int y = 1; y <= 2; y++) {
                        // Glass fills x 4..6, z 2..4 and y 1..2 except the beef's own cell at
                        // (5,1,3), so the glass above and around the beef leaves it visible but
                        // unreachable.
                        if (x == 5 && z == 3 && y == 1) continue;
                        h.setBlock(x, y, z, Blocks.GLASS);
                    }
                }
            }
            var beef = h.spawnItem(Items.BEEF, 5.5f, 1, 3.5f);
            var zombie = h.spawn(EntityTypes.ZOMBIE, 1, 1, 3);
            zombie.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
            zombie.setCanPickUpLoot(false);
            // With every target goal removed, the zombie has nothing to chase, so the only goal
            // that can move it is the fetch for the beef.
            zombie.targetSelector.removeAllGoals(g -> true);
            // Fails the test at once if no FetchItemGoal was installed on the zombie.
            var fetch = zombie.goalSelector.getAvailableGoals().stream()
                    .filter(g -> g.getGoal() instanceof FetchItemGoal).findFirst().orElseThrow();
            // Once the fetch goal has given up, it must not start again for the same beef.
            long[] gaveUp = {-1};
            boolean[] ran = {false};
            // First tick the goal runs sets ran; the first idle tick after that records the
            // give-up tick; running again later fails the assertion.
            h.onEachTick(() -> {
                if (fetch.isRunning()) {
                    ran[0] = true;
                    h.assertTrue(gaveUp[0] < 0, "went back to the unreachable beef");
                } else if (ran[0] && gaveUp[0] < 0) {
                    gaveUp[0] = h.getTick();
                }
                // After 100 quiet ticks the beef must still exist; under the 400 limit the goal
                // therefore has to give up by about tick 299.
                if (gaveUp[0] >= 0 && h.getTick() - gaveUp[0] > 100) {
                    h.assertTrue(beef.isAlive(), "beef still there");
                    h.succeed();
                }
            });
        });

        MiteGameTests.add("rules_enderman_pearls", 20, h -> {
            var player = h.makeMockPlayer(GameType.SURVIVAL);
            // The mock player starts with nothing, so the check must be false before the eye is
            // added.
            h.assertFalse(MobRules.carriesEnderItem(player), "empty inventory");
            player.getInventory().add(new ItemStack(Items.ENDER_EYE));
            h.assertTrue(MobRules.carriesEnderItem(player), "eye of ender");
            h.succeed();
        });

        MiteGameTests.add("rules_ghast_rarity", 20, h -> {
            var level = h.getLevel();
            var ghast = h.spawn(EntityTypes.GHAST, 3, 2, 3);
            // Lifting the ghast 4000 blocks keeps other level contents away from both probe
            // points.
            ghast.setPos(ghast.position().add(0, 4000, 0)); // nowhere near anything
            var near = ghast.position().add(10, 0, 0);
            var far = near.add(0, 1000, 0); // far above the ghast
            // A fixed seed makes the refusal count repeatable between runs.
            var random = RandomSource.create(42);
            int refused = 0;
            for (int i = 0; i < 200; i++) {
                if (MobRules.ghastRefused(level, near, random)) refused++;
            }
            // Requires a refusal rate strictly between 65% and 95% of 200 tries at 10 blocks from
            // the ghast.
            h.assertTrue(refused > 130 && refused < 190,
                    "refused " + refused + " / 200 near a ghast");
            for (int i = 0; i < 50; i++) {
                // Each of 50 tries 1000 blocks above must pass, so no refusal applies at that
                // distance.
                h.assertFalse(MobRules.ghastRefused(level, far, random), "refused far from any ghast");
            }
            // Removed so the ghast does not linger after the test.
            ghast.discard();
            h.succeed();
        });

        MiteGameTests.add("rules_magma_cube_tools", 20, h -> {
            // The sword hit deals exactly zero damage, while the pickaxe hit in the next check
            // must deal some.
            h.assertTrue(hit(h, EntityTypes.MAGMA_CUBE, Items.IRON_SWORD, 1, 3, 3) == 0,
                    "sword hurts a magma cube");
            h.assertTrue(hit(h, EntityTypes.MAGMA_CUBE, Items.IRON_PICKAXE, 5, 3, 3) > 0,
                    "pickaxe does not hurt a magma cube");
            h.succeed();
        });

        MiteGameTests.add("rules_skeleton_arrows", 20, h -> {
            var level = h.getLevel();
            var target = h.spawn(EntityTypes.SKELETON, 1, 1, 1);
            var shooter = h.spawn(EntityTypes.SKELETON, 5, 1, 5);
            var arrow = new Arrow(level, shooter, new ItemStack(Items.ARROW), null);
            // An arrow shot by a skeleton leaves the skeleton at full health. That also keeps the
            // target full for the player-arrow check below.
            target.hurtServer(level, level.damageSources().arrow(arrow, shooter), 3);
            h.assertValueEqual(target.getHealth(), target.getMaxHealth(),
                    "skeleton hurt by a skeleton arrow");

            var player = h.makeMockPlayer(GameType.SURVIVAL);
            var playerArrow = new Arrow(level, player, new ItemStack(Items.ARROW), null);
            target.hurtServer(level, level.damageSources().arrow(playerArrow, player), 3);
            // The same 3 damage from a player's arrow must lower health, so the immunity depends
            // on who shot the arrow.
            h.assertTrue(target.getHealth() < target.getMaxHealth(), "skeleton immune to a player arrow");
            h.succeed();
        });

        MiteGameTests.add("rules_villager_weapon_kill", 20, h -> {
            // A villager killed by an armed zombie does not convert; a bare-handed kill does.
            var villager = h.spawn(EntityTypes.VILLAGER, 3, 1, 3);
            var armed = h.spawn(EntityTypes.ZOMBIE, 1, 1, 1);
            var bare = h.spawn(EntityTypes.ZOMBIE, 5, 1, 5);
            armed.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
            // Emptied explicitly so the bare zombie holds nothing, whatever it spawned with.
            bare.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);

            // The conversion outcome follows the villager's last attacker; the no-op callback is
            // passed as the third argument, which the test does not inspect.
            villager.setLastHurtByMob(armed);
            h.assertFalse(EventHooks.canLivingConvert(villager, EntityTypes.ZOMBIE_VILLAGER, t -> {}),
                    "converted after an armed kill");
            villager.setLastHurtByMob(bare);
            h.assertTrue(EventHooks.canLivingConvert(villager, EntityTypes.ZOMBIE_VILLAGER, t -> {}),
                    "not converted after a bare-handed kill");
            h.succeed();
        });

        MiteGameTests.add("rules_blood_moon_spawns", 20, h -> {
            // Which blood-moon mobs may spawn depends on their kind, the biome and open sky.
            var biomes = h.getLevel().registryAccess().lookupOrThrow(Registries.BIOME);
            var plains = biomes.getOrThrow(Biomes.PLAINS);
            var snowy = biomes.getOrThrow(Biomes.SNOWY_PLAINS);
            var desert = biomes.getOrThrow(Biomes.DESERT);
            h.assertTrue(Lunar.bloodMoonSpawn(MobContent.GHOUL.get(), plains, true),
                    "ghoul on the surface");
            h.assertFalse(Lunar.bloodMoonSpawn(MobContent.GHOUL.get(), plains, false),
                    "ghoul under a roof");
            h.assertFalse(Lunar.bloodMoonSpawn(MobContent.WIGHT.get(), plains, true),
                    "wight in the plains");
            h.assertTrue(Lunar.bloodMoonSpawn(MobContent.WIGHT.get(), snowy, true),
                    "wight in the snowy plains");
            h.assertFalse(Lunar.bloodMoonSpawn(MobContent.SHADOW.get(), snowy, true),
                    "shadow in the snowy plains");
            h.assertTrue(Lunar.bloodMoonSpawn(MobContent.SHADOW.get(), desert, true),
                    "shadow in the desert");
            h.assertTrue(Lunar.bloodMoonSpawn(MobContent.REVENANT.get(), plains, false),
                    "revenant anywhere");
            // A vanilla zombie is rejected even on the open plains surface, so only the listed mod
            // mobs qualify.
            h.assertFalse(Lunar.bloodMoonSpawn(EntityTypes.ZOMBIE, plains, true), "zombie listed");

            // And only on a blood moon night.
            var pos = h.absolutePos(new BlockPos(3, 1, 3));
            // The revenant has no biome or sky condition, so this pair isolates the night itself:
            // day 32 allows it and day 31 refuses it.
            LunarTests.onDay(h, 32, () -> h.assertTrue(
                    Lunar.bloodMoonSpawn(h.getLevel(), MobContent.REVENANT.get(), pos),
                    "revenant on a blood moon"));
            LunarTests.onDay(h, 31, () -> h.assertFalse(
                    Lunar.bloodMoonSpawn(h.getLevel(), MobContent.REVENANT.get(), pos),
                    "revenant on a normal night"));
            h.succeed();
        });

        MiteGameTests.add("rules_frenzy_digging", 20, h -> {
            // Logs are dug only in a frenzy; stone, furnaces and air never.
            var zombie = h.spawn(EntityTypes.ZOMBIE, 3, 1, 3);
            // The goal is built once and reused inside the day 32 callback, so canDig must read
            // the frenzy state at call time.
            var goal = AiContent.digGoal(zombie);
            // Checked outside onDay, where the level's current day must not count as a frenzy.
            h.assertFalse(goal.canDig(Blocks.OAK_LOG.defaultBlockState()), "log dug without frenzy");
            LunarTests.onDay(h, 32, () -> {
                h.assertTrue(goal.canDig(Blocks.OAK_LOG.defaultBlockState()), "log not dug in frenzy");
                h.assertFalse(goal.canDig(Blocks.STONE.defaultBlockState()), "stone dug in frenzy");
                h.assertFalse(goal.canDig(Metallurgy.CLAY_FURNACE.get().defaultBlockState()),
                        "clay oven dug in frenzy");
                h.assertFalse(goal.canDig(Blocks.AIR.defaultBlockState()), "air dug in frenzy");
            });
            h.succeed();
        });

        MiteGameTests.add("rules_frenzy_skeleton_shots", 20, h -> {
            var skeleton = h.spawn(EntityTypes.SKELETON, 3, 1, 3);
            // Equipping a bow through setItemSlot makes the skeleton install its
            // RangedBowAttackGoal, which bowInterval reads.
            skeleton.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
            var base = bowInterval(skeleton);
            LunarTests.onDay(h, 32, () -> Lunar.updateFrenzy(skeleton));
            // The frenzied interval is 75% of the base, rounded: a base of 40 would become 30.
            h.assertValueEqual(bowInterval(skeleton), Math.round(base * 0.75f), "frenzied bow interval");
            LunarTests.onDay(h, 33, () -> Lunar.updateFrenzy(skeleton));
            // Updating on day 33 must restore the exact base, so updateFrenzy has to undo its
            // change.
            h.assertValueEqual(bowInterval(skeleton), base, "bow interval after the blood moon");
            h.succeed();
        });

        MiteGameTests.add("rules_fireball_lead", 20, h -> {
            // A blaze throws ahead of a moving target.
            var blaze = h.spawn(EntityTypes.BLAZE, 1, 1, 3);
            var target = h.spawn(EntityTypes.ZOMBIE, 5, 1, 3);
            blaze.setTarget(target);
            target.setDeltaMovement(0, 0, 0.3);
            // The fireball starts aimed at where the target stands, so any gain in z comes from
            // aim leading the target's +z motion of 0.3.
            var fireball = new SmallFireball(h.getLevel(), blaze,
                    target.position().subtract(blaze.position()));
            double before = fireball.getDeltaMovement().z;
            VanillaMobRules.aim(fireball);
            h.assertTrue(fireball.getDeltaMovement().z > before + 0.001,
                    "fireball not led: " + fireball.getDeltaMovement());
            h.succeed();
        });
    }

    /** Health a mob loses when a player holding {@code weapon} hits it for {@code dmg}. */
    static float hit(GameTestHelper h, EntityType<? extends LivingEntity> type, Item weapon, int x,
                     int z, float dmg) {
        LivingEntity mob = h.spawn(type, x, 1, z);
        // The true flag resets the cube's health for size 4, so before is a full bar.
        if (mob instanceof MagmaCube cube) cube.setSize(4, true);
        var player = h.makeMockPlayer(GameType.SURVIVAL);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(weapon));
        float before = mob.getHealth();
        mob.hurtServer(h.getLevel(), h.getLevel().damageSources().playerAttack(player), dmg);
        // Zero means the hit was cancelled or fully absorbed.
        return before - mob.getHealth();
    }

    /**
     * Reads the minimum interval of the first bow goal found; throws if the skeleton has no bow
     * goal, for example if no bow is equipped.
     */
    private static int bowInterval(Skeleton skeleton) {
        for (var goal : skeleton.goalSelector.getAvailableGoals()) {
            if (goal.getGoal() instanceof RangedBowAttackGoal<?> bow)
                return bow.attackIntervalMin;
        }
        throw new IllegalStateException("no bow goal");
    }
}
