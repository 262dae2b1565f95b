// Stand-in for Minecraft's EntityGetter: finds entities and players in a level by box, class and filter.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import org.jspecify.annotations.Nullable;

public interface EntityGetter {
    List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter);
    <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter);
    List<? extends Player> players();

    default List<Entity> getEntities(@Nullable Entity except, AABB box) { return getEntities(except, box, e -> true); }
    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return getEntities(EntityTypeTest.forClass(type), box, filter);
    }
    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }
    default @Nullable Player getNearestPlayer(double x, double y, double z, double distance, @Nullable Predicate<Entity> filter) {
        Player best = null;
        double bestSq = -1;
        for (Player p : players()) {
            if (filter != null && !filter.test(p)) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((distance < 0 || d < distance * distance) && (bestSq < 0 || d < bestSq)) { bestSq = d; best = p; }
        }
        return best;
    }
    default @Nullable Player getNearestPlayer(Entity entity, double distance) { return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), distance, null); }
    default @Nullable Player getNearestPlayer(double x, double y, double z, double distance, boolean creativeToo) {
        // With true, every player counts here, spectators included; in Minecraft, true skips
        // creative and spectator players and false still skips spectators.
        return getNearestPlayer(x, y, z, distance, creativeToo ? null : p -> !p.isSpectator() && !((Player) p).isCreative());
    }
    default @Nullable Player getNearestPlayer(net.minecraft.world.entity.ai.targeting.TargetingConditions conditions, LivingEntity source) {
        return getNearestPlayer(source.getX(), source.getY(), source.getZ(), -1.0, (Predicate<Entity>) e -> conditions.test(serverLevel(), source, (Player) e));
    }
    default <T extends LivingEntity> @Nullable T getNearestEntity(Class<? extends T> type, net.minecraft.world.entity.ai.targeting.TargetingConditions conditions,
                                                                @Nullable LivingEntity source, double x, double y, double z, AABB box) {
        T best = null;
        double bestSq = -1;
        for (T e : getEntitiesOfClass(type, box, e -> conditions.test(serverLevel(), source, e))) {
            double d = e.distanceToSqr(x, y, z);
            if (bestSq < 0 || d < bestSq) { bestSq = d; best = e; }
        }
        return best;
    }
    private net.minecraft.server.level.@Nullable ServerLevel serverLevel() { return this instanceof net.minecraft.server.level.ServerLevel level ? level : null; }
}
