package dev.mite.entity.mob;

import static org.junit.jupiter.api.Assertions.*;

import dev.mite.Host;
import dev.mite.MiteMod;
import dev.mite.player.ProgressionService;
import java.nio.file.Files;
import java.nio.file.Path;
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
import org.junit.jupiter.api.Test;

/** J32: mob types, attributes, spawn placements, damage filters and each mob's own rules. */
class MobContentTest {
    /** Adds blocks to a vanilla block tag, as the vanilla data pack would (the stand-in holds only the mod's data). */
    static void vanillaTag(TagKey<Block> tag, Block... blocks) {
        var members = new java.util.ArrayList<Holder<Block>>();
        BuiltInRegistries.BLOCK.get(tag).ifPresent(set -> set.forEach(members::add));
        for (Block b : blocks) members.add(BuiltInRegistries.BLOCK.wrapAsHolder(b));
        BuiltInRegistries.BLOCK.bindTag(tag, members);
    }

    /** An item that mines {@code block} at {@code speed}, else by hand. */
    static ItemStack digger(Block block, float speed) {
        ItemStack stack = new ItemStack(Items.IRON_SHOVEL);
        stack.set(DataComponents.TOOL, new Tool(List.of(new Tool.Rule(HolderSet.direct(BuiltInRegistries.BLOCK.wrapAsHolder(block)),
                Optional.of(speed), Optional.of(true))), 1f, 1, true));
        return stack;
    }

    @Test
    void mobsThroughTheHost() {
        vanillaTag(BlockTags.BASE_STONE_OVERWORLD, Blocks.STONE, Blocks.DEEPSLATE);
        for (String test : List.of("mob_attributes", "mob_deep_attributes", "mob_elite_attributes", "mob_ghoul_paralysis",
                "mob_depth_spawns", "mob_infernal_creeper", "mob_fire_elemental_pour", "mob_fire_elemental_spawn",
                "mob_cube_damage", "mob_voices", "mob_earth_elemental_rules", "mob_shadow",
                "mob_black_widow", "mob_vampire_bat_retarget", "mob_revenant_armor", "mob_phase_spider_dodge",
                "mob_wight_loot", "mob_silverfish_variants", "mob_cube_acid"))
            Host.gameTest(test);
    }

    /** A cube's box grows with its size: two blocks off, only a size-4 ooze's touch reaches and corrodes the held sword. */
    @Test
    void aBiggerCubeTouchesFurther() {
        GameTestHelper h = Host.area();
        GelatinousCube ooze = h.spawn(MobContent.OOZE.get(), 1, 1, 1);
        var zombie = h.spawn(EntityTypes.ZOMBIE, 3.5, 1, 1.5);
        zombie.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        ooze.dealDamage(zombie);
        assertEquals(0, zombie.getMainHandItem().getDamageValue(), "out of a size-1 cube's reach");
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
        p.setItemSlot(EquipmentSlot.MAINHAND, digger(Blocks.STONE, 8f)); // a pickaxe
        float health = golem.getHealth();
        assertFalse(golem.hurtServer(level, level.damageSources().playerAttack(p), 4) && golem.getHealth() < health, "pickaxe hurts clay");
        p.setItemSlot(EquipmentSlot.MAINHAND, digger(Blocks.CLAY, 6f)); // a shovel
        golem.hurtServer(level, level.damageSources().playerAttack(p), 4);
        float afterArmor = CombatRules.getDamageAfterAbsorb(golem, 4, level.damageSources().playerAttack(p), golem.getArmorValue(), 0f);
        assertEquals(health - afterArmor, golem.getHealth(), 1e-6, "shovel hurts clay");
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
        Path world = Files.createTempDirectory("elemental");
        Host.onWorld(world, p -> MobContent.EARTH_ELEMENTAL.get().spawn(Host.level(), p.blockPosition().offset(2, 0, 0), EntitySpawnReason.COMMAND).setHeated(true));
        Host.onWorld(world, p -> {
            Host.tick(1);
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
            for (var reason : new EntitySpawnReason[]{EntitySpawnReason.NATURAL, EntitySpawnReason.SPAWNER}) {
                int y = reason == EntitySpawnReason.NATURAL && i % 2 == 0 ? -60 : 100;
                var creeper = EntityTypes.CREEPER.spawn(level, new BlockPos(0, y, 0), reason);
                if (creeper != null) creeper.discard();
                else {
                    assertTrue(reason == EntitySpawnReason.NATURAL && y < 0, reason + " creeper replaced at y " + y);
                    replaced++;
                }
            }
        }
        assertTrue(replaced > 10 && replaced < 90, "deep creepers replaced: " + replaced + " / 100");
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
        assertTrue(incoming(shadow, level.damageSources().playerAttack(p)), "iron sword stopped");
        assertFalse(incoming(shadow, level.damageSources().magic()), "magic gets through");
        p.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(BuiltInRegistries.ITEM.getValue(MiteMod.id("silver_sword"))));
        assertFalse(incoming(shadow, level.damageSources().playerAttack(p)), "silver gets through");
        var cow = h.spawn(EntityTypes.COW, 4, 1, 4);
        p.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        assertFalse(incoming(cow, level.damageSources().playerAttack(p)), "a cow is not immaterial");

        assertEquals(20, Wight.drainAmount(0));
        assertEquals(20, Wight.drainAmount(1));
        assertEquals(50, Wight.drainAmount(4));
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
        ProgressionService.setXp(p, 500);
        int before = ProgressionService.xp(p);
        assertTrue(Wight.drainXp(p));
        assertTrue(ProgressionService.xp(p) < before, "xp drained");
        before = ProgressionService.xp(p);
        p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(BuiltInRegistries.ITEM.getValue(MiteMod.id("silver_helmet"))));
        assertTrue(Wight.wearsSilver(p));
        assertFalse(Wight.drainXp(p), "silver turns the drain aside");
        assertEquals(before, ProgressionService.xp(p));
    }

    static boolean incoming(net.minecraft.world.entity.LivingEntity target, DamageSource source) {
        var e = new LivingIncomingDamageEvent(target, new DamageContainer(source, 4));
        NeoForge.EVENT_BUS.post(e);
        return e.isCanceled();
    }
}
