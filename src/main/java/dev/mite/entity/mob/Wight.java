/*
 * A zombie variant whose successful hits on players may drain experience. The drain amount grows
 * with the player's level, and wearing any silver armor piece blocks it. Attack handling defers to
 * the parent and only then rolls the drain chance.
 */
package dev.mite.entity.mob;

import dev.mite.combat.CombatContent;
import dev.mite.core.Material;
import dev.mite.player.PlayerLevel;
import dev.mite.player.ProgressionService;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

// a zombie whose bites can drain a player's xp
public class Wight extends MiteZombie {
    /**
     * nextFloat is in [0, 1), so 40 percent of landed hits on a player drain.
     */
    public static final float DRAIN_CHANCE = 0.4f; // per successful hit

    public Wight(EntityType<? extends Wight> type, Level level) {
        super(type, level, 2);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return MiteZombie.attributes(20, 5, 0.25);
    }

    // 10 xp per player level plus one, at least 20
    public static int drainAmount(int level) {
        // level 0 gives 10, raised to the 20 minimum; level 3 gives 40.
        return Math.max((level + 1) * 10, 20);
    }

    // silver armor turns the bite aside: no drain
    public static boolean drainXp(Player player) {
        // returns false without touching xp, so callers can tell a blocked bite from a drain.
        if (wearsSilver(player)) {
            return false;
        }
        // the new total is the current xp minus the drain amount.
        ProgressionService.setXp(player, ProgressionService.xp(player) - drainAmount(PlayerLevel.get(player)));
        return true;
    }

    public static boolean wearsSilver(LivingEntity entity) {
        // looks at the four armor slots, and a single piece whose item matches a silver entry in
        // CombatContent.ARMORS is enough.
        return List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET).stream()
                .map(entity::getItemBySlot)
                .anyMatch(stack -> CombatContent.ARMORS.stream()
                        .anyMatch(a -> a.material() == Material.SILVER && a.item().get() == stack.getItem()));
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        boolean hurt = super.doHurtTarget(level, target);
        // the drain roll happens only after the parent reports a landed hit; drainXp's result is
        // not used here.
        if (hurt && target instanceof Player player && this.random.nextFloat() < DRAIN_CHANCE) {
            drainXp(player);
        }
        return hurt;
    }
}
