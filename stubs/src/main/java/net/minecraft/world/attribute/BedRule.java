// Stand-in for Minecraft's BedRule: when a bed lets a player sleep or set spawn, and whether it explodes.
package net.minecraft.world.attribute;

import java.util.Optional;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public record BedRule(Rule canSleep, Rule canSetSpawn, boolean explodes, Optional<Component> errorMessage) {
    public static final BedRule CAN_SLEEP_WHEN_DARK = new BedRule(Rule.WHEN_DARK, Rule.ALWAYS, false, Optional.of(Component.translatable("block.minecraft.bed.no_sleep")));

    public Player.BedSleepingProblem asProblem() { return new Player.BedSleepingProblem(errorMessage.orElse(null)); }

    public enum Rule { ALWAYS, WHEN_DARK, NEVER }
}
