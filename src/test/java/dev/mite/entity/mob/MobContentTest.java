/*
 * Tests for the mod's mobs: their game tests, their interactions, their per-tick steps, damage
 * filters, spawn rules and saved state. One test binds the vanilla block, damage and item tags the
 * mobs rely on, then runs named game tests; the others spawn mobs in a fresh Host.area(), act on
 * them directly or tick the server, and check the outcome. Tests that change state shared beyond
 * their area (the server difficulty, the connected player's XP and helmet, the overworld data) put
 * it back in finally blocks. The helpers vanillaTag, digger, drain and incoming are shared by
 * these tests.
 */
package dev.mite.entity.mob;

import static org.junit.jupiter.api.Assertions.*;

import dev.mite.Host;
import dev.mite.MiteMod;
import dev.mite.metabolism.MetabolismTests;
import dev.mite.player.ProgressionService;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.attribute.EnvironmentAttributeMap;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.dimension.DimensionType;
import org.junit.jupiter.api.Test;
import dev.mite.harvest.Pack;
import dev.mite.metabolism.MetabolismTests;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.BlockItemTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.Tags;

/** J32: mob types, attributes, spawn placements, damage filters and each mob's own rules. */
class MobContentTest {
    /** Adds blocks to a vanilla block tag, as the vanilla data pack would (the stand-in holds only the mod's data). */
    static void vanillaTag(TagKey<Block> tag, Block... blocks) {
        // Starts from the tag's current members, if it is bound, so each call adds to the tag
        // rather than replacing it.
        var members = new java.util.ArrayList<Holder<Block>>();
        BuiltInRegistries.BLOCK.get(tag).ifPresent(set -> set.forEach(members::add));
        for (Block b : blocks) members.add(BuiltInRegistries.BLOCK.wrapAsHolder(b));
        BuiltInRegistries.BLOCK.bindTag(tag, members);
    }

    /** An item that mines {@code block} at {@code speed}, else by hand. */
    static ItemStack digger(Block block, float speed) {
        // The item stays an iron shovel; only its TOOL component changes, so callers call it a
        // pickaxe or a shovel by the block it mines. Every other block falls back to speed 1, as a
        // bare hand does.
        ItemStack stack = new ItemStack(Items.IRON_SHOVEL);
        stack.set(DataComponents.TOOL, new Tool(List.of(new Tool.Rule(HolderSet.direct(BuiltInRegistries.BLOCK.wrapAsHolder(block)),
                Optional.of(speed), Optional.of(true))), 1f, 1, true));
        return stack;
    }

    @Test
    void mobsThroughTheHost() {
        // Binds the vanilla block tags the mob tests read, each with just the members used here.
        vanillaTag(BlockTags.BASE_STONE_OVERWORLD, Blocks.STONE, Blocks.DEEPSLATE);
        vanillaTag(BlockTags.LEAVES, Blocks.OAK_LEAVES);
        vanillaTag(BlockTags.LOGS, Blocks.OAK_LOG);
        // The vanilla data pack's fire tag and the wood and metal item tags an ooze dissolves (their members used here).
        var types = BuiltInRegistries.registry(Registries.DAMAGE_TYPE);
        // IS_FIRE is bound to in_fire and lava only when it is empty, so an already filled tag is
        // left as it is.
        if (!types.getTagOrEmpty(DamageTypeTags.IS_FIRE).iterator().hasNext())
            types.bindTag(DamageTypeTags.IS_FIRE, List.of(types.getOrThrow(DamageTypes.IN_FIRE), types.getOrThrow(DamageTypes.LAVA)));
        // Pack.tag binds item tags the same way: only the items an ooze is tested against.
        Pack.tag(Tags.Items.RODS_WOODEN, Items.STICK);
        Pack.tag(BlockItemTags.DOORS.item(), Items.OAK_DOOR, Items.IRON_DOOR);
        Pack.tag(ItemTags.RAILS, Items.RAIL);
        Pack.tag(ItemTags.WOODEN_FENCES, Items.OAK_FENCE);
        Pack.tag(ItemTags.BOATS, Items.OAK_BOAT);
        // Each name goes to Host.gameTest in list order, after every tag above is bound.
        for (String test : List.of("mob_attributes", "mob_deep_attributes", "mob_elite_attributes", "mob_ghoul_paralysis",
                "mob_depth_spawns", "mob_infernal_creeper", "mob_fire_elemental_pour", "mob_fire_elemental_spawn",
                "mob_cube_damage", "mob_voices", "mob_earth_elemental_rules", "mob_shadow",
                "mob_black_widow", "mob_vampire_bat_retarget", "mob_revenant_armor", "mob_phase_spider_dodge",
                "mob_wight_loot", "mob_silverfish_variants", "mob_cube_acid", "mob_wood_spider", "mob_ooze_dissolves_dropped",
                "mob_hellhound", "mob_dire_wolf"))
            Host.gameTest(test);
    }

    /** Its owner puts wolf armour on a tame dire wolf by hand; a stranger cannot, nor anything that is not wolf armour. */
    @Test
    void ownerArmoursATameDireWolf() {
        GameTestHelper h = Host.area();
        DireWolf wolf = h.spawn(MobContent.DIRE_WOLF.get(), 2, 1, 2);
        Player owner = MetabolismTests.player(h), stranger = MetabolismTests.player(h);
        wolf.tame(owner);
        ItemStack armour = new ItemStack(Items.WOLF_ARMOR);
        // Both players try an iron chestplate first, the stranger and then the owner; the armour
        // must stay off either way.
        for (Player p : List.of(stranger, owner)) {
            p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_CHESTPLATE));
            p.interactOn(wolf, InteractionHand.MAIN_HAND, wolf.position());
            assertFalse(wolf.isWearingBodyArmor(), "a chestplate put on");
        }
        // The same armour stack is handed first to the stranger and then to the owner.
        stranger.setItemInHand(InteractionHand.MAIN_HAND, armour);
        stranger.interactOn(wolf, InteractionHand.MAIN_HAND, wolf.position());
        assertFalse(wolf.isWearingBodyArmor(), "a stranger's armour put on");
        owner.setItemInHand(InteractionHand.MAIN_HAND, armour);
        owner.interactOn(wolf, InteractionHand.MAIN_HAND, wolf.position());
        assertTrue(wolf.getBodyArmorItem().is(Items.WOLF_ARMOR));
        // The owner's interaction uses up the very stack the test holds, so its emptiness shows
        // the wolf took it.
        assertTrue(armour.isEmpty(), "the armour leaves the hand");
    }

    /** The server's ticks run each mob's own step: a bone lord's aura, a hellhound's breath;
     *  a bolt added to the level strikes what is near it (it heats an earth elemental, which water then cools) and goes. */
    @Test
    void mobsStepAsTheServerTicks() {
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        h.spawn(MobContent.BONE_LORD.get(), 2, 1, 2);
        var skeleton = h.spawn(EntityTypes.SKELETON, 4, 1, 2);
        Hellhound hound = h.spawn(MobContent.HELLHOUND.get(), 10, 1, 10);
        var villager = h.spawn(EntityTypes.VILLAGER, 12, 1, 10);
        // The villager is 2 blocks from the hound, within breath range after one tick.
        hound.setTarget(villager);
        EarthElemental elemental = h.spawn(MobContent.EARTH_ELEMENTAL.get(), 30, 1, 30);
        var zombie = h.spawn(EntityTypes.ZOMBIE, 32, 1, 30);
        var far = h.spawn(EntityTypes.ZOMBIE, 40, 1, 30);
        // The bolt is created with reason EVENT and placed at the elemental's block centre before
        // it is added, so it strikes the elemental and the zombie 2 blocks away but not the one 10
        // blocks away.
        var bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
        bolt.snapTo(h.absoluteVec(new net.minecraft.world.phys.Vec3(30.5, 1, 30.5)));
        level.addFreshEntity(bolt);
        Host.tick(1);
        assertTrue(villager.isOnFire(), "breath at the target in range");
        assertTrue(bolt.isRemoved(), "the bolt goes");
        assertTrue(elemental.isHeated() && !elemental.isOnFire(), "the bolt heats the elemental");
        assertTrue(zombie.isOnFire() && !far.isOnFire(), "the bolt strikes within its reach");
        // Water is put in the elemental's own block, which is what cools it over the next ticks.
        h.setBlock(30, 1, 30, Blocks.WATER);
        // The skeleton starts at 1 health; after 20 ticks in all it should be at 2, one point
        // healed by the bone lord's aura.
        skeleton.setHealth(1);
        Host.tick(19);
        assertFalse(elemental.isHeated(), "water cools it");
        assertEquals(2, skeleton.getHealth(), 1e-6, "the aura heals");
        assertTrue(skeleton.hasEffect(MobEffects.SPEED));
    }

    /** A blob's egg used on a block spawns a blob on the clicked face, sized at spawn with its damage and XP scaled, and is
     *  taken from a survival player; a player that touches the blob is hit and slowed. */
    @Test
    void eggSpawnsSizedCubeThatHitsOnTouch() {
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        var p = MetabolismTests.player(h);
        h.setBlock(2, 0, 2, Blocks.STONE);
        // The egg is found by the blob's index in MOBS, which matches its index in EGGS; a stack
        // of 2 shows that exactly one is used.
        ItemStack egg = new ItemStack(MobContent.EGGS.get(MobContent.MOBS.indexOf(MobContent.BLOB)).get(), 2);
        p.setItemInHand(InteractionHand.MAIN_HAND, egg);
        BlockPos floor = h.absolutePos(new BlockPos(2, 0, 2));
        // The hit is on the top face of the stone floor, so the blob should appear in the block
        // above it.
        p.gameMode.useItemOn(p, level, egg, InteractionHand.MAIN_HAND,
                new BlockHitResult(net.minecraft.world.phys.Vec3.atCenterOf(floor), Direction.UP, floor, false));
        assertEquals(1, egg.getCount(), "the egg is used up");
        // Searches only the one-block box above the clicked block.
        var blobs = level.getEntitiesOfClass(GelatinousCube.class, new AABB(floor.above()), e -> true);
        assertEquals(1, blobs.size(), "a blob on the clicked face");
        GelatinousCube blob = blobs.get(0);
        assertEquals(EntitySpawnReason.SPAWN_ITEM_USE, blob.getSpawnType());
        // Size must be 1, 2 or 4; damage is 2 per size and XP 3 per size, so a size-4 blob hits
        // for 8 and gives 12 XP.
        assertTrue(List.of(1, 2, 4).contains(blob.getSize()), "size " + blob.getSize());
        assertEquals(2f * blob.getSize(), blob.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        assertEquals(3 * blob.getSize(), blob.getExperienceReward(level, null));
        blob.setSize(2, true); // a hit the player outlives
        blob.setPersistenceRequired(); // kept, far as it is from the logged-in player
        // The player is moved onto the blob and added to the level, so the next tick finds them
        // touching.
        p.snapTo(blob.position());
        level.addFreshEntity(p);
        try {
            Host.tick(1);
        } finally {
            p.discard();
        }
        assertTrue(p.getHealth() < p.getMaxHealth() && p.hasEffect(MobEffects.SLOWNESS), "the touch hits and slows");
    }

    /** Where monsters burn (the overworld's vanilla data, bound here), the server's ticks kill a shadow in the noon sun;
     *  one under a roof lives. */
    @Test
    void shadowDiesInTheSun() {
        GameTestHelper h = Host.area();
        Shadow sunlit = h.spawn(MobContent.SHADOW.get(), 2, 1, 2), roofed = h.spawn(MobContent.SHADOW.get(), 6, 1, 6);
        // Stone two blocks above the second shadow roofs it from the sun.
        h.setBlock(6, 3, 6, Blocks.STONE);
        // The overworld's attributes are rebuilt with MONSTERS_BURN set and its timelines left as
        // they are, and 20 ticks run under that data.
        Host.withOverworldData(type -> EnvironmentAttributeMap.builder().putAll(type.attributes())
                .set(EnvironmentAttributes.MONSTERS_BURN, true).build(), DimensionType::timelines, () -> Host.tick(20));
        assertTrue(sunlit.isDeadOrDying(), "the sun kills");
        assertFalse(roofed.isDeadOrDying(), "the roof shades");
    }

    /** On Peaceful the server's tick takes monsters not allowed there: a wild dire wolf goes, a tame one and a cow stay. */
    /** On the path it walks, a phase spider blinks four nodes on as the server ticks, and walks on from there. */
    @Test
    void aPhaseSpiderWalksOnFromWhereItBlinked() {
        GameTestHelper h = Host.area();
        // A 10 by 4 stone floor keeps the whole path on solid ground.
        for (int x = 0; x <= 9; x++) for (int z = 0; z <= 3; z++) h.setBlock(x, 0, z, Blocks.STONE);
        PhaseSpider spider = h.spawn(MobContent.PHASE_SPIDER.get(), 1, 1, 1);
        List<BlockPos> nodes = new ArrayList<>();
        for (int x = 1; x <= 8; x++) nodes.add(h.absolutePos(new BlockPos(x, 1, 1)));
        // The path ends at its last node and is marked as reaching its target.
        var path = new net.minecraft.world.level.pathfinder.Path(nodes, nodes.getLast(), true);
        spider.getNavigation().moveTo(path, 1.0);
        // Exactly PHASE_INTERVAL ticks, so one blink happens.
        Host.tick(PhaseSpider.PHASE_INTERVAL);
        // The navigation must still hold this same Path object, with its next index moved on by
        // PHASE_NODES, so the blink advances along the path instead of replacing it.
        assertSame(path, spider.getNavigation().getPath(), "the path was dropped");
        assertEquals(PhaseSpider.PHASE_NODES, path.getNextNodeIndex());
    }

    @Test
    void peacefulTakesWildMonsters() {
        GameTestHelper h = Host.area();
        DireWolf tame = h.spawn(MobContent.DIRE_WOLF.get(), 2, 1, 2);
        tame.tame(MetabolismTests.player(h));
        DireWolf wild = h.spawn(MobContent.DIRE_WOLF.get(), 4, 1, 2);
        var cow = h.spawn(EntityTypes.COW, 6, 1, 2);
        // The current difficulty is saved and set back in finally, so no later test runs on
        // Peaceful.
        Difficulty before = Host.server().getWorldData().getDifficulty();
        Host.server().setDifficulty(Difficulty.PEACEFUL, true);
        try {
            Host.tick(1);
        } finally {
            Host.server().setDifficulty(before, true);
        }
        assertTrue(wild.isRemoved());
        assertFalse(tame.isRemoved() || cow.isRemoved());
    }

    /** A cube's box grows with its size: two blocks off, only a size-4 ooze's touch reaches and corrodes the held sword. */
    @Test
    void aBiggerCubeTouchesFurther() {
        GameTestHelper h = Host.area();
        GelatinousCube ooze = h.spawn(MobContent.OOZE.get(), 1, 1, 1);
        // The ooze stands at x 1.5 and the zombie at x 3.5, two blocks apart.
        var zombie = h.spawn(EntityTypes.ZOMBIE, 3.5, 1, 1.5);
        zombie.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        // dealDamage is called directly, without ticks; a damage value of 0 on the sword means
        // nothing corroded it.
        ooze.dealDamage(zombie);
        assertEquals(0, zombie.getMainHandItem().getDamageValue(), "out of a size-1 cube's reach");
        // At size 4 the same call reaches the zombie and damages the sword.
        ooze.setSize(4, true);
        ooze.dealDamage(zombie);
        assertTrue(zombie.getMainHandItem().getDamageValue() > 0);
    }

    @Test
    void clayGolemAndEarthElemental() {
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        ClayGolem golem = (ClayGolem) h.spawn(MobContent.CLAY_GOLEM.get(), 2, 1, 2);
        Player p = h.makeMockPlayer(GameType.SURVIVAL);
        // digger(STONE, 8) serves as the pickaxe, digger(CLAY, 6) as the shovel.
        p.setItemSlot(EquipmentSlot.MAINHAND, digger(Blocks.STONE, 8f)); // a pickaxe
        float health = golem.getHealth();
        // Fails only if hurtServer returns true and the health also drops, so a refused hit or an
        // unchanged health passes.
        assertFalse(golem.hurtServer(level, level.damageSources().playerAttack(p), 4) && golem.getHealth() < health, "pickaxe hurts clay");
        p.setItemSlot(EquipmentSlot.MAINHAND, digger(Blocks.CLAY, 6f)); // a shovel
        golem.hurtServer(level, level.damageSources().playerAttack(p), 4);
        // The expected health is the 4 damage after the golem's own armour, worked out with the
        // vanilla CombatRules and no toughness.
        float afterArmor = CombatRules.getDamageAfterAbsorb(golem, 4, level.damageSources().playerAttack(p), golem.getArmorValue(), 0f);
        assertEquals(health - afterArmor, golem.getHealth(), 1e-6, "shovel hurts clay");
        // The player now holds the clay shovel; hurtBy refuses it against stone, refuses fire with
        // no weapon, and accepts an iron golem's attack.
        assertFalse(EarthElemental.hurtBy(level.damageSources().playerAttack(p), Blocks.STONE.defaultBlockState()));
        assertFalse(EarthElemental.hurtBy(level.damageSources().inFire(), Blocks.STONE.defaultBlockState()), "no weapon");
        assertTrue(EarthElemental.hurtBy(level.damageSources().mobAttack(h.spawn(EntityTypes.IRON_GOLEM, 5, 1, 5)),
                Blocks.STONE.defaultBlockState()), "iron golem");
        // Spawning needs clay within two blocks.
        h.setBlock(6, 1, 6, Blocks.CLAY);
        h.setBlock(4, 0, 6, Blocks.STONE);
        h.setBlock(3, 0, 6, Blocks.STONE);
        assertTrue(ClayGolem.checkSpawnRules(MobContent.CLAY_GOLEM.get(), level, EntitySpawnReason.TRIAL_SPAWNER,
                h.absolutePos(new BlockPos(4, 1, 6)), RandomSource.create()), "beside clay");
        assertFalse(ClayGolem.checkSpawnRules(MobContent.CLAY_GOLEM.get(), level, EntitySpawnReason.TRIAL_SPAWNER,
                h.absolutePos(new BlockPos(3, 1, 6)), RandomSource.create()), "three blocks from clay");
    }

    @Test
    void aHeatedEarthElementalIsStillHeatedAfterARestart() throws Exception {
        // Both Host.onWorld calls use the same directory, so the second one loads what the first
        // saved.
        Path world = Files.createTempDirectory("elemental");
        // The elemental is spawned 2 blocks east of the player and heated before the world is
        // saved.
        Host.onWorld(world, p -> MobContent.EARTH_ELEMENTAL.get().spawn(Host.level(), p.blockPosition().offset(2, 0, 0), EntitySpawnReason.COMMAND).setHeated(true));
        Host.onWorld(world, p -> {
            Host.tick(1);
            // Exactly one elemental, still heated after a tick, shows the heated state is written
            // and read back.
            var elementals = Host.level().getEntities(MobContent.EARTH_ELEMENTAL.get(), e -> true);
            assertEquals(1, elementals.size(), "the elemental is kept");
            assertTrue(elementals.get(0).isHeated());
        });
    }

    @Test
    void deepNaturalCreepersTurnInfernal() {
        ServerLevel level = Host.level();
        int replaced = 0;
        for (int i = 0; i < 200; i++) {
            // NATURAL creepers go to y -60 on even rounds and to y 100 otherwise, and SPAWNER
            // creepers always go to y 100, so there are 100 deep natural attempts.
            for (var reason : new EntitySpawnReason[]{EntitySpawnReason.NATURAL, EntitySpawnReason.SPAWNER}) {
                int y = reason == EntitySpawnReason.NATURAL && i % 2 == 0 ? -60 : 100;
                var creeper = EntityTypes.CREEPER.spawn(level, new BlockPos(0, y, 0), reason);
                // A spawned creeper is removed at once so it does not pile up; a null result
                // counts as a replacement.
                if (creeper != null) creeper.discard();
                else {
                    assertTrue(reason == EntitySpawnReason.NATURAL && y < 0, reason + " creeper replaced at y " + y);
                    replaced++;
                }
            }
        }
        // Between 11 and 89 of the 100 deep attempts must be replaced, neither none nor all.
        assertTrue(replaced > 10 && replaced < 90, "deep creepers replaced: " + replaced + " / 100");
        // Searches the block at (0, -60, 0) inflated by 2, where every replacement was placed.
        var infernals = level.getEntitiesOfClass(InfernalCreeper.class, new AABB(new BlockPos(0, -60, 0)).inflate(2), e -> true);
        assertEquals(replaced, infernals.size(), "an infernal creeper in each one's place");
        assertEquals(6, infernals.get(0).explosionRadius);
    }

    @Test
    void immaterialFilterAndWightDrain() {
        GameTestHelper h = Host.area();
        ServerLevel level = h.getLevel();
        var shadow = h.spawn(MobContent.SHADOW.get(), 2, 1, 2);
        Player p = h.makeMockPlayer(GameType.SURVIVAL);
        p.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        // incoming here returns only whether a 4-point hit is cancelled: an iron sword is stopped,
        // magic is not.
        assertTrue(incoming(shadow, level.damageSources().playerAttack(p)), "iron sword stopped");
        assertFalse(incoming(shadow, level.damageSources().magic()), "magic gets through");
        p.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(BuiltInRegistries.ITEM.getValue(MiteMod.id("silver_sword"))));
        assertFalse(incoming(shadow, level.damageSources().playerAttack(p)), "silver gets through");
        var cow = h.spawn(EntityTypes.COW, 4, 1, 4);
        p.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        assertFalse(incoming(cow, level.damageSources().playerAttack(p)), "a cow is not immaterial");

        // Levels 0 and 1 both drain 20, level 4 drains 50.
        assertEquals(20, Wight.drainAmount(0));
        assertEquals(20, Wight.drainAmount(1));
        assertEquals(50, Wight.drainAmount(4));
        // Saves this player's XP, then clears the helmet and restores the XP in finally, since the
        // same player is used elsewhere.
        Player host = Host.player(); // a connected player holds XP
        int saved = ProgressionService.xp(host);
        try {
            drain(host);
        } finally {
            host.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
            ProgressionService.setXp(host, saved);
        }
    }

    static void drain(Player p) {
        // Starts from 500 XP so a drain has something to take.
        ProgressionService.setXp(p, 500);
        int before = ProgressionService.xp(p);
        assertTrue(Wight.drainXp(p));
        assertTrue(ProgressionService.xp(p) < before, "xp drained");
        before = ProgressionService.xp(p);
        p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(BuiltInRegistries.ITEM.getValue(MiteMod.id("silver_helmet"))));
        assertTrue(Wight.wearsSilver(p));
        // With a silver helmet on, drainXp returns false and the XP stays as it was.
        assertFalse(Wight.drainXp(p), "silver turns the drain aside");
        assertEquals(before, ProgressionService.xp(p));
    }

    /**
     * Posts a LivingIncomingDamageEvent for a fixed 4 damage and reports only whether a handler
     * cancelled it.
     */
    static boolean incoming(net.minecraft.world.entity.LivingEntity target, DamageSource source) {
        var e = new LivingIncomingDamageEvent(target, new DamageContainer(source, 4));
        NeoForge.EVENT_BUS.post(e);
        return e.isCanceled();
    }
}
