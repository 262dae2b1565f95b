package dev.mite.entity.ai;

import dev.mite.combat.CombatContent;
import dev.mite.config.MiteConfig;
import dev.mite.core.Formulas;
import dev.mite.core.Material;
import dev.mite.entity.mob.BoneLord;
import dev.mite.entity.mob.DireWolf;
import dev.mite.entity.mob.EarthElemental;
import dev.mite.entity.mob.Ghoul;
import dev.mite.entity.mob.MobContent;
import dev.mite.entity.mob.Revenant;
import dev.mite.gametest.MiteGameTests;
import dev.mite.harvest.HarvestContent;
import dev.mite.lunar.Lunar;
import dev.mite.lunar.LunarTests;
import dev.mite.metabolism.MetabolismTests;
import dev.mite.mixin.TargetGoalAccessor;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.squid.Squid;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.monster.zombie.Drowned;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.living.MobDespawnEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;

/**
 * Game tests for the AI behaviours: diggers, squid hunting, summoners and tamed mobs.
 */
public final class AiTests {

    private AiTests() {}

    public static void register() {
        // Squid: hunts a swimmer in deep water by day and by night, ignores one in shallow water,
        // stays peaceful on a blue moon night, and paralyses on a bump.
        MiteGameTests.add("ai_squid_hunts_and_paralyses", 20, h -> {
            for (int x = 1; x <= 5; x++) {
                for (int y = 1; y <= 2; y++) h.setBlock(x, y, 1, Blocks.WATER);
            }
            h.setBlock(1, 1, 3, Blocks.WATER);
            Squid squid = h.spawn(EntityTypes.SQUID, 5, 1, 1);
            Player swimmer = player(h, 1, 1);
            Player wader = player(h, 1, 3);
            // Lifting the swimmer one block puts it at y 2 inside the two deep water column, while
            // the wader at z 3 stands in a single block of water.
            swimmer.setPos(swimmer.getX(), swimmer.getY() + 1.0, swimmer.getZ());

            LunarTests.onDay(h, 31, () -> {
                h.assertTrue(SquidHuntGoal.hunts(squid, swimmer), "hunts a swimmer in deep water by day");
                h.assertFalse(SquidHuntGoal.hunts(squid, wader), "shallow water");
            });
            // Tick 18000 moves day 31 to night, so the swimmer is checked by day and by night on
            // the same day number.
            LunarTests.onDay(h, 31, 18000, () -> h.assertTrue(SquidHuntGoal.hunts(squid, swimmer), "hunts at night"));
            LunarTests.onDay(h, 128, 18000,
                    () -> h.assertFalse(SquidHuntGoal.hunts(squid, swimmer), "peaceful on a blue moon night"));
            // The wader is paralysed because it is never hunted, which keeps this check apart from
            // the hunt checks above.
            SquidHuntGoal.paralyse(wader);
            // getEffect would throw on null if paralyse added no slowness, so a missing effect
            // fails the test as an error rather than an assertion.
            h.assertTrue(wader.getEffect(MobEffects.SLOWNESS).getAmplifier() == 5, "bump paralysis");
            h.succeed();
        });

        // Zombie digging: a zombie with a copper pickaxe tunnels to the target through stone, an
        // unarmed zombie gnaws through the dirt but not the stone.
        MiteGameTests.add("ai_zombie_digs_diggable_only", 260, h -> {
            requireDigging(h);
            Zombie zombie = cell(h, EntityTypes.ZOMBIE, Blocks.DIRT, Blocks.STONE);
            // The unarmed check runs before any ticks, so it tests the dig rule itself, separate
            // from what the zombie later digs.
            h.assertFalse(AiContent.digGoal(zombie).canDig(Blocks.STONE.defaultBlockState()), "unarmed zombie may dig stone");
            // 200 ticks is the window for the unarmed zombie to clear the dirt at its feet; the
            // stone at head height must still be there after it.
            h.runAfterDelay(200, () -> {
                h.assertTrue(zombie.isAlive(), "zombie alive");
                h.assertBlockNotPresent(Blocks.DIRT, 3, 1, 2);
                h.assertBlockPresent(Blocks.STONE, 3, 2, 2);
                h.succeed();
            });
        });
        MiteGameTests.add("ai_zombie_pickaxe_digs_stone", 60, h -> {
            requireDigging(h);
            Zombie zombie = cell(h, EntityTypes.ZOMBIE, Blocks.STONE, Blocks.STONE);
            zombie.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.COPPER_PICKAXE));
            // The test passes as soon as the stone at the feet is gone, within its 60 tick limit.
            h.succeedWhen(() -> h.assertBlockNotPresent(Blocks.STONE, 3, 1, 2));
        });

        // A digger keeps its target for more than 200 ticks after a wall cuts off its sight.
        MiteGameTests.add("ai_digger_keeps_unseen_target", 300, h -> {
            Zombie zombie = cell(h, EntityTypes.ZOMBIE, Blocks.AIR, Blocks.AIR);
            // The cell gives the zombie a player target; clearing it lets the zombie pick the
            // chicken on its own.
            zombie.setTarget(null);
            Chicken chicken = h.spawn(EntityTypes.CHICKEN, 3, 1, 5);
            chicken.setNoAi(true);
            // A one element array lets the tick lambda record the tick of walling; -1 means the
            // wall is not built yet.
            long[] walled = {-1};
            h.onEachTick(() -> {
                // The wall goes up only once the zombie has locked onto the chicken, so the 200
                // tick count starts from the moment sight is cut, not from the start of the test.
                if (walled[0] < 0 && zombie.getTarget() == chicken) {
                    h.setBlock(3, 1, 2, Blocks.STONE);
                    h.setBlock(3, 2, 2, Blocks.STONE);
                    walled[0] = h.getTick();
                } else if (walled[0] >= 0 && h.getTick() - walled[0] > 200) {
                    h.assertTrue(zombie.getTarget() == chicken, "target kept 200 ticks unseen");
                    h.succeed();
                }
            });
        });

        // Drowned: no speed change on a blood moon.
        MiteGameTests.add("ai_drowned_no_frenzy", 20, h -> {
            Drowned drowned = h.spawn(EntityTypes.DROWNED, 2, 1, 2);
            double base = drowned.getAttributeValue(Attributes.MOVEMENT_SPEED);
            // The frenzy update runs inside the blood moon day, and the speed is read afterwards
            // against the value taken before.
            LunarTests.onDay(h, 32, () -> Lunar.updateFrenzy(drowned));
            h.assertValueEqual(drowned.getAttributeValue(Attributes.MOVEMENT_SPEED), base, "drowned speed on a blood moon");
            h.succeed();
        });

        // Cave spiders and demon spiders target an iron golem even in full light.
        MiteGameTests.add("ai_spiders_hostile_by_day", 100, h -> {
            IronGolem golem = h.spawn(EntityTypes.IRON_GOLEM, 3, 1, 1);
            // The golem stands still so the spiders' targeting does not depend on where it
            // wanders.
            golem.setNoAi(true);
            // Light blocks at the spider spawn points give full light there, so targeting cannot
            // rest on darkness.
            h.setBlock(1, 1, 4, Blocks.LIGHT);
            h.setBlock(5, 1, 4, Blocks.LIGHT);
            Spider cave = h.spawn(EntityTypes.CAVE_SPIDER, 1, 1, 4);
            Spider demon = h.spawn(MobContent.DEMON_SPIDER.get(), 5, 1, 4);
            h.succeedWhen(() -> {
                for (Spider s : List.of(cave, demon)) {
                    h.assertTrue(s.getTarget() == golem, s.getType().toShortString() + " targets in full light");
                }
            });
        });

        // The wolves a witch summons cannot be tamed, while an ordinary wolf still can.
        MiteGameTests.add("ai_witch_wolves_untamable", 20, h -> {
            Witch witch = h.spawn(EntityTypes.WITCH, 3, 1, 3);
            ServerPlayer p = MetabolismTests.player(h);
            witch.setTarget(p);
            Wolf plain = h.spawn(EntityTypes.WOLF, 1, 1, 1);
            // This second wolf stands outside the inflate(4) box, so it shows the summoned filter,
            // not the distance, decides what is counted.
            h.spawn(EntityTypes.WOLF, 5, 1, 1);
            // run the summon directly
            new SummonGoal(witch, () -> EntityTypes.WOLF, 2, 0).start();
            List<Wolf> wolves = h.getLevel().getEntities(
                    EntityTypes.WOLF, witch.getBoundingBox().inflate(4), SummonGoal::summoned);
            h.assertValueEqual(wolves.size(), 2, "summoned wolves");
            for (Wolf w : wolves) {
                // EventHooks.onAnimalTame returns true when a listener cancels the tame, so for
                // the summoned wolves true means the tame was refused; for the plain wolf false
                // means it goes ahead.
                h.assertTrue(EventHooks.onAnimalTame(w, p), "witch wolf tamed");
            }
            h.assertFalse(EventHooks.onAnimalTame(plain, p), "plain wolf untamable");
            h.succeed();
        });

        // Bone lord: spawns only on a blood moon, recalls its summoned troop, and turns persistent
        // once it targets a player.
        MiteGameTests.add("ai_bone_lord_blood_moon", 20, h -> {
            BlockPos pos = h.absolutePos(new BlockPos(3, 1, 3));
            LunarTests.onDay(h, 32, () -> {
                for (EntityType<?> type : List.of(MobContent.BONE_LORD.get(),
                        MobContent.VAMPIRE_BAT.get(), MobContent.NIGHTWING.get())) {
                    h.assertTrue(Lunar.bloodMoonSpawn(h.getLevel(), type, pos),
                            type.toShortString() + " on a blood moon");
                }
            });
            // Day 31 is used as the normal night against the blood moon of day 32.
            LunarTests.onDay(h, 31, () -> h.assertFalse(
                    Lunar.bloodMoonSpawn(h.getLevel(), MobContent.BONE_LORD.get(), pos), "bone lord on a normal night"));

            BoneLord lord = h.spawn(MobContent.BONE_LORD.get(), 3, 1, 3);
            Skeleton troop = h.spawn(EntityTypes.SKELETON, 1, 1, 1);
            Skeleton wild = h.spawn(EntityTypes.SKELETON, 5, 1, 5);
            // Only the summoned tag marks the troop; the wild skeleton has no tag and must survive
            // the recall.
            troop.addTag("hardscrabble.summoned");
            lord.recall();
            h.assertTrue(troop.isRemoved() && !wild.isRemoved(), "troop recalled, wild skeleton kept");
            lord.setTarget(MetabolismTests.player(h));
            h.assertTrue(lord.isPersistenceRequired(), "persistent after targeting a player");
            h.succeed();
        });

        // A dire wolf tames with bones and gets its tamed health.
        MiteGameTests.add("ai_dire_wolf_tamed_health", 20, h -> {
            DireWolf wolf = h.spawn(MobContent.DIRE_WOLF.get(), 3, 1, 3);
            ServerPlayer p = MetabolismTests.player(h);
            p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BONE, 64));
            // Taming can fail on a given bone, so up to 64 tries are made, and the loop stops as
            // soon as the wolf is tame.
            for (int i = 0; i < 64 && !wolf.isTame(); i++) wolf.mobInteract(p, InteractionHand.MAIN_HAND);
            h.assertTrue(wolf.isTame(), "dire wolf tamed");
            // Both the max and the current health are checked, so taming must raise the health as
            // well as the cap.
            h.assertValueEqual(wolf.getMaxHealth(), 24.0F, "tamed max health");
            h.assertValueEqual(wolf.getHealth(), 24.0F, "tamed health");
            h.succeed();
        });

        // A naturally spawned revenant has no reinforcement chance and wears a rusted chainmail helmet.
        MiteGameTests.add("ai_mite_zombie_gear", 20, h -> {
            Revenant r = MobContent.REVENANT.get().spawn(h.getLevel(), h.absolutePos(new BlockPos(3, 1, 3)),
                    EntitySpawnReason.NATURAL);
            h.assertValueEqual(r.getAttributeValue(Attributes.SPAWN_REINFORCEMENTS_CHANCE), 0.0, "reinforcement chance");
            h.assertTrue(r.getItemBySlot(EquipmentSlot.HEAD)
                    .is(CombatContent.armorItem(Material.RUSTED_IRON, ArmorType.HELMET, true)), "rusted chainmail");
            h.succeed();
        });

        // A digging zombie waits for a cooldown between two blocks.
        MiteGameTests.add("ai_zombie_dig_cooldown", 300, h -> {
            requireDigging(h);
            cell(h, EntityTypes.ZOMBIE, Blocks.DIRT, Blocks.DIRT);
            // At tick 100 exactly one of the two dirt blocks is gone: the first is dug and the
            // cooldown is holding back the second.
            h.runAfterDelay(100, () -> h.assertTrue(dirt(h, 1) + dirt(h, 2) == 1,
                    "one block dug, the other waits for the cooldown"));
            // By tick 260 the cooldown has run out and both blocks must be gone, inside the 300
            // tick limit.
            h.runAfterDelay(260, () -> {
                h.assertTrue(dirt(h, 1) + dirt(h, 2) == 0, "both blocks dug after the cooldown");
                h.succeed();
            });
        });

        // Which mobs dig: husks and zombies do, drowned do not. zombie_digging switches the zombie's
        // digger, while a digger built for another mob stays on.
        MiteGameTests.add("ai_digger_tag", 20, h -> {
            Drowned drowned = h.spawn(EntityTypes.DROWNED, 2, 1, 2);
            h.assertTrue(AiContent.digGoal(drowned) == null, "drowned does not dig");
            h.assertTrue(AiContent.digGoal(h.spawn(EntityTypes.HUSK, 4, 1, 4)) != null, "husk digs");
            DigThroughGoal zombie = AiContent.digGoal(h.spawn(EntityTypes.ZOMBIE, 2, 1, 4));
            // withConfig sets the option only while the lambda runs, so each reading is taken
            // under the named value.
            boolean off = MiteGameTests.withConfig(MiteConfig.ZOMBIE_DIGGING, false, () -> !zombie.enabled());
            boolean elemental = MiteGameTests.withConfig(MiteConfig.ZOMBIE_DIGGING, false,
                    () -> (new DigThroughGoal(drowned, s -> true, 1.0)).enabled());
            boolean on = MiteGameTests.withConfig(MiteConfig.ZOMBIE_DIGGING, true, zombie::enabled);
            h.assertTrue(off && elemental, "zombie_digging=false: zombie off " + off + ", own digger on " + elemental);
            h.assertTrue(on, "zombie digs with zombie_digging on");
            h.succeed();
        });

        // A zombie a player can see is kept; once a wall hides it, it may despawn.
        MiteGameTests.add("ai_no_despawn_when_seen", 40, h -> {
            Zombie zombie = h.spawn(EntityTypes.ZOMBIE, 1, 1, 3);
            h.assertValueEqual(zombie.getAttributeValue(Attributes.FOLLOW_RANGE), 40.0, "zombie follow range");
            Player player = player(h, 5, 3);
            // The two tick delay gives the mock player and zombie time to settle before the sight
            // check.
            h.runAfterDelay(2, () -> {
                h.assertTrue(AiContent.keepsAlive(zombie, player), "seen zombie is kept");
                // The wall at x 3 spans y 1 to 3 and z 0 to 6, so it blocks every line of sight
                // between z 3 spots at x 1 and x 5.
                for (int y = 1; y <= 3; y++) { // a wall between them: hidden
                    for (int z = 0; z <= 6; z++) h.setBlock(3, y, z, Blocks.STONE);
                }
            });
            // Two more ticks pass after the wall goes up before the hidden check.
            h.runAfterDelay(4, () -> {
                h.assertTrue(!AiContent.keepsAlive(zombie, player), "hidden zombie may despawn");
                h.succeed();
            });
        });

        // Spawn depth: the ghoul's loaded depth of 56 converts to 48, and ghouls are refused above
        // it in the Overworld only.
        MiteGameTests.add("ai_spawn_depth", 20, h -> {
            AiContent.SpawnDepth ghoul = BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(MobContent.GHOUL.get())
                    .getData(AiContent.SPAWN_DEPTH);
            h.assertTrue(ghoul != null && ghoul.maxY() == 56, "loaded ghoul spawn depth " + ghoul);
            // mapDepth turns the loaded 56 into 48, so y 48 is the highest allowed spawn and y 49
            // is refused.
            h.assertValueEqual(Formulas.mapDepth(ghoul.maxY()), 48, "converted ghoul threshold");
            h.assertTrue(!AiContent.depthAllows(ghoul, Level.OVERWORLD, 49.0), "ghoul refused at y 49");
            h.assertTrue(AiContent.depthAllows(ghoul, Level.OVERWORLD, 48.0), "ghoul allowed at y 48");
            h.assertTrue(AiContent.depthAllows(null, Level.OVERWORLD, 200.0), "unrestricted mob allowed");
            h.assertTrue(AiContent.depthAllows(ghoul, Level.NETHER, 100.0), "no depth filter in the Nether");
            // And the natural spawn position check through the event.
            h.assertValueEqual(depthCheck(h, 49), MobSpawnEvent.PositionCheck.Result.FAIL, "natural ghoul at y 49");
            h.assertValueEqual(depthCheck(h, 48), MobSpawnEvent.PositionCheck.Result.DEFAULT, "natural ghoul at y 48");
            h.succeed();
        });

        // Against undead, a silver sword deals 1.25 times the damage of a copper sword.
        MiteGameTests.add("ai_silver_vs_undead", 20, h -> {
            float silver = MobRulesTests.hit(h, EntityTypes.ZOMBIE, sword("silver_sword"), 2, 2, 7);
            float copper = MobRulesTests.hit(h, EntityTypes.ZOMBIE, Items.COPPER_SWORD, 4, 2, 7);
            h.assertTrue(Math.abs(silver / copper - 1.25F) < 0.001, "silver / copper damage " + silver + " / " + copper);
            h.succeed();
        });

        // A far summoned wolf is allowed to despawn; once persistent, the decision is left to the default.
        MiteGameTests.add("ai_summoned_despawn_persistence", 20, h -> {
            MiteGameTests.levelPlayer(h);
            Wolf wolf = EntityTypes.WOLF.create(h.getLevel(), EntitySpawnReason.MOB_SUMMONED);
            wolf.addTag("hardscrabble.summoned");
            // Y 4000 keeps the wolf well away from the level player, so distance alone lets it
            // despawn.
            wolf.setPos(h.absoluteVec(new Vec3(3.5, 4000, 3.5)));
            h.assertValueEqual(despawn(h, wolf), MobDespawnEvent.Result.ALLOW, "far summoned wolf");
            // Once persistence is set, the handler returns DEFAULT and leaves the despawn choice
            // to the game.
            wolf.setPersistenceRequired();
            h.assertValueEqual(despawn(h, wolf), MobDespawnEvent.Result.DEFAULT, "name-tagged summoned wolf");
            h.succeed();
        });

        // Every target goal of an earth elemental remembers an unseen target for 800 ticks, and it
        // has no item fetching goal.
        MiteGameTests.add("ai_earth_elemental_digger_goals", 20, h -> {
            EarthElemental earth = h.spawn(MobContent.EARTH_ELEMENTAL.get(), 3, 1, 3);
            for (WrappedGoal w : earth.targetSelector.getAvailableGoals()) {
                if (w.getGoal() instanceof TargetGoal t) {
                    // The accessor reads the unseen memory field of each target goal, so a goal
                    // added without the 800 tick value fails here.
                    h.assertValueEqual(((TargetGoalAccessor) t).mite$unseenMemoryTicks(), 800,
                            "unseen memory of " + t);
                }
            }
            h.assertFalse(earth.goalSelector.getAvailableGoals().stream()
                            .anyMatch(wrapped -> wrapped.getGoal() instanceof FetchItemGoal),
                    "earth elemental fetches meat");
            h.succeed();
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------------------------------

    private static void requireDigging(GameTestHelper h) {
        // The dig tests fail with this message, not a timeout, when digging is switched off in the
        // config.
        h.assertTrue(MiteConfig.ZOMBIE_DIGGING.getAsBoolean(), "mobs.zombie_digging is off in this run");
    }

    /**
     * The result of a natural ghoul spawn at {@code y}, posted as a {@link
     * MobSpawnEvent.PositionCheck}.
     */
    private static MobSpawnEvent.PositionCheck.Result depthCheck(GameTestHelper h, int y) {
        Ghoul ghoul = MobContent.GHOUL.get().create(h.getLevel(), EntitySpawnReason.NATURAL);
        Vec3 pos = h.absoluteVec(new Vec3(3.5, 1, 3.5));
        ghoul.setPos(pos.x, y, pos.z);
        // The event is posted directly with a null spawner, so only the listeners decide the
        // result; the ghoul is never added to the level.
        return NeoForge.EVENT_BUS.post(new MobSpawnEvent.PositionCheck(
                ghoul, h.getLevel(), EntitySpawnReason.NATURAL, null)).getResult();
    }

    /** What the despawn decision would come out of right now. */
    private static MobDespawnEvent.Result despawn(GameTestHelper h, Mob mob) {
        return NeoForge.EVENT_BUS.post(new MobDespawnEvent(mob, h.getLevel())).getResult();
    }

    /**
     * Walls a mob in at (3,1,1) with {@code feet}/{@code head} blocking its way to a player target
     * at (3,1,5) - the arena for the dig tests.
     */
    static <T extends Mob> T cell(GameTestHelper h, EntityType<T> type, Block feet, Block head) {
        for (int y = 1; y <= 2; y++) {
            h.setBlock(2, y, 1, Blocks.STONE);
            h.setBlock(4, y, 1, Blocks.STONE);
            h.setBlock(3, y, 0, Blocks.STONE);
        }
        h.setBlock(3, 3, 1, Blocks.STONE); // roof over the mob
        h.setBlock(3, 1, 2, feet);
        h.setBlock(3, 2, 2, head);
        T mob = h.spawn(type, 3, 1, 1);
        mob.setTarget(player(h, 3, 5));
        return mob;
    }

    private static Player player(GameTestHelper h, int x, int z) {
        Player player = h.makeMockPlayer(GameType.SURVIVAL);
        // The mock player is set at the centre of the block, at y 1 relative to the test
        // structure.
        Vec3 pos = h.absoluteVec(new Vec3(x + 0.5, 1, z + 0.5));
        player.setPos(pos.x, pos.y, pos.z);
        return player;
    }

    private static int dirt(GameTestHelper h, int y) {
        return h.getBlockState(new BlockPos(3, y, 2)).is(Blocks.DIRT) ? 1 : 0;
    }

    /** A sword the harvest content registered, by path, for the silver tests. */
    private static Item sword(String name) {
        // The first tool whose id path matches is used; a missing name throws at once.
        return HarvestContent.TOOLS.stream()
                .filter(t -> t.item().getId().getPath().equals(name))
                .findFirst().orElseThrow().item().get();
    }
}
