// Stand-in for NeoForge's VanillaGuiLayers: the ids of the vanilla HUD layers the tree places its layers against.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.Identifier;

public final class VanillaGuiLayers {
    private VanillaGuiLayers() {}

    public static final Identifier EFFECTS = Identifier.withDefaultNamespace("effects");
    public static final Identifier FOOD_LEVEL = Identifier.withDefaultNamespace("food_level");
    public static final Identifier EXPERIENCE_LEVEL = Identifier.withDefaultNamespace("experience_level");
}
