// Stand-in for NeoForge's BabyEntitySpawnEvent: two parents about to make a child; cancellable.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class BabyEntitySpawnEvent extends Event implements ICancellableEvent {
    private final Mob parentA;
    private final Mob parentB;
    private final Player causedByPlayer;
    private AgeableMob child;

    public BabyEntitySpawnEvent(Mob parentA, Mob parentB, AgeableMob proposedChild) {
        this.parentA = parentA;
        this.parentB = parentB;
        // This is always null in this stub, unlike NeoForge, which takes the player from an Animal
        // parent's love cause.
        this.causedByPlayer = null;
        this.child = proposedChild;
    }

    public Mob getParentA() { return parentA; }
    public Mob getParentB() { return parentB; }
}
