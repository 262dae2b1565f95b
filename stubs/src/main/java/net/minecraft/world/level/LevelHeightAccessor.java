// Stand-in for Minecraft's LevelHeightAccessor: the lowest block Y and the height of a level.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getHeight();
    int getMinY();
    default int getMaxY() { return getMinY() + getHeight() - 1; }
    default boolean isOutsideBuildHeight(int y) { return y < getMinY() || y > getMaxY(); }
    default int getMinSectionY() { return getMinY() >> 4; }
    default int getSectionsCount() { return getHeight() >> 4; }
    default int getSectionYFromSectionIndex(int index) { return index + getMinSectionY(); }

    static LevelHeightAccessor create(int minY, int height) {
        return new LevelHeightAccessor() {
            @Override public int getHeight() { return height; }
            @Override public int getMinY() { return minY; }
        };
    }
}
