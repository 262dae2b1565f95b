// Stand-in for Minecraft's DifficultyInstance: a difficulty with the local time factors it was made from.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effective;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        if (base == Difficulty.PEACEFUL) { this.effective = 0f; return; }
        // Hard starts at 1.0 here, Minecraft uses 0.75 for all: Hard at world start gives 3.0, not
        // 2.25.
        float f = base == Difficulty.HARD ? 1.0f : 0.75f;
        float t = Math.max(0f, Math.min(1f, (levelTime - 72000f) / 1440000f)) * 0.25f;
        float c = Math.max(0f, Math.min(1f, chunkInhabitedTime / 3600000f)) * (base == Difficulty.HARD ? 1f : 0.75f);
        c += Math.max(0f, Math.min(t, moonBrightness * 0.25f));
        if (base == Difficulty.EASY) c *= 0.5f;
        this.effective = base.getId() * (f + t + c);
    }

    public Difficulty getDifficulty() { return base; }
    public float getEffectiveDifficulty() { return effective; }
    public boolean isHard() { return effective >= Difficulty.HARD.ordinal(); }
    public boolean isHarderThan(float v) { return effective > v; }
    public float getSpecialMultiplier() {
        if (effective < 2.0f) return 0f;
        return effective > 4.0f ? 1.0f : (effective - 2.0f) / 2.0f;
    }
}
