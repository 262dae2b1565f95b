// Stand-in for Minecraft's WorldCreationUiState: the Create World choices, telling its listeners of every change.
package net.minecraft.client.gui.screens.worldselection;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.levelgen.presets.WorldPreset;

public class WorldCreationUiState {
    private final List<Consumer<WorldCreationUiState>> listeners = new ArrayList<>();
    private final List<WorldTypeEntry> normalPresetList = new ArrayList<>();
    private final List<WorldTypeEntry> altPresetList = new ArrayList<>();
    /**
     * Starts with a null preset and empty preset lists; Minecraft fills both lists from the
     * registry and picks the default preset.
     */
    private WorldTypeEntry worldType = new WorldTypeEntry(null);
    private Difficulty difficulty = Difficulty.NORMAL;
    private boolean bonusChest;

    public void addListener(Consumer<WorldCreationUiState> listener) { listeners.add(listener); }

    private void onChanged() { List.copyOf(listeners).forEach(l -> l.accept(this)); }

    public WorldTypeEntry getWorldType() { return worldType; }

    public void setWorldType(WorldTypeEntry worldType) {
        this.worldType = worldType;
        onChanged();
    }

    public List<WorldTypeEntry> getNormalPresetList() { return normalPresetList; }

    public List<WorldTypeEntry> getAltPresetList() { return altPresetList; }

    public Difficulty getDifficulty() { return difficulty; }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
        onChanged();
    }

    public boolean isBonusChest() { return bonusChest; }

    public void setBonusChest(boolean bonusChest) {
        this.bonusChest = bonusChest;
        onChanged();
    }

    public record WorldTypeEntry(Holder<WorldPreset> preset) {}
}
