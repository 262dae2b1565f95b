/*
 * Registers a set of game tests for changed mob behaviour, each handed to MiteGameTests.add as a
 * name, a number and a body that receives the test helper h. Most bodies spawn mobs or blocks
 * inside the test structure, call the static rule helpers in MobRules, VanillaMobRules,
 * SilverfishRules and SpawnSurfaces directly, and assert on what comes back. Chance-driven rules
 * are run many times in a loop, and the count must land inside a band rather than hit an exact
 * value. Tests given 20 finish at once with succeed, while those given 40 or 200 wait through
 * succeedWhen or runAfterDelay. Nothing runs until register is called.
 */
package dev.mite.entity.ai;

import dev.mite.MiteMod;
import dev.mite.combat.Archery;
import dev.mite.entity.mob.MobContent;
import dev.mite.gametest.MiteGameTests;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.RestrictSunGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Game tests for the vanilla mob behaviour changes.
 */
public final class VanillaMobBehaviourTests {
    /**
     * Only static members live here, so the private constructor stops instances from being made.
     */
    private VanillaMobBehaviourTests() {}

    /**
     * Each add call only records a test body, and the bodies run later when the test harness runs
     * that test, not during this call.
     */
    public static void register() {
        // The vanilla goal is matched by exact class, so a subclass of RestrictSunGoal still in
        // the selector would not trip the noneMatch check.
        MiteGameTests.add("rules_skeleton_melee_sun", 20, h -> {
            var skeleton = h.spawn(EntityTypes.SKELETON, 1, 1, 1);
            // With AI off, no goal or target selector runs, so the target and held item set below
            // stay exactly as the test leaves them.
            skeleton.setNoAi(true);
            var zombie = h.spawn(EntityTypes.ZOMBIE, 5, 1, 5);
            zombie.setNoAi(true);

            h.assertTrue(
                    skeleton.goalSelector.getAvailableGoals().stream().anyMatch(g -> g.getGoal() instanceof MobRules.MeleeSunGoal)
                            && skeleton.goalSelector.getAvailableGoals().stream().noneMatch(
                            g -> g.getGoal().getClass() == RestrictSunGoal.class),
                    "sun goal not replaced");

            // Only a melee weapon together with a target makes it shun the sun.
            skeleton.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
            // The test flips one condition at a time. Bow with a target gives false, club with a
            // target gives true, and club with no target gives false, so chasingWithMelee needs
            // both a melee weapon and a target.
            skeleton.setTarget(zombie);
            h.assertFalse(MobRules.chasingWithMelee(skeleton), "archer walks into the sun");

            skeleton.setItemSlot(EquipmentSlot.MAINHAND,
                    new ItemStack(BuiltInRegistries.ITEM.getValue(MiteMod.id("wooden_club"))));
            h.assertTrue(MobRules.chasingWithMelee(skeleton), "club skeleton shuns the sun while chasing");

            skeleton.setTarget(null);
            h.assertFalse(MobRules.chasingWithMelee(skeleton), "idle club skeleton walks into the sun");
            h.succeed();
        });

        // The arrow rule is random, so it is run 100 times, and the check accepts any count from
        // 26 to 74.
        MiteGameTests.add("rules_skeleton_burning_arrows", 20, h -> {
            var level = h.getLevel();
            var skeleton = h.spawn(EntityTypes.SKELETON, 1, 1, 1);
            skeleton.setNoAi(true);
            // The shooter is set alight before the loop, so every arrow is built with a burning
            // owner.
            skeleton.igniteForSeconds(30);

            int burning = 0;
            for (int i = 0; i < 100; i++) {
                // Each arrow takes the skeleton as its owner and null as the weapon stack, and is
                // never added to the level, so only its own fire state is checked after aim.
                var arrow = new Arrow(level, skeleton, new ItemStack(Items.ARROW), null);
                VanillaMobRules.aim(arrow);
                if (arrow.isOnFire()) burning++;
            }
            h.assertTrue(burning > 25 && burning < 75, "burning arrows " + burning + " / 100");
            h.succeed();
        });

        // The rank check needs strict order: vanilla bow below ancient metal bow, and ancient
        // metal below mithril. The rest of the test leaves the skeleton's AI on so it can walk to
        // the dropped bow.
        MiteGameTests.add("rules_skeleton_better_bow", 200, h -> {
            h.assertTrue(
                    MobRules.bowRank(new ItemStack(Items.BOW))
                            < MobRules.bowRank(new ItemStack(Archery.ANCIENT_METAL_BOW.get()))
                            && MobRules.bowRank(new ItemStack(Archery.ANCIENT_METAL_BOW.get()))
                            < MobRules.bowRank(new ItemStack(Archery.MITHRIL_BOW.get())),
                    "bow ranks");

            var skeleton = h.spawn(EntityTypes.SKELETON, 1, 1, 1);
            skeleton.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
            skeleton.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
            // No targets, so it only arms itself from the floor.
            skeleton.targetSelector.removeAllGoals(g -> true);
            h.spawnItem(Archery.MITHRIL_BOW.get(), 4.5f, 1, 4.5f);
            // succeedWhen checks the condition over and over until it holds, so the test passes as
            // soon as the skeleton swaps its held bow for the mithril one.
            h.succeedWhen(() -> h.assertTrue(skeleton.getMainHandItem().is(Archery.MITHRIL_BOW.get()),
                    "skeleton holds " + skeleton.getMainHandItem()));
        });

        // The filter keeps every RandomStrollGoal, so this passes only when SlowStrollGoal is a
        // RandomStrollGoal and is the only one on each mob.
        MiteGameTests.add("rules_skeleton_wander_arrows", 20, h -> {
            // Ranged mobs stroll with the slow stroll goal only.
            for (var mob : java.util.List.of(h.spawn(EntityTypes.SKELETON, 1, 1, 1),
                    h.spawn(MobContent.GHOUL.get(), 3, 1, 3))) {
                // The goals are inspected, not run, so freezing the mob does not change what is
                // found.
                mob.setNoAi(true); // freeze it; its goals stay registered
                var strolls = mob.goalSelector.getAvailableGoals().stream()
                        .map(w -> w.getGoal())
                        .filter(g -> g instanceof RandomStrollGoal)
                        .toList();
                h.assertTrue(strolls.size() == 1 && strolls.getFirst() instanceof MobRules.SlowStrollGoal,
                        "fast stroll on " + mob.getType());
            }

            // The drops are copied into an ArrayList because fewerArrows gets a list it may
            // change, and the list from List.of would throw on any add or remove.
            var drops = new java.util.ArrayList<>(java.util.List.of(
                    new net.minecraft.world.entity.item.ItemEntity(
                            h.getLevel(), 0, 0, 0, new ItemStack(Items.ARROW, 64)),
                    new net.minecraft.world.entity.item.ItemEntity(
                            h.getLevel(), 0, 0, 0, new ItemStack(Items.BONE, 2))));
            // A fixed seed of 3 gives the same outcome on every run.
            MobRules.fewerArrows(drops, net.minecraft.util.RandomSource.create(3));

            // Arrow counts are summed over every arrow entity still in the list, so the check
            // holds whether fewerArrows shrinks the stack, splits it or drops entries.
            int arrows = drops.stream().filter(e -> e.getItem().is(Items.ARROW))
                    .mapToInt(e -> e.getItem().getCount()).sum();
            // Of 64 arrows, any total from 17 to 47 passes. A rule that keeps all or none of them
            // fails.
            h.assertTrue(arrows > 16 && arrows < 48, "arrows kept " + arrows + " / 64");
            // The stack of 2 bones must come through with the same count, so only arrows are
            // thinned.
            h.assertTrue(drops.stream().anyMatch(e -> e.getItem().is(Items.BONE) && e.getItem().getCount() == 2),
                    "bones touched");
            h.succeed();
        });

        MiteGameTests.add("rules_enderman_takes_pearls", 20, h -> {
            var enderman = h.spawn(EntityTypes.ENDERMAN, 3, 1, 3);
            var pearls = h.spawnItem(Items.ENDER_PEARL, 3.5f, 1, 3.5f);
            // The dropped stack is raised to 3 so the later check can show the whole stack moved
            // into the hand, not a single pearl.
            pearls.getItem().setCount(3);

            h.assertTrue(MobRules.endermanWants(enderman, pearls.getItem())
                            && !MobRules.endermanWants(enderman, new ItemStack(Items.DIRT)),
                    "wants");

            // After endermanTakes the pearls must be in the main hand with count 3, and the item
            // entity must be removed.
            MobRules.endermanTakes(enderman, pearls);
            h.assertTrue(enderman.getMainHandItem().is(Items.ENDER_PEARL)
                            && enderman.getMainHandItem().getCount() == 3 && pearls.isRemoved(),
                    "pearls taken");
            // Holding pearls, it does not want eyes.
            h.assertFalse(MobRules.endermanWants(enderman, new ItemStack(Items.ENDER_EYE)),
                    "eye taken into a pearl stack");
            h.succeed();
        });

        // Silverfish hunt animals.
        MiteGameTests.add("rules_silverfish_prey", 200, h -> {
            // Strolling is removed so the silverfish stays where it was spawned and acts only
            // through its other goals. The cow three blocks away on both axes is the expected
            // prey.
            var silverfish = h.spawn(EntityTypes.SILVERFISH, 1, 1, 1);
            silverfish.goalSelector.removeAllGoals(g -> g instanceof RandomStrollGoal);
            h.spawn(EntityTypes.COW, 4, 1, 4);

            // The check is polled until the silverfish's target is an Animal, which a cow is.
            h.succeedWhen(() -> h.assertTrue(silverfish.getTarget() instanceof Animal,
                    "silverfish target " + silverfish.getTarget()));
        });

        // Silverfish warnings and cave-ins.
        MiteGameTests.add("rules_silverfish_cave_in", 20, h -> {
            var level = h.getLevel();

            // An infested block warns; plain stone does not.
            h.setBlock(1, 1, 1, net.minecraft.world.level.block.Blocks.INFESTED_STONE);
            // The failure messages describe the fault. "infested stone silent" is shown when warn
            // returns false for the infested block.
            h.assertTrue(SilverfishRules.warn(level,
                            h.absolutePos(new net.minecraft.core.BlockPos(1, 1, 1))),
                    "infested stone silent");
            // (1,0,1) is the block under the test position, expected to be ordinary stone, so warn
            // must return false there.
            h.assertFalse(SilverfishRules.warn(level,
                            h.absolutePos(new net.minecraft.core.BlockPos(1, 0, 1))),
                    "plain stone squeaks");

            // Gravel above falls within twenty tries.
            var top = new net.minecraft.core.BlockPos(4, 2, 3);
            // Gravel is put back at the top spot before each try, and the loop stops on the first
            // try that leaves air there, up to 20 tries. The spot is one block east of and one
            // above the position given to caveIn, so this passes only if caveIn can move blocks
            // beyond the one straight overhead.
            boolean fell = false;
            for (int i = 0; i < 20 && !fell; i++) {
                h.setBlock(top, net.minecraft.world.level.block.Blocks.GRAVEL);
                SilverfishRules.caveIn(level, h.absolutePos(new net.minecraft.core.BlockPos(3, 1, 3)), level.getRandom());
                fell = h.getBlockState(top).isAir();
            }
            h.assertTrue(fell, "no cave-in");

            // A silverfish inside gravel takes no suffocation damage.
            var silverfish = h.spawn(EntityTypes.SILVERFISH, 5, 1, 1);
            // The gravel is placed in the silverfish's own block after it spawns, so it sits
            // inside the block when the damage is dealt.
            h.setBlock(5, 1, 1, net.minecraft.world.level.block.Blocks.GRAVEL);
            float before = silverfish.getHealth();
            // In-wall damage of 2 must leave health exactly as it was, which assertValueEqual
            // checks.
            silverfish.hurtServer(level, level.damageSources().inWall(), 2);
            h.assertValueEqual(silverfish.getHealth(), before, "silverfish smothered by gravel");
            h.succeed();
        });

        MiteGameTests.add("rules_ocelot_snow_golem", 20, h -> {
            var ocelot = h.spawn(EntityTypes.OCELOT, 1, 1, 1);
            // Exactly three target goals are expected on the ocelot, so adding or dropping one
            // breaks this check.
            h.assertValueEqual(ocelot.targetSelector.getAvailableGoals().size(), 3,
                    "ocelot target goals");

            var snowman = h.spawn(EntityTypes.SNOW_GOLEM, 5, 1, 5);
            h.assertTrue(snowman.goalSelector.getAvailableGoals().stream()
                            .anyMatch(g -> g.getGoal() instanceof net.minecraft.world.entity.ai.goal.FloatGoal),
                    "snow golem float goal");
            h.succeed();
        });

        // A zombie just beyond the golem's vanilla reach is within the extended reach.
        MiteGameTests.add("rules_iron_golem_reach", 20, h -> {
            // The golem and zombie share z 3.5 and sit 2.5 blocks apart on x. That is too far for
            // isWithinMeleeAttackRange but inside the range reaches allows with 1.0 added.
            var golem = h.spawn(EntityTypes.IRON_GOLEM, 1.5f, 1, 3.5f);
            var zombie = h.spawn(EntityTypes.ZOMBIE, 4, 1, 3.5f);

            h.assertFalse(golem.isWithinMeleeAttackRange(zombie), "vanilla reach already enough");
            h.assertTrue(MobRules.reaches(golem, zombie, 1.0), "extended reach too short");
            h.assertTrue(golem.goalSelector.getAvailableGoals().stream()
                            .anyMatch(g -> g.getGoal() instanceof MobRules.ReachMeleeAttackGoal),
                    "reach goal");
            h.succeed();
        });

        // An enchanted golden apple starts the cure of a weakened zombie villager.
        MiteGameTests.add("rules_enchanted_apple_cure", 40, h -> {
            // Weakness for 600 ticks lasts well past the test's 40.
            var zombie = h.spawn(EntityTypes.ZOMBIE_VILLAGER, 3, 1, 3);
            // The helmet keeps it from burning in daylight.
            zombie.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
            zombie.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 600));
            // The player is in survival, and the test expects the apple gone from its hand right
            // after the interaction.
            var player = h.makeMockPlayer(GameType.SURVIVAL);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.ENCHANTED_GOLDEN_APPLE));

            // onEntityInteract is called directly with a newly built event, so only this handler
            // runs, not the rest of the event bus.
            MobRules.onEntityInteract(new PlayerInteractEvent.EntityInteract(
                    player, InteractionHand.MAIN_HAND, zombie, zombie.position()));

            h.assertTrue(zombie.isConverting() && player.getMainHandItem().isEmpty(), "cure not started");
            // The polled check needs the zombie villager removed and a Villager within 2 blocks of
            // its last bounding box. The box is read from the removed entity, so it marks where
            // the conversion happened.
            h.succeedWhen(() -> {
                h.assertTrue(zombie.isRemoved()
                                && !h.getLevel().getEntitiesOfClass(net.minecraft.world.entity.npc.villager.Villager.class,
                                zombie.getBoundingBox().inflate(2)).isEmpty(),
                        "not converted");
            });
        });

        MiteGameTests.add("rules_spawn_surfaces", 20, h -> {
            var level = h.getLevel();

            // Monsters may spawn on a bottom slab; cows may not.
            h.setBlock(1, 1, 1, Blocks.STONE_SLAB.defaultBlockState()
                    .setValue(net.minecraft.world.level.block.SlabBlock.TYPE,
                            net.minecraft.world.level.block.state.properties.SlabType.BOTTOM));
            var onSlab = h.absolutePos(new net.minecraft.core.BlockPos(1, 1, 1));
            // The slab is a bottom slab, so zombie true and cow false shows the slab rule depends
            // on the entity type.
            h.assertTrue(level.getBlockState(onSlab).isValidSpawn(level, onSlab, EntityTypes.ZOMBIE),
                    "zombie refused on a slab");
            h.assertFalse(level.getBlockState(onSlab).isValidSpawn(level, onSlab, EntityTypes.COW),
                    "cow allowed on a slab");

            // The placement check above the slab agrees.
            h.assertTrue(net.minecraft.world.entity.SpawnPlacements.isSpawnPositionOk(
                            EntityTypes.ZOMBIE, level, onSlab.above()),
                    "zombie placement refused above a slab");

            // Skeletons may spawn on stairs.
            h.setBlock(3, 1, 1, Blocks.OAK_STAIRS);
            var onStairs = h.absolutePos(new net.minecraft.core.BlockPos(3, 1, 1));
            h.assertTrue(level.getBlockState(onStairs).isValidSpawn(level, onStairs, EntityTypes.SKELETON),
                    "skeleton refused on stairs");

            // Spiders may spawn on lily pads.
            h.assertTrue(Blocks.LILY_PAD.defaultBlockState().isValidSpawn(level, onSlab, EntityTypes.SPIDER),
                    "spider refused on a lily pad");

            // Zombies spawn in one block of water, but not in two.
            h.setBlock(5, 1, 5, Blocks.WATER);
            var shallow = h.absolutePos(new net.minecraft.core.BlockPos(5, 1, 5));
            h.assertTrue(net.minecraft.world.entity.SpawnPlacements.isSpawnPositionOk(
                            EntityTypes.ZOMBIE, level, shallow),
                    "zombie refused in shallow water");
            h.setBlock(5, 2, 5, Blocks.WATER);
            h.assertFalse(net.minecraft.world.entity.SpawnPlacements.isSpawnPositionOk(
                            EntityTypes.ZOMBIE, level, shallow),
                    "zombie allowed in deep water");
            h.succeed();
        });

        // Monster spawn weights in the biomes, and villager distances for these mobs.
        MiteGameTests.add("rules_spawn_weights", 20, h -> {
            // monsters returns an empty list when a biome has no spawn attribute, so the
            // assertions below then fail instead of throwing.
            var biomes = h.getLevel().registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.BIOME);

            // Read from the biome's environment attributes.
            var plains = monsters(biomes.getOrThrow(net.minecraft.world.level.biome.Biomes.PLAINS).value());
            // A spider weight of 80 must be present and no spider entry of 100 may remain, so the
            // vanilla entry must be replaced, not only joined by a new one.
            h.assertTrue(plains.stream().anyMatch(w -> w.value().type() == EntityTypes.SPIDER && w.weight() == 80),
                    "plains spider weight: " + plains);
            h.assertFalse(plains.stream().anyMatch(w -> w.value().type() == EntityTypes.SPIDER && w.weight() == 100),
                    "vanilla spider entry left");

            h.assertTrue(plains.stream().anyMatch(w -> w.value().type() == EntityTypes.SILVERFISH),
                    "no silverfish in the plains");

            var hills = monsters(biomes.getOrThrow(net.minecraft.world.level.biome.Biomes.WINDSWEPT_HILLS).value());
            // Silverfish weights are summed over every matching entry, so split entries together
            // must exceed 5.
            int hillsWeight = hills.stream()
                    .filter(w -> w.value().type() == EntityTypes.SILVERFISH)
                    .mapToInt(net.minecraft.util.random.Weighted::weight).sum();
            h.assertTrue(hillsWeight > 5, "mountain silverfish weight " + hillsWeight);

            // Each of these has a villager distance entry.
            for (var type : java.util.List.of(MobContent.EARTH_ELEMENTAL.get(), MobContent.JELLY.get(), EntityTypes.SLIME)) {
                // A null from getData means the entity type has no entry in the acceptable
                // villager distances data map.
                h.assertTrue(BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(type)
                                .getData(net.neoforged.neoforge.registries.datamaps.builtin.NeoForgeDataMaps
                                        .ACCEPTABLE_VILLAGER_DISTANCES) != null,
                        "villagers ignore " + type);
            }
            h.succeed();
        });

        // Gear a mob spawns with often loses its enchantments.
        MiteGameTests.add("rules_spawn_gear_disenchanted", 20, h -> {
            var zombie = h.spawn(EntityTypes.ZOMBIE, 3, 1, 3);
            // Seed 5 fixes the run, and 200 tries with a pass band of 26 to 79 kept swords allow a
            // fair spread without letting "always" or "never" through.
            var random = net.minecraft.util.RandomSource.create(5);
            var kinds = h.getLevel().registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.ENCHANTMENT);
            var sharpness = kinds.getOrThrow(net.minecraft.world.item.enchantment.Enchantments.SHARPNESS);

            // Re-rolled many times, how often does the sword keep its enchantments?
            int kept = 0;
            for (int i = 0; i < 200; i++) {
                var sword = new ItemStack(Items.GOLDEN_SWORD);
                sword.enchant(sharpness, 1);
                zombie.setItemSlot(EquipmentSlot.MAINHAND, sword);
                MobRules.disenchantGear(zombie, random);
                if (zombie.getMainHandItem().isEnchanted()) kept++;
            }
            h.assertTrue(kept > 25 && kept < 80, "enchanted kept " + kept + " / 200");
            h.succeed();
        });

        // A converted mob keeps its enchanted gear.
        MiteGameTests.add("rules_conversion_keeps_enchantments", 20, h -> {
            var kinds = h.getLevel().registryAccess()
                    .lookupOrThrow(net.minecraft.core.registries.Registries.ENCHANTMENT);
            var sharpness = kinds.getOrThrow(net.minecraft.world.item.enchantment.Enchantments.SHARPNESS);

            for (int i = 0; i < 8; i++) {
                // Integer division binds first, so i from 0 to 4 gives x 1 to 5 at z 1, and i from
                // 5 to 7 gives x 1 to 3 at z 3. The eight zombies never share a spot.
                var zombie = h.spawn(EntityTypes.ZOMBIE, 1 + i % 5, 1, 1 + i / 5 * 2);
                var sword = new ItemStack(Items.GOLDEN_SWORD);
                sword.enchant(sharpness, 1);
                zombie.setItemSlot(EquipmentSlot.MAINHAND, sword);

                // The conversion keeps equipment, and null means the conversion failed.
                var drowned = zombie.convertTo(
                        EntityTypes.DROWNED,
                        net.minecraft.world.entity.ConversionParams.single(zombie, true, true),
                        d -> {});
                // A false assertTrue throws at once, so a null result stops the test here before
                // the next line dereferences it.
                h.assertTrue(drowned != null && drowned.isAddedToLevel(), "converted");
                h.assertTrue(drowned.getMainHandItem().isEnchanted(),
                        "converted drowned lost the enchantments of " + drowned.getMainHandItem());
                // Each drowned is discarded once checked, so the eight converted mobs do not stay
                // in the structure.
                drowned.discard();
            }
            h.succeed();
        });

        MiteGameTests.add("rules_shallow_water_spawn_event", 40, h -> {
            // A single water block at the bottom of a pit walled in and roofed with stone.
            for (int x = 2; x <= 4; x++) {
                for (int z = 2; z <= 4; z++) {
                    h.setBlock(x, 3, z, Blocks.STONE);
                    for (int y = 1; y <= 2; y++) {
                        if (x != 3 || z != 3) h.setBlock(x, y, z, Blocks.STONE);
                    }
                }
            }
            h.setBlock(3, 1, 3, Blocks.WATER);
            // The zombie is created and moved into the shaft but never added to the level. It only
            // serves as the subject of the spawn checks.
            var zombie = EntityTypes.ZOMBIE.create(h.getLevel(), EntitySpawnReason.NATURAL);
            zombie.setPos(h.absoluteVec(new net.minecraft.world.phys.Vec3(3.5, 1, 3.5)));

            // Both checks run 10 ticks after the pit is built, not in the same tick.
            h.runAfterDelay(10, () -> {
                // Dark shallow water is accepted.
                h.assertValueEqual(net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                                new net.neoforged.neoforge.event.entity.living.MobSpawnEvent.PositionCheck(
                                        zombie, h.getLevel(), EntitySpawnReason.NATURAL, null)).getResult(),
                        net.neoforged.neoforge.event.entity.living.MobSpawnEvent.PositionCheck.Result.SUCCEED,
                        "dark shallow water");
                // Water at (3,2,3) makes the shaft two blocks deep, so the same zombie must now
                // fail checkSpawnPosition.
                h.setBlock(3, 2, 3, Blocks.WATER);
                h.assertFalse(net.neoforged.neoforge.event.EventHooks.checkSpawnPosition(
                                zombie, h.getLevel(), EntitySpawnReason.NATURAL),
                        "zombie spawns in deep water");
                h.succeed();
            });
        });

        // Thin snow counts as a floor over grass, but not over glass.
        MiteGameTests.add("rules_spawn_thin_snow", 20, h -> {
            var level = h.getLevel();
            // Grass with a dusting of snow, and glass with the same dusting.
            h.setBlock(1, 1, 3, Blocks.GRASS_BLOCK);
            h.setBlock(1, 2, 3, Blocks.SNOW);
            h.setBlock(5, 1, 3, Blocks.GLASS);
            h.setBlock(5, 2, 3, Blocks.SNOW);

            // Both positions are the snow layers themselves, so extraFloor gets the snow's state
            // and decides from the block beneath, grass or glass.
            var onGrass = h.absolutePos(new net.minecraft.core.BlockPos(1, 2, 3));
            var onGlass = h.absolutePos(new net.minecraft.core.BlockPos(5, 2, 3));
            h.assertTrue(dev.mite.entity.ai.SpawnSurfaces.extraFloor(
                            level.getBlockState(onGrass), level, onGrass, EntityTypes.ZOMBIE),
                    "thin snow on grass refused");
            h.assertFalse(dev.mite.entity.ai.SpawnSurfaces.extraFloor(
                            level.getBlockState(onGlass), level, onGlass, EntityTypes.ZOMBIE),
                    "thin snow on glass allowed");
            h.succeed();
        });
    }

    /** A biome's monster spawn entries, read from its environment attributes. */
    private static java.util.List<net.minecraft.util.random.Weighted<MobSpawnSettings.SpawnerData>>
            monsters(net.minecraft.world.level.biome.Biome biome) {
        // The attribute is read from the biome's modified environment attributes.
        var entry = biome.getModifiedEnvironmentAttributes()
                .get(net.minecraft.world.attribute.EnvironmentAttributes.NATURAL_MOB_SPAWNS);
        // When the biome has no spawn attribute the result is an empty list. Otherwise the
        // argument is cast to MobSpawnSettings and only its monster entries are unwrapped into a
        // plain list.
        return entry == null ? java.util.List.of()
                : ((MobSpawnSettings) entry.argument()).getMobsToSpawn(net.minecraft.world.entity.MobCategory.MONSTER).unwrap();
    }
}
