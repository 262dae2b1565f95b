/*
 * JUnit checks that the mod has started and that its generated data is in place. The static
 * initializer touches Host so the loader and server are running before any test. The tests look up
 * mod entries in the built-in registries and read the client registration events from the loader.
 * They also load generated language files and a loot table, and compare the game-test names
 * written in the sources against the test function registry.
 */
package dev.mite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.mite.enchanting.EnchantingContent;
import dev.mite.entity.mob.MobContent;
import dev.mite.entity.mob.client.MiteModelLayers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

/** J1, J2, J7, J8: the mod as the loader stand-in starts it and the build's data run wrote its data. */
class StartTest {
    static { Host.level(); }

    /**
     * The raw cast lets one helper query any registry key; the path is placed in the mod's
     * namespace through MiteMod.id.
     */
    private static boolean holds(ResourceKey<? extends Registry<?>> registry, String path) {
        return BuiltInRegistries.registry((ResourceKey) registry).containsKey(MiteMod.id(path));
    }

    @Test
    void registriesHoldTheModsEntriesAndTheTabListsExactlyItsItems() {
        // These checks sample a few ids for each kind of content; the tab comparison below covers
        // the items as a whole.
        assertTrue(holds(Registries.ITEM, "enchanting_bottle") && holds(Registries.ITEM, "copper_anvil"));
        assertTrue(holds(Registries.BLOCK, "copper_anvil") && holds(Registries.BLOCK, "iron_strongbox"));
        assertTrue(holds(Registries.ENTITY_TYPE, "ghoul") && holds(Registries.ENTITY_TYPE, "clay_golem")
                && holds(Registries.ENTITY_TYPE, "thrown_brick"));
        assertTrue(holds(Registries.BLOCK_ENTITY_TYPE, "strongbox"));
        assertTrue(holds(Registries.MENU, "anvil"));
        assertTrue(holds(Registries.FEATURE_TYPE, "depth_scaled_ore"));
        assertTrue(holds(Registries.TEST_FUNCTION, "mob_attributes"));
        assertTrue(NeoForgeRegistries.ATTACHMENT_TYPES.containsKey(MiteMod.id("hints_seen")));
        // Sounds are checked only by namespace: at least one sound event must be registered under
        // the mod's id.
        assertTrue(BuiltInRegistries.SOUND_EVENT.keySet().stream().anyMatch(id -> id.getNamespace().equals(MiteMod.MODID)));
        // The Ghoul's attributes reach the host with its type.
        assertEquals(20.0, MobContent.GHOUL.get().create(Host.level(), net.minecraft.world.entity.EntitySpawnReason.NATURAL)
                .getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH));

        // The creative tab's display items are turned into item ids. This is a set, so an item
        // shown twice counts once.
        Set<Identifier> tab = MiteContent.TAB.get().getDisplayItems().stream()
                .map(ItemStack::getItem).map(BuiltInRegistries.ITEM::getKey).collect(Collectors.toSet());
        Set<Identifier> items = BuiltInRegistries.ITEM.keySet().stream()
                .filter(id -> id.getNamespace().equals(MiteMod.MODID)).collect(Collectors.toSet());
        // With equal sets, every mod item appears in the tab and the tab shows no item from
        // another namespace.
        assertEquals(items, tab);
        // The number of tab ids ending in _anvil or _strongbox must equal the two
        // EnchantingContent list sizes added together; for example, 3 strongboxes and 4 anvils
        // need exactly 7 such ids.
        assertEquals(EnchantingContent.STRONGBOXES.size() + EnchantingContent.ANVILS.size(),
                tab.stream().filter(id -> id.getPath().endsWith("_anvil") || id.getPath().endsWith("_strongbox")).count());
    }

    @Test
    void clientStartRegistersScreensLayersAndRenderers() {
        // The config screen factory is looked up as an extension point on the mod's container.
        assertNotNull(Host.LOADER.container.getExtensionPoint(IConfigScreenFactory.class));
        List<Identifier> layers = Host.LOADER.event(RegisterGuiLayersEvent.class).getLayers().stream()
                .map(RegisterGuiLayersEvent.Layer::id).toList();
        // The mod's curse layer and the two vanilla layers must all be registered; their order is
        // not checked.
        assertTrue(layers.containsAll(List.of(MiteMod.id("curse"), VanillaGuiLayers.FOOD_LEVEL, VanillaGuiLayers.EXPERIENCE_LEVEL)));
        assertTrue(Host.LOADER.event(RegisterMenuScreensEvent.class).getScreens().containsKey(EnchantingContent.ANVIL_MENU.get()));
        var renderers = Host.LOADER.event(EntityRenderersEvent.RegisterRenderers.class).getRenderers().keySet();
        // Every entity type in the mod's namespace needs a renderer, and a failure names the type
        // that lacks one.
        BuiltInRegistries.ENTITY_TYPE.entrySet().stream()
                .filter(e -> e.getKey().identifier().getNamespace().equals(MiteMod.MODID))
                .forEach(e -> assertTrue(renderers.contains(e.getValue()), "no renderer for " + e.getKey()));
        var definitions = Host.LOADER.event(EntityRenderersEvent.RegisterLayerDefinitions.class).getLayers();
        assertTrue(definitions.containsKey(MiteModelLayers.GHOUL) && definitions.containsKey(MiteModelLayers.DIRE_WOLF_ARMOR));
        // The dire wolf definition supplier is called, so its layer must actually build, not only
        // be registered.
        assertNotNull(definitions.get(MiteModelLayers.DIRE_WOLF).get());
    }

    @Test
    void buildsDataRunWritesLanguagesRegistryEntriesAndLootThatTheServerLoads() throws Exception {
        // The build's data run put its output beside the mod's classes; the sources hold none of it.
        JsonObject en = read("assets/hardscrabble/lang/en_us.json");
        JsonObject fr = read("assets/hardscrabble/lang/fr_fr.json");
        assertEquals("Ghoul", en.get("entity.hardscrabble.ghoul").getAsString());
        assertEquals("Goule", fr.get("entity.hardscrabble.ghoul").getAsString());
        // Both language files must hold the same keys, so a string added in only one language
        // fails here.
        assertEquals(en.keySet(), fr.keySet());
        // A gatherer's registry entry and loot table, as the server start loaded them.
        assertTrue(holds(Registries.ENCHANTMENT, "vampiric"));
        // The table is fetched from the running server's reloadable registries, which checks the
        // data the server loaded and not just a file.
        var ore = Host.server().reloadableRegistries().getLootTable(
                ResourceKey.create(Registries.LOOT_TABLE, MiteMod.id("blocks/mithril_ore")));
        // Only an origin is given and no tool, which is the case the assertion message calls no
        // silk touch.
        var params = new LootParams.Builder(Host.level()).withParameter(LootContextParams.ORIGIN, Vec3.ZERO).create(LootContextParamSets.BLOCK);
        // The list comparison expects exactly one stack; an extra stack, even of raw_mithril,
        // fails it.
        assertEquals(List.of(MiteMod.id("raw_mithril")), ore.getRandomItems(params).stream()
                .map(s -> BuiltInRegistries.ITEM.getKey(s.getItem())).toList(), "no silk touch: the raw metal");
        // Every item has its definition, models, textures and names.
        Host.gameTest("audit_items_assets");
    }

    private static JsonObject read(String resource) throws IOException {
        try (var in = StartTest.class.getClassLoader().getResourceAsStream(resource)) {
            // A missing resource gives a null stream, so the read throws and the test fails there.
            return JsonParser.parseString(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    void testFunctionRegistryHoldsOneFunctionPerGameTest() throws Exception {
        // Captures the quoted first argument of MiteGameTests.add or addInRain calls; names not
        // written as a literal there are not collected.
        Pattern call = Pattern.compile("MiteGameTests\\.(?:add|addInRain)\\(\\s*\"([a-z0-9_]+)\"\\s*,");
        Set<String> names;
        try (Stream<Path> files = Files.walk(Host.sources())) {
            // Only files whose names end in Tests.java or Tests2.java are scanned.
            names = files.filter(p -> p.toString().endsWith("Tests.java") || p.toString().endsWith("Tests2.java"))
                    .flatMap(p -> {
                        try {
                            Matcher m = call.matcher(Files.readString(p));
                            return m.results().map(r -> r.group(1));
                        } catch (IOException e) {
                            // Rewrapped because the stream lambda cannot throw the checked
                            // IOException.
                            throw new RuntimeException(e);
                        }
                    }).collect(Collectors.toSet());
        }
        // Registered test function paths in the mod's namespace, with the namespace stripped.
        Set<String> registered = BuiltInRegistries.registry(Registries.TEST_FUNCTION).keySet().stream()
                .filter(id -> id.getNamespace().equals(MiteMod.MODID)).map(Identifier::getPath).collect(Collectors.toSet());
        // Some names are built in loops; every literal one is registered, and one function per entry.
        assertTrue(names.size() > 400 && registered.containsAll(names));
        // TESTS is private, so it is read by reflection. Its size must equal the registered set,
        // so a repeated name or a registration outside TESTS fails.
        var tests = dev.mite.gametest.MiteGameTests.class.getDeclaredField("TESTS");
        tests.setAccessible(true);
        assertEquals(((List<?>) tests.get(null)).size(), registered.size());
        // Each test stands on a structure the mod ships (the platform), loaded from its data.
        for (GameTestInstance t : Host.LOADER.event(RegisterGameTestsEvent.class).getTests().values()) {
            // Each registered game test's structure must load from the server's template manager,
            // and the failure message names that structure.
            assertTrue(Host.server().getStructureTemplateManager().get(t.info().structure()).isPresent(), t.info().structure().toString());
        }
    }
}
