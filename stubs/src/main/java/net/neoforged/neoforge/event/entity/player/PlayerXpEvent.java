// Stand-in for NeoForge's PlayerXpEvent: a player picking up an orb, or its XP points or levels changing; cancellable.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerXpEvent extends PlayerEvent {
    protected PlayerXpEvent(Player player) { super(player); }

    public static class PickupXp extends PlayerXpEvent implements ICancellableEvent {
        private final ExperienceOrb orb;

        public PickupXp(Player player, ExperienceOrb orb) { super(player); this.orb = orb; }

        public ExperienceOrb getOrb() { return orb; }
    }

    public static class XpChange extends PlayerXpEvent implements ICancellableEvent {
        private int amount;

        public XpChange(Player player, int amount) { super(player); this.amount = amount; }

        public int getAmount() { return amount; }
        public void setAmount(int amount) { this.amount = amount; }
    }

    public static class LevelChange extends PlayerXpEvent implements ICancellableEvent {
        private int levels;

        public LevelChange(Player player, int levels) { super(player); this.levels = levels; }

        /**
         * NeoForge also gives setLevels; this stub has no setter, so listeners cannot change the
         * level amount.
         */
        public int getLevels() { return levels; }
    }
}
