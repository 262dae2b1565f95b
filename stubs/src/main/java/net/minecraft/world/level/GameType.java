// Stand-in for Minecraft's GameType: the four game modes with their ids and names.
package net.minecraft.world.level;

import java.util.Locale;

public enum GameType {
    SURVIVAL(0), CREATIVE(1), ADVENTURE(2), SPECTATOR(3);

    private final int id;

    GameType(int id) { this.id = id; }
    public int getId() { return id; }
    public String getName() { return name().toLowerCase(Locale.ROOT); }
    public boolean isCreative() { return this == CREATIVE; }
    public boolean isSurvival() { return this == SURVIVAL || this == ADVENTURE; }
    public boolean isBlockPlacingRestricted() { return this == ADVENTURE || this == SPECTATOR; }
    public void updatePlayerAbilities(net.minecraft.world.entity.player.Abilities abilities) {
        abilities.mayfly = this == CREATIVE || this == SPECTATOR;
        abilities.instabuild = this == CREATIVE;
        abilities.invulnerable = this == CREATIVE || this == SPECTATOR;
        abilities.mayBuild = !isBlockPlacingRestricted();
        // Spectator mode leaves the flying flag as it was here, whereas Minecraft turns flying on
        // for spectators.
        if (!abilities.mayfly) abilities.flying = false;
    }
    public static GameType byId(int id) { for (GameType t : values()) if (t.id == id) return t; return SURVIVAL; }
}
