// Stand-in for Minecraft's BiomeSpecialEffects: a biome's colours (water colour).
package net.minecraft.world.level.biome;

public record BiomeSpecialEffects(int waterColor) {
    public static class Builder {
        private int waterColor = 0x3F76E4;

        public Builder waterColor(int color) { this.waterColor = color; return this; }
        public BiomeSpecialEffects build() { return new BiomeSpecialEffects(waterColor); }
    }
}
