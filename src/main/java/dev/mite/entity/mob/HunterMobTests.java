/*
 * Registers and implements game tests for the hunter mobs and the thrown web, each a static method
 * taking a GameTestHelper. register hands every method to MiteGameTests under a test name and a
 * number, which is 100 and 60 for the two tests that wait across ticks and 20 for the rest. The
 * other seven spawn mobs relative to the test structure and call entity methods directly instead
 * of letting AI run. They then assert on the results and succeed in the same tick.
 */
package dev.mite.entity.mob;

import dev.mite.MiteMod;
import dev.mite.gametest.MiteGameTests;
import dev.mite.metabolism.MetabolismTests;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Game tests for the hunters: shadow, invisible stalker, dire wolf, hellhound, vampire bat, demon
 * spider and the thrown web.
 */
public final class HunterMobTests {
    private HunterMobTests() {
    }

    public static void register() {
        MiteGameTests.add("mob_hunter_attributes", 20, HunterMobTests::hunterAttributes);
        MiteGameTests.add("mob_shadow", 100, HunterMobTests::shadow);
        MiteGameTests.add("mob_invisible_stalker", 20, HunterMobTests::invisibleStalker);
        MiteGameTests.add("mob_dire_wolf", 20, HunterMobTests::direWolf);
        MiteGameTests.add("mob_vampire_bat_retarget", 20, HunterMobTests::vampireBatRetarget);
        MiteGameTests.add("mob_hellhound", 20, HunterMobTests::hellhound);
        MiteGameTests.add("mob_demon_spider", 20, HunterMobTests::demonSpider);
        MiteGameTests.add("mob_thrown_web", 60, HunterMobTests::thrownWeb);
        MiteGameTests.add("mob_thrown_web_fiery_saved", 20, HunterMobTests::thrownWebFierySaved);
    }

    private static void hunterAttributes(GameTestHelper helper) {
        // Shadow and stalker share the zombie-like frame.
        MobTests.stats(helper, MobContent.SHADOW.get(), 20, 5, 0.23, 40, 10);
        MobTests.stats(helper, MobContent.INVISIBLE_STALKER.get(), 20, 4, 0.23, 40, 10);

        MobTests.stats(helper, MobContent.DEMON_SPIDER.get(), 18, 5, 0.30, 40, 15);

        // The wolf-shaped hunters: XP multipliers 2 and 3.
        wolf(helper, MobContent.DIRE_WOLF.get(), 16, 5, 0.30, 2);
        // With multiplier 3, the XP check in wolf accepts only 3, 6 or 9.
        wolf(helper, MobContent.HELLHOUND.get(), 20, 4, 0.40, 3);
        helper.succeed();
    }

    /**
     * Asserts four attributes and one XP roll for a freshly spawned mob but never succeeds the
     * test, so the caller must do that.
     */
    private static void wolf(
            GameTestHelper helper,
            EntityType<? extends Mob> type,
            double health,
            double damage,
            double speed,
            int xpMultiplier) {
        Mob wolf = helper.spawn(type, 3, 1, 3);
        String name = type.toShortString();

        helper.assertValueEqual(wolf.getAttributeValue(Attributes.MAX_HEALTH), health, name + " max health");
        helper.assertValueEqual(wolf.getAttributeValue(Attributes.ATTACK_DAMAGE), damage, name + " attack damage");
        // A gap under 1.0e-6 counts as equal, so a tiny rounding difference between the stored
        // speed and the literal does not fail the test; health, damage and follow range are
        // compared exactly.
        helper.assertTrue(
                Math.abs(wolf.getAttributeValue(Attributes.MOVEMENT_SPEED) - speed) < 1.0e-6, name + " speed");
        helper.assertValueEqual(wolf.getAttributeValue(Attributes.FOLLOW_RANGE), 40.0, name + " follow range");
        // The XP reward is the multiplier times 1 to 3.
        int reward = wolf.getExperienceReward(helper.getLevel(), null);
        // With multiplier 2, rewards of 2, 4 and 6 pass, while 3 fails the divisibility test and 8
        // exceeds 3 × 2; the reward is rolled with no player passed in.
        helper.assertTrue(
                reward >= xpMultiplier && reward <= 3 * xpMultiplier && reward % xpMultiplier == 0,
                name + " XP " + reward);
    }

    private static void shadow(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // AI off, with a roof above the shadow.
        Shadow shadow = helper.spawn(MobContent.SHADOW.get(), 2, 1, 2);
        // With no AI the shadow stays at its spawn, so the eye position taken later and the lights
        // placed around it stay where the test expects.
        shadow.setNoAi(true);
        // The stone sits two blocks above the floor, over the shadow's head, so it blocks the sky
        // at the eye position.
        helper.setBlock(2, 3, 2, Blocks.STONE);

        // Only silver and magic hurt the shadow.
        ServerPlayer player = MetabolismTests.player(helper);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        // A false return from hurtServer means the hit was refused; between this attempt and the
        // silver one, only the item in the player's main hand changes.
        helper.assertFalse(shadow.hurtServer(level, level.damageSources().playerAttack(player), 4), "iron sword hurts the shadow");
        helper.assertFalse(shadow.hurtServer(level, level.damageSources().inFire(), 4), "fire hurts the shadow");
        helper.assertValueEqual(shadow.getHealth(), 20.0F, "shadow health");
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(BuiltInRegistries.ITEM.getValue(MiteMod.id("silver_sword"))));
        helper.assertTrue(shadow.hurtServer(level, level.damageSources().playerAttack(player), 4), "silver sword spares the shadow");
        helper.assertTrue(shadow.hurtServer(level, level.damageSources().magic(), 6), "magic spares the shadow");

        // A hit applies weakness and darkness.
        Villager villager = helper.spawn(EntityTypes.VILLAGER, 3, 1, 2);
        // The effects are read in the same tick as the hit, before any duration has run down; the
        // 600 ticks checked below is 30 seconds.
        helper.assertTrue(shadow.doHurtTarget(level, villager), "shadow hit");
        MobEffectInstance weakness = villager.getEffect(MobEffects.WEAKNESS);
        helper.assertTrue(weakness != null && weakness.getDuration() == 600, "weakness " + weakness);
        helper.assertTrue(villager.hasEffect(MobEffects.DARKNESS), "darkness");

        // Nearby lights: the torch and the lit candle go out, the mushroom stays.
        helper.setBlock(1, 1, 1, Blocks.TORCH);
        helper.setBlock(3, 1, 3, Blocks.CANDLE.defaultBlockState().setValue(CandleBlock.LIT, true));
        // All three blocks sit diagonally next to the shadow at (2,1,2), at the same distance, so
        // only the block type decides what happens to each.
        helper.setBlock(1, 1, 3, Blocks.BROWN_MUSHROOM);

        // Wait until the light engine has registered the roof before checking for sunlight.
        BlockPos eye = BlockPos.containing(shadow.getX(), shadow.getEyeY(), shadow.getZ());
        // thenWaitUntil re-runs the assertion each tick until canSeeSky at the eye turns false; if
        // it never does, the test times out rather than checking the lights in the open.
        helper.startSequence()
                .thenWaitUntil(() -> helper.assertFalse(
                        level.canSeeSky(eye), "the light engine has not shaded the roof yet"))
                .thenExecute(() -> {
                    helper.assertFalse(shadow.inSunlight(), "sunlight under the roof");
                    // everySecond is called three times by hand within one tick instead of being
                    // left to the entity's own ticking.
                    for (int i = 0; i < 3; i++) {
                        shadow.everySecond(level);
                    }
                    // The two lights end differently: the torch block must be gone, while the
                    // candle stays in place with LIT false.
                    helper.assertBlockNotPresent(Blocks.TORCH, 1, 1, 1);
                    helper.assertBlockProperty(new BlockPos(3, 1, 3), CandleBlock.LIT, false);
                    helper.assertBlockPresent(Blocks.BROWN_MUSHROOM, 1, 1, 3);
                })
                .thenSucceed();
    }

    private static void invisibleStalker(GameTestHelper helper) {
        InvisibleStalker stalker = helper.spawn(MobContent.INVISIBLE_STALKER.get(), 2, 1, 2);

        helper.assertTrue(stalker.isInvisible(), "stalker invisible");
        // assertFalse fails with this message only if isInvisibleTo returns true for the player.
        helper.assertFalse(stalker.isInvisibleTo(MetabolismTests.player(helper)), "stalker hidden from players");
        helper.succeed();
    }

    private static void direWolf(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        DireWolf wolf = helper.spawn(MobContent.DIRE_WOLF.get(), 2, 1, 2);
        ServerPlayer owner = MetabolismTests.player(helper);

        // Tamed: twelve hearts and wolf armour.
        wolf.tame(owner);
        // Current health must also be 24 right after tame, so taming fills the new maximum rather
        // than only raising the cap.
        helper.assertValueEqual(wolf.getMaxHealth(), 24.0F, "tamed max health");
        helper.assertValueEqual(wolf.getHealth(), 24.0F, "tamed health");
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WOLF_ARMOR));
        // The armour goes on through mobInteract with the item in the owner's main hand, the same
        // entry point as a player using the item on the mob.
        wolf.mobInteract(owner, InteractionHand.MAIN_HAND);
        helper.assertTrue(
                wolf.isWearingBodyArmor() && wolf.getBodyArmorItem().is(Items.WOLF_ARMOR),
                "wolf armour equipped");

        // In Peaceful a tamed dire wolf stays and a wild one despawns.
        DireWolf wild = helper.spawn(MobContent.DIRE_WOLF.get(), 4, 1, 2);
        MinecraftServer server = level.getServer();
        // The old difficulty is saved so the finally block restores it even if checkDespawn
        // throws, which leaves later tests on the server unaffected.
        Difficulty before = server.getWorldData().getDifficulty();
        server.setDifficulty(Difficulty.PEACEFUL, true);
        try {
            wolf.checkDespawn();
            wild.checkDespawn();
        } finally {
            server.setDifficulty(before, true);
        }
        helper.assertFalse(wolf.isRemoved(), "tamed dire wolf removed in Peaceful");
        helper.assertTrue(wild.isRemoved(), "wild dire wolf kept in Peaceful");
        // Neither breed has offspring.
        helper.assertTrue(wolf.getBreedOffspring(level, wolf) == null, "dire wolf offspring");
        helper.assertTrue(
                helper.spawn(MobContent.HELLHOUND.get(), 4, 1, 4).getBreedOffspring(level, wolf) == null,
                "hellhound offspring");
        helper.succeed();
    }

    // A bat holding a creative player as its target drops it on its next AI step.
    private static void vampireBatRetarget(GameTestHelper helper) {
        VampireBat bat = helper.spawn(MobContent.VAMPIRE_BAT.get(), 2, 2, 2);
        ServerPlayer creative = MiteGameTests.levelPlayer(helper);
        creative.snapTo(helper.absoluteVec(new Vec3(4.5, 1.0, 2.5)));

        bat.setTarget(creative);
        bat.tickCount = 20;
        // The AI step runs directly, once, with tickCount set to 20 just before and without
        // ticking the level.
        bat.customServerAiStep(helper.getLevel());

        LivingEntity target = bat.getTarget();
        // The comparison is by identity: the test passes if the target is null or any entity other
        // than this player.
        helper.assertTrue(target != creative, "bat still hunts a creative player");
        helper.succeed();
    }

    private static void hellhound(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        Hellhound hound = helper.spawn(MobContent.HELLHOUND.get(), 2, 1, 2);
        Villager target = helper.spawn(EntityTypes.VILLAGER, 4, 1, 2);

        // breathe is called directly at a villager two blocks away; the check needs only the
        // target to be burning, not hurt.
        hound.breathe(level, target);
        helper.assertTrue(target.isOnFire(), "breath ignites");
        helper.assertFalse(hound.hurtServer(level, level.damageSources().inFire(), 4), "fire hurts the hellhound");
        helper.succeed();
    }

    private static void demonSpider(GameTestHelper helper) {
        DemonSpider spider = helper.spawn(MobContent.DEMON_SPIDER.get(), 2, 1, 2);
        Villager target = helper.spawn(EntityTypes.VILLAGER, 3, 1, 2);

        // The hit poisons and slows.
        helper.assertTrue(spider.doHurtTarget(helper.getLevel(), target), "demon spider hit");
        MobEffectInstance poison = target.getEffect(MobEffects.POISON);
        MobEffectInstance slow = target.getEffect(MobEffects.SLOWNESS);
        // 480 ticks is 24 seconds; both effects are read straight after the hit, before any tick
        // lowers them.
        helper.assertTrue(poison != null && poison.getDuration() == 480, "poison " + poison);
        // Amplifier 5 is level VI, since amplifiers count from 0; 50 ticks is 2.5 seconds.
        helper.assertTrue(
                slow != null && slow.getAmplifier() == 5 && slow.getDuration() == 50, "slowness " + slow);
        helper.succeed();
    }

    // Vanilla spiders get the web-throwing goal, and a thrown web places a cobweb where it lands.
    private static void thrownWeb(GameTestHelper helper) {
        // The goal list of a freshly spawned vanilla spider is searched for a ThrowGoal inside its
        // wrappers, so the goal must already be added when the spider is created.
        Spider spider = helper.spawn(EntityTypes.SPIDER, 5, 1, 5);
        helper.assertTrue(
                spider.goalSelector.getAvailableGoals().stream()
                        .anyMatch(wrapped -> wrapped.getGoal() instanceof ThrownWeb.ThrowGoal),
                "vanilla spider throws webs");

        ThrownWeb web = MobContent.THROWN_WEB.get().create(helper.getLevel(), EntitySpawnReason.TRIGGERED);
        // The start is the middle of block (2,3,2), two blocks above the block at (2,1,2) where
        // the cobweb is expected.
        Vec3 start = helper.absoluteVec(new Vec3(2.5, 3.5, 2.5));
        web.setPos(start);
        web.shoot(0, -1, 0, 0.5F, 0.0F);
        helper.getLevel().addFreshEntity(web);
        // Thrown straight down, the web lands on the floor below the launch point.
        helper.succeedWhenBlockPresent(Blocks.COBWEB, 2, 1, 2);
    }

    // A fiery web keeps its fire through saving and loading: the loaded web ignites what it strikes.
    private static void thrownWebFierySaved(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        Villager shooter = helper.spawn(EntityTypes.VILLAGER, 1, 1, 1);
        Villager struck = helper.spawn(EntityTypes.VILLAGER, 4, 1, 4);

        TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, level.registryAccess());
        // A web built with the boolean true is saved but never added to the level; saveWithoutId
        // leaves out the type id, which load does not need because create already fixes the type.
        new ThrownWeb(level, shooter, true).saveWithoutId(output);
        ThrownWeb loaded = MobContent.THROWN_WEB.get().create(level, EntitySpawnReason.LOAD);
        loaded.load(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), output.buildResult()));

        // onHitEntity is called on the loaded web with the villager as the hit, and the web never
        // enters the level.
        loaded.onHitEntity(new EntityHitResult(struck));
        helper.assertTrue(struck.isOnFire(), "loaded fiery web ignites");
        helper.succeed();
    }
}
