// Stand-in for Minecraft's SpawnPlacements: each entity type's placement type, heightmap and spawn predicate.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

public final class SpawnPlacements {
    private SpawnPlacements() {}
    private record Data(SpawnPlacementType placement, Heightmap.Types heightmap, SpawnPredicate<?> predicate) {}
    private static final Map<EntityType<?>, Data> DATA = new HashMap<>();

    public static <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placement, Heightmap.Types heightmap, SpawnPredicate<T> predicate) {
        Data old = DATA.get(type);
        // A second registration replaces the predicate and keeps the old placement or heightmap
        // when the new one is null, unlike vanilla, which throws on a duplicate type.
        DATA.put(type, new Data(placement != null ? placement : old != null ? old.placement : SpawnPlacementTypes.NO_RESTRICTIONS,
                heightmap != null ? heightmap : old != null ? old.heightmap : Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, predicate));
    }
    private static SpawnPlacementType getPlacementType(EntityType<?> type) { Data d = DATA.get(type); return d == null ? SpawnPlacementTypes.NO_RESTRICTIONS : d.placement; }
    public static boolean isSpawnPositionOk(EntityType<?> type, LevelReader level, BlockPos pos) { return getPlacementType(type).isSpawnPositionOk(level, pos, type); }
    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean checkSpawnRules(EntityType<T> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        Data d = DATA.get(type);
        boolean result = d == null || ((SpawnPredicate<T>) d.predicate).test(type, level, reason, pos, random);
        var check = new net.neoforged.neoforge.event.entity.living.MobSpawnEvent.SpawnPlacementCheck(type, level, reason, pos, random, result);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(check);
        return check.getResult() == net.neoforged.neoforge.event.entity.living.MobSpawnEvent.SpawnPlacementCheck.Result.DEFAULT
                ? result : check.getResult() == net.neoforged.neoforge.event.entity.living.MobSpawnEvent.SpawnPlacementCheck.Result.SUCCEED;
    }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<? extends T> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random);
    }
}
