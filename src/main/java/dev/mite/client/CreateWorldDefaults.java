package dev.mite.client;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.stream.Stream;

import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Sets the Create World screen's defaults: the "Large Biomes" preset in place of the normal one,
 * Hard difficulty, and bonus chests off. Client-side, once per screen instance.
 */
@EventBusSubscriber(modid = "hardscrabble", value = Dist.CLIENT)
public final class CreateWorldDefaults {
    /**
     * Weak keys let a closed screen be collected without removal here; the set only guards against
     * applying defaults twice to one instance.
     */
    private static final Set<CreateWorldScreen> HANDLED = Collections.newSetFromMap(new WeakHashMap<>());

    private CreateWorldDefaults() {}

    @SubscribeEvent
    static void onScreenOpening(ScreenEvent.Opening event) {
        // Set.add returns false for a screen already seen, so reopening the same instance keeps
        // the player's choices.
        if (!(event.getNewScreen() instanceof CreateWorldScreen screen) || !HANDLED.add(screen)) {
            return;
        }
        WorldCreationUiState ui = screen.getUiState();
        // Only a screen still on the normal preset is switched; a preset chosen elsewhere is left
        // alone, and nothing changes if no Large Biomes entry is listed.
        if (ui.getWorldType().preset() != null && ui.getWorldType().preset().is(WorldPresets.NORMAL)) {
            Stream.concat(ui.getNormalPresetList().stream(), ui.getAltPresetList().stream())
                    .filter(t -> t.preset() != null && t.preset().is(WorldPresets.LARGE_BIOMES))
                    .findFirst()
                    .ifPresent(ui::setWorldType);
        }
        ui.setDifficulty(Difficulty.HARD);
        ui.setBonusChest(false);
        // Keep the bonus chest off even if the player switches it back on.
        ui.addListener(s -> {
            // Guarded so the listener does not set a value that is already false.
            if (s.isBonusChest()) {
                s.setBonusChest(false);
            }
        });
    }
}
