// Stand-in for Minecraft's Advancement: parent id, display, criteria by name and requirements; the builder saves it.
package net.minecraft.advancements;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.triggers.Criterion;
import net.minecraft.core.Registry;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Unlike Minecraft's Advancement, this record holds no rewards, no telemetry flag and no name.
 */
public record Advancement(Optional<Identifier> parent, Optional<DisplayInfo> display,
        Map<String, Criterion<?>> criteria, AdvancementRequirements requirements) {
    public static final ResourceKey<Registry<Advancement>> REGISTRY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("advancement"));

    public static class Builder {
        private Optional<Identifier> parent = Optional.empty();
        private Optional<DisplayInfo> display = Optional.empty();
        private final Map<String, Criterion<?>> criteria = new LinkedHashMap<>();
        private Optional<AdvancementRequirements> requirements = Optional.empty();

        public static Builder advancement() { return new Builder(); }

        public Builder parent(AdvancementHolder parent) {
            this.parent = Optional.of(parent.id());
            return this;
        }

        public Builder display(ItemLike icon, Component title, Component description, AdvancementType type,
                boolean showToast, boolean announceChat, boolean hidden) {
            display = Optional.of(new DisplayInfo(new ItemStack(icon), title, description, Optional.empty(), type,
                    showToast, announceChat, hidden));
            return this;
        }

        public Builder rootDisplay(ItemLike icon, Component title, Component description, Identifier background,
                AdvancementType type, boolean showToast, boolean announceChat, boolean hidden) {
            display = Optional.of(new DisplayInfo(new ItemStack(icon), title, description, Optional.of(background), type,
                    showToast, announceChat, hidden));
            return this;
        }

        public Builder addCriterion(String name, Criterion<?> criterion) {
            // A name added twice replaces the earlier criterion in this stub, where Minecraft's
            // builder throws IllegalArgumentException for a duplicate criterion.
            criteria.put(name, criterion);
            return this;
        }

        /** The strategy groups the criteria added so far; without one, every criterion is needed. */
        public Builder requirements(AdvancementRequirements.Strategy strategy) {
            this.requirements = Optional.of(strategy.create(criteria.keySet()));
            return this;
        }

        public Advancement build() {
            return new Advancement(parent, display, java.util.Collections.unmodifiableMap(new LinkedHashMap<>(criteria)),
                    requirements.orElseGet(() -> AdvancementRequirements.Strategy.AND.create(criteria.keySet())));
        }

        public AdvancementHolder build(Identifier id) {
            return new AdvancementHolder(id, build());
        }

        public AdvancementHolder save(BootstrapContext<Advancement> output, String id) {
            AdvancementHolder holder = build(Identifier.parse(id));
            output.register(ResourceKey.create(REGISTRY, holder.id()), holder.value());
            return holder;
        }
    }
}
