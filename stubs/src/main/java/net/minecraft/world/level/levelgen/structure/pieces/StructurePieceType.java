// Stand-in for Minecraft's StructurePieceType: names a kind of structure piece.
package net.minecraft.world.level.levelgen.structure.pieces;

public interface StructurePieceType {
}
