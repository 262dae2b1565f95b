// Stand-in for Minecraft's ExperienceOrb: an orb holding an XP value that a player touching it picks up.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    private int value;
    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }
    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityTypes.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }
    public int getValue() { return value; }
    /** A server player takes one orb every two ticks, through NeoForge's PickupXp event: the XP is given, the orb gone. */
    @Override public void playerTouch(net.minecraft.world.entity.player.Player player) {
        if (!(player instanceof net.minecraft.server.level.ServerPlayer sp) || sp.takeXpDelay > 0) return;
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerXpEvent.PickupXp(player, this)).isCanceled()) return;
        sp.takeXpDelay = 2;
        player.take(this, 1);
        // Unlike Minecraft, mending takes no share of the XP first, and each orb is a single orb.
        player.giveExperiencePoints(value);
        discard();
    }
    /** Drops the experience as orbs at the position, split into orb sizes. */
    public static void award(net.minecraft.server.level.ServerLevel level, net.minecraft.world.phys.Vec3 pos, int amount) {
        while (amount > 0) {
            int value = getExperienceValue(amount);
            amount -= value;
            level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, value));
        }
    }
    public static int getExperienceValue(int value) {
        int[] sizes = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3, 1};
        for (int s : sizes) if (value >= s) return s;
        return 1;
    }
}
