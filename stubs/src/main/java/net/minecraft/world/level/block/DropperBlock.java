// Stand-in for Minecraft's DropperBlock: a dropper: a dispenser that only drops items.
package net.minecraft.world.level.block;

public class DropperBlock extends DispenserBlock {
    public DropperBlock(Properties properties) { super(properties); }
}
