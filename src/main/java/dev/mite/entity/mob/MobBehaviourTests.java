/*
 * Registers the GameTests for the mod's custom mobs and slime rules; each test spawns entities
 * inside the test structure, calls the mob's logic directly and asserts on health, attributes,
 * items or blocks. Randomised rules are checked by repeating a call many times and asserting that
 * the hit count lands in a window. The spawn test places lava outside the structure and records
 * the replaced blocks so they can be put back. Hits repeated in a loop or in a row reset the
 * entity's damage cooldown first.
 */
package dev.mite.entity.mob;

import dev.mite.core.Material;
import dev.mite.equipment.EquipmentContent;
import dev.mite.gametest.MiteGameTests;
import dev.mite.metabolism.MetabolismContent;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.monster.cubemob.Slime;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * GameTests for the mod's mob behaviours: elementals, gelatinous cubes, vampire bats
 * and the phase spider.
 */
public final class MobBehaviourTests {

    /**
     * Only holds static test registrations, so it is never instantiated.
     */
    private MobBehaviourTests() {}

    /**
     * Each test is added under a unique name together with a lambda that receives the
     * GameTestHelper.
     */
    public static void register() {
        MiteGameTests.add("mob_earth_elemental_rules", 20, h -> {
            ServerLevel level = h.getLevel();
            EarthElemental earth = h.spawn(MobContent.EARTH_ELEMENTAL.get(), 1, 1, 1);
            h.assertValueEqual(earth.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 1.0,
                    "earth elemental knockback resistance");
            ClayGolem golem = h.spawn(MobContent.CLAY_GOLEM.get(), 5, 1, 1);
            h.assertValueEqual(golem.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 1.0,
                    "clay golem knockback resistance");
            // Both must hold: the mob reports it can break doors, and its goal selector holds the
            // custom SmashDoorGoal.
            h.assertTrue(earth.canBreakDoors() && earth.goalSelector.getAvailableGoals().stream()
                            .map(WrappedGoal::getGoal).anyMatch(g -> g instanceof EarthElemental.SmashDoorGoal),
                    "fast door goal");

            // An iron golem's fist hurts the earth elemental; a zombie's does not.
            IronGolem fist = h.spawn(EntityTypes.IRON_GOLEM, 5, 1, 5);
            // The hurts helper resets the damage cooldown, so the zombie hit below is not
            // swallowed by the invulnerability left over from this one.
            h.assertTrue(hurts(earth, level.damageSources().mobAttack(fist)), "iron golem fist spares the earth elemental");
            Zombie zombie = h.spawn(EntityTypes.ZOMBIE, 3, 1, 5);
            h.assertFalse(hurts(earth, level.damageSources().mobAttack(zombie)), "a zombie fist hurts the earth elemental");

            // Lightning heats the elemental without hurting it.
            LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
            // Health is read before the strike so any loss from thunderHit shows up in the
            // equality check below.
            float health = earth.getHealth();
            earth.thunderHit(level, bolt);
            h.assertTrue(earth.isHeated() && earth.fireImmune() && earth.displayFireAnimation(), "heated by lightning");
            h.assertValueEqual(earth.getHealth(), health, "lightning hurts the earth elemental");
            h.succeed();
        });

        // Liquid containers pour onto a fire elemental and leave their empty form behind.
        MiteGameTests.add("mob_fire_elemental_pour", 20, h -> {
            FireElemental fire = h.spawn(MobContent.FIRE_ELEMENTAL.get(), 3, 1, 3);
            Player player = h.makeMockPlayer(GameType.SURVIVAL);
            EquipmentContent.BucketSet copper = EquipmentContent.BUCKETS.get(Material.COPPER);
            // pour returns a result whose empty() is the item left behind, or null for containers
            // it refuses.
            h.assertTrue(FireElemental.pour(new ItemStack(copper.milk().get())).empty() == copper.empty().get(),
                    "copper milk bucket");
            h.assertTrue(FireElemental.pour(new ItemStack(MetabolismContent.WATER_BOWL.get())).empty() == Items.BOWL,
                    "water bowl");
            h.assertTrue(FireElemental.pour(new ItemStack(Items.LAVA_BUCKET)) == null, "lava bucket pours");

            // Right-clicking it with a water bucket hurts it, cancels the interaction
            // and empties the bucket.
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WATER_BUCKET));
            float before = fire.getHealth();
            // The event is built by hand and passed straight to the static handler, so the event
            // bus is not involved.
            var event = new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, fire, fire.position());
            FireElemental.onEntityInteract(event);
            h.assertTrue(event.isCanceled() && fire.getHealth() < before, "water bucket did not hurt: "
                    + fire.getHealth());
            h.assertTrue(player.getMainHandItem().is(Items.BUCKET), "bucket not emptied: "
                    + player.getMainHandItem());
            h.succeed();
        });

        MiteGameTests.add("mob_fire_elemental_spawn", 20, h -> {
            ServerLevel level = h.getLevel();
            // The deep spot has lava at y 1 and y 2; the shallow spot has lava at y 1 only.
            h.setBlock(1, 1, 1, Blocks.LAVA);
            h.setBlock(1, 2, 1, Blocks.LAVA);
            h.setBlock(5, 1, 5, Blocks.LAVA);
            BlockPos deep = h.absolutePos(new BlockPos(1, 2, 1));
            BlockPos shallow = h.absolutePos(new BlockPos(5, 1, 5));

            // A fixed seed makes the 400 draws below repeat from run to run.
            RandomSource random = RandomSource.create(7);
            h.assertTrue(FireElemental.lavaAllows(level, deep, random), "deep lava refused");
            int accepted = 0;
            for (int i = 0; i < 400; i++) {
                if (FireElemental.lavaAllows(level, shallow, random)) {
                    accepted++;
                }
            }
            // Shallow lava only allows a spawn some of the time.
            h.assertTrue(accepted > 60 && accepted < 140, "shallow lava accepted " + accepted + " / 400");

            // Natural spawns are allowed in lava below y 0 but not at y 0.
            Map<BlockPos, BlockState> saved = new HashMap<>();
            // The columns sit at absolute heights, outside the test structure. Their tops are y
            // -1, with lava down to y -2, and y 0, with lava down to y -1. They use different x
            // and z so they do not overlap.
            BlockPos under = lavaColumn(level, h.absolutePos(new BlockPos(1, 0, 5)).atY(-1), saved);
            BlockPos atCap = lavaColumn(level, h.absolutePos(new BlockPos(5, 0, 1)).atY(0), saved);
            boolean spawnsUnder = FireElemental.checkSpawnRules(
                    MobContent.FIRE_ELEMENTAL.get(), level, EntitySpawnReason.NATURAL, under, random);
            boolean spawnsAtCap = FireElemental.checkSpawnRules(
                    MobContent.FIRE_ELEMENTAL.get(), level, EntitySpawnReason.NATURAL, atCap, random);
            // The saved blocks are restored before the assertions, so a failing assertion cannot
            // leave the lava in the world.
            saved.forEach((pos, state) -> level.setBlock(pos, state, Block.UPDATE_CLIENTS));
            h.assertTrue(spawnsUnder, "deep lava under y 0 refused");
            h.assertFalse(spawnsAtCap, "spawned in lava at y 0");

            // Enough fire elementals nearby block further spawns.
            for (int i = 0; i < FireElemental.CAP; i++) {
                h.spawn(MobContent.FIRE_ELEMENTAL.get(), 3, 1, 3);
            }
            h.assertFalse(FireElemental.lavaAllows(level, deep, random), "crowd not capped");
            h.succeed();
        });

        // Damage and experience of size-four cubes.
        MiteGameTests.add("mob_cube_damage", 20, h -> {
            // At size 4 a jelly deals 6 damage, and a blob deals 8 and gives 12 experience.
            h.assertValueEqual(cube(h, MobContent.JELLY.get(), 1).getAttributeValue(Attributes.ATTACK_DAMAGE), 6.0, "size 4 jelly damage");
            GelatinousCube blob = cube(h, MobContent.BLOB.get(), 3);
            h.assertValueEqual(blob.getAttributeValue(Attributes.ATTACK_DAMAGE), 8.0, "size 4 blob damage");
            // A null player is passed, so the reward does not depend on who made the kill.
            h.assertValueEqual(blob.getExperienceReward(h.getLevel(), null), 12, "size 4 blob XP");
            h.succeed();
        });

        // An arrow hitting an ooze is dissolved.
        MiteGameTests.add("mob_cube_acid", 20, h -> {
            ServerLevel level = h.getLevel();
            GelatinousCube ooze = cube(h, MobContent.OOZE.get(), 1);
            // The arrow is placed 3 blocks above the ooze, has no owner, and is added to the level
            // before the impact is fired.
            Arrow arrow = new Arrow(level, ooze.getX(), ooze.getY() + 3, ooze.getZ(), new ItemStack(Items.ARROW), null);
            level.addFreshEntity(arrow);
            // onProjectileImpact must report the impact as handled, and the arrow must already be
            // removed.
            h.assertTrue(EventHooks.onProjectileImpact(arrow, new EntityHitResult(ooze)) && arrow.isRemoved(), "arrow not dissolved");

            // A held weapon is only corroded.
            Zombie zombie = h.spawn(EntityTypes.ZOMBIE, 2.5f, 1, 1.5f);
            zombie.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
            // dealDamage is called directly, so the check does not wait for the ooze's AI to
            // attack.
            ooze.dealDamage(zombie);
            h.assertTrue(zombie.getMainHandItem().getDamageValue() > 0, "held iron sword not corroded");

            // Gold resists the acid.
            ItemStack gold = new ItemStack(Items.GOLDEN_SWORD);
            h.assertFalse(ooze.dissolves(gold), "acid eats gold");

            // A slime's attack strips a sheep's wool.
            Sheep sheep = h.spawn(EntityTypes.SHEEP, 5, 1, 5);
            Slime slime = h.spawn(EntityTypes.SLIME, 5, 1, 3);
            // A single slime attack of 1.0 is enough for the sheep to lose its wool.
            sheep.hurtServer(level, level.damageSources().mobAttack(slime), 1.0f);
            h.assertTrue(sheep.isSheared(), "sheep keeps its wool");
            h.succeed();
        });

        // Slimes target and attack nearby animals.
        MiteGameTests.add("mob_cube_hunts_animals", 200, h -> {
            Slime slime = h.spawn(EntityTypes.SLIME, 1, 1, 1);
            slime.setSize(2, true);
            Cow cow = h.spawn(EntityTypes.COW, 2, 1, 1);
            h.succeedWhen(() -> {
                h.assertTrue(slime.getTarget() instanceof Animal, "slime has no animal target: " + slime.getTarget());
                h.assertTrue(cow.getHealth() < cow.getMaxHealth(), "cow unhurt");
            });
        });

        // A wall torch at the cube's level is knocked off.
        MiteGameTests.add("mob_cube_torches", 20, h -> {
            // The stone south of the torch gives the north-facing wall torch a block to hang on,
            // so it stays in place until the slime knocks it off.
            h.setBlock(3, 1, 4, Blocks.STONE);
            h.setBlock(new BlockPos(3, 1, 3), Blocks.WALL_TORCH.defaultBlockState().setValue(WallTorchBlock.FACING, Direction.NORTH));
            Slime slime = h.spawn(EntityTypes.SLIME, 3, 1, 3);
            slime.setSize(2, true);
            // knockTorches is called directly, so the torch is gone before any tick passes.
            CubeRules.knockTorches(h.getLevel(), slime);
            h.assertTrue(h.getBlockState(new BlockPos(3, 1, 3)).isAir(), "wall torch still there");
            h.succeed();
        });

        // Feeding leaves the cow alive and sates the bat; giant bats ignore livestock.
        MiteGameTests.add("mob_vampire_bat_feeds", 20, h -> {
            ServerLevel level = h.getLevel();
            VampireBat bat = h.spawn(MobContent.VAMPIRE_BAT.get(), 1, 2, 1);
            Cow cow = h.spawn(EntityTypes.COW, 3, 1, 3);
            // Starting at 1.5 health, the cow may lose at most 0.5 from the bite and still pass
            // the check below.
            cow.setHealth(1.5f);
            bat.feed(level, cow);
            h.assertTrue(cow.isAlive() && cow.getHealth() >= 1.0f, "cow bitten to death: " + cow.getHealth());
            h.assertTrue(bat.isSated() && bat.getTarget() == null, "bat not sated");
            // The giant bat is spawned only to query feedsOnLivestock and is never fed.
            h.assertFalse(h.spawn(MobContent.GIANT_VAMPIRE_BAT.get(), 5, 2, 5).feedsOnLivestock(), "giant spares livestock");
            h.succeed();
        });

        // The phase spider sometimes teleports away instead of taking a hit.
        MiteGameTests.add("mob_phase_spider_dodge", 20, h -> {
            ServerLevel level = h.getLevel();
            PhaseSpider spider = h.spawn(MobContent.PHASE_SPIDER.get(), 3, 1, 3);
            Player player = h.makeMockPlayer(GameType.SURVIVAL);
            int dodged = 0;
            // A trial counts as a dodge only if hurtServer refused the hit and the spider ended up
            // more than one block from its reset point, so a plain refusal without a teleport does
            // not count.
            for (int i = 0; i < 60; i++) {
                // Reset position, health and hurt cooldown before each hit.
                spider.snapTo(h.absoluteVec(new Vec3(3.5, 1, 3.5)));
                spider.setHealth(spider.getMaxHealth());
                // Without this reset, the cooldown from the previous trial would make the spider
                // refuse the hit on its own.
                spider.damageCooldownTime = 0;
                if (!spider.hurtServer(level, level.damageSources().playerAttack(player), 1.0f)
                        && spider.position().distanceTo(h.absoluteVec(new Vec3(3.5, 1, 3.5))) > 1) {
                    dodged++;
                }
            }
            // Between 6 and 39 dodges out of 60 are accepted; for example, 20 dodges is one in
            // three.
            h.assertTrue(dodged > 5 && dodged < 40, "dodged " + dodged + " / 60");
            h.succeed();
        });
    }

    // ==== Helpers ====

    private static GelatinousCube cube(GameTestHelper h, EntityType<GelatinousCube> type, int x) {
        // The cube always spawns at y 1 and z 1; only x varies, so several cubes in one test sit
        // side by side.
        GelatinousCube cube = h.spawn(type, x, 1, 1);
        cube.setSize(4, true);
        return cube;
    }

    /** Hits the entity once with the source and reports whether it lost health. */
    private static boolean hurts(LivingEntity entity, DamageSource source) {
        // The cooldown is cleared so that calls made one after another each apply their damage.
        entity.damageCooldownTime = 0;
        float before = entity.getHealth();
        // A fixed 3.0 damage is applied; the level is cast because the tests only run on the
        // server.
        entity.hurtServer((ServerLevel) entity.level(), source, 3.0f);
        return entity.getHealth() < before;
    }

    /** A lava column for the spawn test, remembered so the cells can be given back. */
    private static BlockPos lavaColumn(ServerLevel level, BlockPos top, Map<BlockPos, BlockState> saved) {
        // The column covers the given top cell and the cell directly below it.
        for (BlockPos pos : new BlockPos[] {top, top.below()}) {
            // putIfAbsent keeps the first state recorded, so a cell touched twice is still
            // restored to its state before any lava was placed.
            saved.putIfAbsent(pos, level.getBlockState(pos));
            // Only the client-update flag is passed, so the lava is sent to clients without the
            // neighbour-update flag.
            level.setBlock(pos, Blocks.LAVA.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        return top;
    }
}
