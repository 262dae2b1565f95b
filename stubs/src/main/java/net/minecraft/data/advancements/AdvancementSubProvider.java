// Stand-in for Minecraft's AdvancementSubProvider: builds advancements into an advancement bootstrap context.
package net.minecraft.data.advancements;

import net.minecraft.advancements.Advancement;
import net.minecraft.data.worldgen.BootstrapContext;

public abstract class AdvancementSubProvider {
    protected final BootstrapContext<Advancement> output;

    protected AdvancementSubProvider(BootstrapContext<Advancement> output) {
        this.output = output;
    }

    public abstract void generate();
}
