// Stand-in for NeoForge's GatherDataRegistryEntriesEvent: collects recipe, loot, advancement and registry-entry sources per set of namespaces.
package net.neoforged.neoforge.data.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.Registry;
import net.minecraft.data.advancements.AdvancementSubProvider;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Recipe;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class GatherDataRegistryEntriesEvent extends Event implements IModBusEvent {
    @FunctionalInterface
    public interface RecipeFactory {
        RecipeProvider create(BootstrapContext<Recipe<?>> recipes, BootstrapContext<Advancement> advancements);
    }

    @FunctionalInterface
    public interface Bootstrap<T> {
        void run(BootstrapContext<T> context);
    }

    public record RegistryEntries<T>(ResourceKey<? extends Registry<T>> registry, Bootstrap<T> bootstrap) {}

    public static class Gatherer {
        private final List<String> namespaces;
        private final List<RecipeFactory> recipes = new ArrayList<>();
        private final List<LootTableProvider.SubProviderEntry> lootTables = new ArrayList<>();
        private final List<Function<BootstrapContext<Advancement>, ? extends AdvancementSubProvider>> advancements = new ArrayList<>();
        private final List<RegistryEntries<?>> entries = new ArrayList<>();

        Gatherer(List<String> namespaces) { this.namespaces = namespaces; }

        public Gatherer recipe(RecipeFactory factory) { recipes.add(factory); return this; }
        public Gatherer lootTable(LootTableProvider.SubProviderEntry... tables) { lootTables.addAll(List.of(tables)); return this; }
        public Gatherer advancement(Function<BootstrapContext<Advancement>, ? extends AdvancementSubProvider> factory) { advancements.add(factory); return this; }
        public <T> Gatherer add(ResourceKey<? extends Registry<T>> registry, Bootstrap<T> bootstrap) { entries.add(new RegistryEntries<>(registry, bootstrap)); return this; }

        public List<String> namespaces() { return namespaces; }
        public List<RecipeFactory> recipes() { return recipes; }
        public List<LootTableProvider.SubProviderEntry> lootTables() { return lootTables; }
        public List<Function<BootstrapContext<Advancement>, ? extends AdvancementSubProvider>> advancements() { return advancements; }
        public List<RegistryEntries<?>> entries() { return entries; }
    }

    private final List<String> defaultNamespaces;
    private final List<Gatherer> gatherers = new ArrayList<>();

    public GatherDataRegistryEntriesEvent(List<String> defaultNamespaces) { this.defaultNamespaces = List.copyOf(defaultNamespaces); }

    public Gatherer gatherFor(String... namespaces) {
        Gatherer g = new Gatherer(List.of(namespaces));
        gatherers.add(g);
        return g;
    }

    private Gatherer fresh() { return gatherFor(defaultNamespaces.toArray(String[]::new)); }

    public Gatherer recipe(RecipeFactory factory) { return fresh().recipe(factory); }
    public Gatherer lootTable(LootTableProvider.SubProviderEntry... tables) { return fresh().lootTable(tables); }
    public Gatherer advancement(Function<BootstrapContext<Advancement>, ? extends AdvancementSubProvider> factory) { return fresh().advancement(factory); }
    public <T> Gatherer add(ResourceKey<? extends Registry<T>> registry, Bootstrap<T> bootstrap) { return fresh().add(registry, bootstrap); }

    public List<Gatherer> getGatherers() { return gatherers; }
}
