// Stand-in for NeoForge's LivingExperienceDropEvent: the experience a dying entity drops; cancellable.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingExperienceDropEvent extends LivingEvent implements ICancellableEvent {
    /**
     * This and the original amount are stored but not exposed here; NeoForge's event offers
     * getAttackingPlayer and getOriginalExperience.
     */
    private final Player attackingPlayer;
    private final int originalExperiencePoints;
    private int droppedExperiencePoints;

    public LivingExperienceDropEvent(LivingEntity entity, Player attackingPlayer, int originalExperience) {
        super(entity);
        this.attackingPlayer = attackingPlayer;
        this.originalExperiencePoints = this.droppedExperiencePoints = originalExperience;
    }

    public int getDroppedExperience() { return droppedExperiencePoints; }
    public void setDroppedExperience(int droppedExperience) { this.droppedExperiencePoints = droppedExperience; }
}
