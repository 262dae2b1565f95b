// Stand-in for Minecraft's SimpleCriterionTrigger: keeps the instances made from it and records every trigger call per player.
package net.minecraft.advancements.triggers;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    public final List<T> instances = new ArrayList<>();
    public final List<Fired<T>> fired = new ArrayList<>();

    @Override
    public Criterion<T> createCriterion(T instance) {
        instances.add(instance);
        return new Criterion<>(this, instance);
    }

    @SuppressWarnings("unchecked")
    protected void trigger(ServerPlayer player, Predicate<T> test) {
        fired.add(new Fired<>(player, test, instances.stream().filter(test).toList()));
        MinecraftServer server = player.level().getServer();
        if (server == null) return;
        // Scans all loaded advancements and ignores player conditions; Minecraft checks only the
        // listeners registered by the player's advancement progress.
        for (AdvancementHolder holder : List.copyOf(server.getAdvancements().getAllAdvancements())) {
            holder.value().criteria().forEach((name, criterion) -> {
                if (criterion.trigger() == this && test.test((T) criterion.triggerInstance())) {
                    player.getAdvancements().award(holder, name);
                }
            });
        }
    }

    public List<Fired<T>> firedFor(ServerPlayer player) {
        return fired.stream().filter(f -> f.player() == player).toList();
    }

    public record Fired<T>(ServerPlayer player, Predicate<T> test, List<T> matched) {
        public boolean matches(T instance) { return test.test(instance); }
    }

    public interface SimpleInstance extends CriterionTriggerInstance {
        Optional<Holder<LootItemCondition>> player();
    }
}
