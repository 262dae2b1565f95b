/*
 * Tests the Create World defaults by posting ScreenEvent.Opening for screens built on hand-made
 * WorldCreationUiState objects, then reading that state back. A private preset registry supplies
 * the world type entries. The test checks that a first opening switches Normal to Large Biomes,
 * sets Hard and keeps the bonus chest off. It also checks that reopening the same screen changes
 * nothing and that two cases are left unswitched.
 */
package dev.mite.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.mite.Host;

import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState.WorldTypeEntry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

/** J38: the Create World screen opens on Large Biomes, Hard, no bonus chest, once per screen. */
class CreateWorldDefaultsTest {
    static { Host.server(); }

    /**
     * A separate registry under the preset registry's key, filled only through type().
     */
    private static final Registry<WorldPreset> PRESETS = new Registry<>(ResourceKey.createRegistryKey(WorldPresets.NORMAL.registry()));

    private static WorldTypeEntry type(ResourceKey<WorldPreset> key) {
        // Each key is registered once, so repeated calls wrap the same preset.
        if (PRESETS.get(key).isEmpty()) Registry.register(PRESETS, key, new WorldPreset());
        // Each call returns a new WorldTypeEntry. The equality checks below compare entries over
        // the same registered preset.
        return new WorldTypeEntry(PRESETS.get(key).orElseThrow());
    }

    private static CreateWorldScreen open(CreateWorldScreen screen) {
        // Null is passed as the screen being replaced, and the screen is returned so it can be
        // opened again later.
        NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(null, screen));
        return screen;
    }

    @Test
    void defaultsSetOnceAndBonusChestKeptOff() {
        // A key for flat in the minecraft namespace; it exists here only through type().
        ResourceKey<WorldPreset> flat = ResourceKey.create(ResourceKey.createRegistryKey(WorldPresets.NORMAL.registry()), Identifier.withDefaultNamespace("flat"));
        WorldCreationUiState ui = new WorldCreationUiState();
        WorldTypeEntry normal = type(WorldPresets.NORMAL), large = type(WorldPresets.LARGE_BIOMES);
        ui.getNormalPresetList().addAll(java.util.List.of(normal, type(flat)));
        ui.getAltPresetList().add(large);
        ui.setWorldType(normal);
        // The bonus chest is turned on first, so the test shows that opening turns it off.
        ui.setBonusChest(true);
        CreateWorldScreen screen = open(new CreateWorldScreen(ui));
        assertEquals(large, ui.getWorldType());
        assertEquals(Difficulty.HARD, ui.getDifficulty());
        assertFalse(ui.isBonusChest());
        // Setting it again after opening still leaves it off, so it is held off beyond the opening
        // itself.
        ui.setBonusChest(true);
        assertFalse(ui.isBonusChest());

        // Reopening the same screen keeps the player's choices.
        ui.setDifficulty(Difficulty.EASY);
        ui.setWorldType(normal);
        // The same screen object again: the defaults apply once per screen, so EASY and normal are
        // kept.
        open(screen);
        assertEquals(Difficulty.EASY, ui.getDifficulty());
        assertEquals(normal, ui.getWorldType());

        // A preset other than normal is left alone; with no Large Biomes listed nothing is switched.
        WorldCreationUiState other = new WorldCreationUiState();
        other.getNormalPresetList().add(type(flat));
        other.setWorldType(type(flat));
        open(new CreateWorldScreen(other));
        assertEquals(type(flat), other.getWorldType());
        // Difficulty is still set to Hard even though the world type is left alone.
        assertEquals(Difficulty.HARD, other.getDifficulty());
        WorldCreationUiState none = new WorldCreationUiState();
        none.getNormalPresetList().add(normal);
        none.setWorldType(normal);
        // Normal is selected but no Large Biomes entry is listed, so there is nothing to switch
        // to.
        open(new CreateWorldScreen(none));
        assertEquals(normal, none.getWorldType());
    }
}
