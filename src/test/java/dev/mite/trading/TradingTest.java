/*
 * Tests the wandering-trader spawn gate and the NO_VILLAGERS template processor. The gate is
 * tested by actually spawning mobs and seeing whether one comes back. The village-lock config, the
 * trader config and the unlock progress are saved first and restored in finally.
 * VillageLock.refresh is called after each village-lock change; WANDERING_TRADER is changed with
 * no refresh, so that setting acts on the next spawn by itself.
 */
package dev.mite.trading;

import static org.junit.jupiter.api.Assertions.*;

import dev.mite.Host;
import dev.mite.config.MiteConfig;
import dev.mite.worldgen.village.VillageLock;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** J30: the wandering-trader spawn gate and the NO_VILLAGERS template processor. */
class TradingTest {
    /**
     * One level is taken when the class loads and shared by every test in it.
     */
    private static final ServerLevel LEVEL = Host.level();

    @Test
    void ownGameTests() {
        for (String t : List.of("config_wandering_trader", "trading_drowned_copper_nugget", "trading_golem_and_barter_loot",
                "trading_novice_no_iron", "trading_registry_audit",
                "trading_wandering_trader", "trading_no_restock_no_xp", "trading_igloo_no_villagers"))
            Host.gameTest(t);
    }

    /** Whether the host's spawn for the reason is called off; a spawned mob is removed again. */
    private static boolean cancelled(EntityType<? extends Mob> type, EntitySpawnReason reason) {
        // A null mob means the spawn was refused.
        Mob mob = type.spawn(LEVEL, new BlockPos(0, 64, 0), reason);
        // A mob that did spawn is discarded at once, so repeated checks do not fill the level.
        if (mob != null) mob.discard();
        return mob == null;
    }

    @Test
    void wanderingTraderGatedByConfigAndVillageLock() {
        var progress = VillageLock.progress(Host.server());
        // The three values the test changes are saved here and written back in the finally block.
        boolean unlocked = progress.villagesUnlocked, lock = MiteConfig.VILLAGE_LOCK.get(), trader = MiteConfig.WANDERING_TRADER.get();
        try {
            MiteConfig.VILLAGE_LOCK.set(true);
            // Forcing the unlock progress to false is needed for the lock to close villages at
            // all.
            progress.villagesUnlocked = false;
            VillageLock.refresh(Host.server());
            assertTrue(cancelled(EntityTypes.WANDERING_TRADER, EntitySpawnReason.EVENT), "villages locked");
            // A spawn made by a command goes through even while villages are locked.
            assertFalse(cancelled(EntityTypes.WANDERING_TRADER, EntitySpawnReason.COMMAND), "commands are never blocked");
            // Ordinary villagers are not affected; only wandering traders are gated.
            assertFalse(cancelled(EntityTypes.VILLAGER, EntitySpawnReason.EVENT), "only wandering traders");

            MiteConfig.VILLAGE_LOCK.set(false);
            VillageLock.refresh(Host.server());
            assertFalse(cancelled(EntityTypes.WANDERING_TRADER, EntitySpawnReason.EVENT), "villages open");
            MiteConfig.WANDERING_TRADER.set(false);
            assertTrue(cancelled(EntityTypes.WANDERING_TRADER, EntitySpawnReason.EVENT), "wandering_trader=false");
        } finally {
            progress.villagesUnlocked = unlocked;
            MiteConfig.VILLAGE_LOCK.set(lock);
            MiteConfig.WANDERING_TRADER.set(trader);
            VillageLock.refresh(Host.server());
        }
    }

    @Test
    void noVillagersDropsVillagersFromATemplate() {
        // Each case pairs an entity id with whether the processor should keep it. Only the
        // namespaced villager and zombie villager ids are dropped; the bare "villager" id and an
        // entry with no id at all are kept.
        for (var c : List.of(new Object[] {"minecraft:villager", false}, new Object[] {"minecraft:zombie_villager", false},
                new Object[] {"minecraft:armor_stand", true}, new Object[] {"villager", true}, new Object[] {null, true})) {
            CompoundTag nbt = new CompoundTag();
            if (c[0] != null) nbt.putString("id", (String) c[0]);
            var info = new StructureTemplate.StructureEntityInfo(Vec3.ZERO, BlockPos.ZERO, nbt);
            // Keeping an entity means returning the same info object, and the test checks exactly
            // that identity.
            var out = Trading.NO_VILLAGERS.processEntity(LEVEL, BlockPos.ZERO, info, info, new StructurePlaceSettings(), null);
            assertEquals((boolean) c[1], out == info, c[0] + " kept");
        }
    }
}
