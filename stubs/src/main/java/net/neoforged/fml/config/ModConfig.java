// Stand-in for FML's ModConfig: a config spec registered by a mod, with its type.
package net.neoforged.fml.config;

import net.neoforged.fml.ModContainer;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP, SYNCED }

    private final Type type;
    private final IConfigSpec spec;
    private final ModContainer container;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container) {
        this.type = type; this.spec = spec; this.container = container;
    }

    public Type getType() { return type; }
    public IConfigSpec getSpec() { return spec; }
    public ModContainer getModContainer() { return container; }
}
