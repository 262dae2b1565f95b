// Stand-in for Minecraft's ConversionParams: what a mob conversion keeps.
package net.minecraft.world.entity;

/**
 * Holds the mob itself, whereas Minecraft's record holds a conversion type and a team instead.
 */
public record ConversionParams(Mob mob, boolean keepEquipment, boolean preserveCanPickUpLoot) {
    public static ConversionParams single(Mob mob, boolean keepEquipment, boolean preserveCanPickUpLoot) { return new ConversionParams(mob, keepEquipment, preserveCanPickUpLoot); }
    @FunctionalInterface
    public interface AfterConversion<T extends Mob> { void finalizeConversion(T mob); }
}
