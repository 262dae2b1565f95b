/*
 * Registers two advancement criterion triggers under the "hardscrabble" namespace through a
 * deferred register that must be attached to the mod event bus before its holders resolve. Game
 * code calls trigger on the crafted-item or event trigger with a player and a value, and each
 * trigger tests that value against the instances that player is listening for. The static of
 * helpers build criteria with no player condition for advancement definitions, and each instance
 * record has a codec that reads an optional "player" condition plus its own field.
 */
package dev.mite.progression;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.advancements.predicates.ItemPredicate;
import net.minecraft.advancements.triggers.Criterion;
import net.minecraft.advancements.triggers.CriterionTrigger;
import net.minecraft.advancements.triggers.SimpleCriterionTrigger;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Two simple custom criterion triggers:
 * <ul>
 *   <li>{@link Crafted} — fires when a player crafts an item matching a predicate.</li>
 *   <li>{@link Event} — fires on named milestones reported from code.</li>
 * </ul>
 */
public final class MiteTriggers {
    private MiteTriggers() {}

    private static final DeferredRegister<CriterionTrigger<?>> TRIGGERS =
            DeferredRegister.create(Registries.TRIGGER_TYPE, "hardscrabble");

    public static final DeferredHolder<CriterionTrigger<?>, Crafted> CRAFTED =
            TRIGGERS.register("crafted_item", Crafted::new);
    public static final DeferredHolder<CriterionTrigger<?>, Event> EVENT =
            TRIGGERS.register("event", Event::new);

    /**
     * Hooks the deferred register onto the mod bus; CRAFTED.get() and EVENT.get(), which the of
     * helpers call, can only return a trigger once this has run and the registry event has fired.
     */
    static void register(IEventBus modBus) {
        TRIGGERS.register(modBus);
    }

    /** Fires when a player crafts an item matching the predicate. */
    public static final class Crafted extends SimpleCriterionTrigger<Crafted.Instance> {
        @Override
        public Codec<Instance> codec() {
            return Instance.CODEC;
        }

        public void trigger(ServerPlayer player, ItemStack crafted) {
            // Only instances whose item predicate accepts the crafted stack are awarded; the base
            // trigger checks the optional player condition.
            this.trigger(player, i -> i.item().test(crafted));
        }

        public record Instance(Optional<Holder<LootItemCondition>> player, ItemPredicate item)
                implements SimpleCriterionTrigger.SimpleInstance {
            /**
             * "player" may be absent and then decodes to Optional.empty, while "item" is required,
             * so an entry without it fails to decode.
             */
            static final Codec<Instance> CODEC = RecordCodecBuilder.create(i -> i.group(
                    LootItemCondition.CODEC.optionalFieldOf("player").forGetter(Instance::player),
                    ItemPredicate.CODEC.fieldOf("item").forGetter(Instance::item)
            ).apply(i, Instance::new));
        }

        /** Criterion without a player condition, matching crafts of {@code item}. */
        public static Criterion<Instance> of(ItemPredicate item) {
            return CRAFTED.get().createCriterion(new Instance(Optional.empty(), item));
        }
    }

    /** Fires when the player reaches a named milestone. */
    public static final class Event extends SimpleCriterionTrigger<Event.Instance> {
        @Override
        public Codec<Instance> codec() {
            return Instance.CODEC;
        }

        public void trigger(ServerPlayer player, String event) {
            // Exact, case-sensitive match: an instance with event "first_forge" fires only for
            // trigger(player, "first_forge").
            this.trigger(player, i -> i.event().equals(event));
        }

        public record Instance(Optional<Holder<LootItemCondition>> player, String event)
                implements SimpleCriterionTrigger.SimpleInstance {
            static final Codec<Instance> CODEC = RecordCodecBuilder.create(i -> i.group(
                    LootItemCondition.CODEC.optionalFieldOf("player").forGetter(Instance::player),
                    Codec.STRING.fieldOf("event").forGetter(Instance::event)
            ).apply(i, Instance::new));
        }

        /**
         * Like Crafted.of, this builds a criterion with no player condition, here matching one
         * named event.
         */
        public static Criterion<Instance> of(String event) {
            return EVENT.get().createCriterion(new Instance(Optional.empty(), event));
        }
    }
}
