// Stand-in for Minecraft's LootContextParamSets: the named context kinds loot tables are made for.
package net.minecraft.world.level.storage.loot.parameters;

/**
 * Sets hold only a name, not Minecraft's required and optional parameter lists.
 */
public final class LootContextParamSets {
    private LootContextParamSets() {}

    public static final LootContextParamSet CHEST = new LootContextParamSet("chest");
    public static final LootContextParamSet FISHING = new LootContextParamSet("fishing");
    public static final LootContextParamSet ENTITY = new LootContextParamSet("entity");
    public static final LootContextParamSet PIGLIN_BARTER = new LootContextParamSet("barter");
    public static final LootContextParamSet VAULT = new LootContextParamSet("vault");
    public static final LootContextParamSet BLOCK = new LootContextParamSet("block");
}
