// Stand-in for Minecraft's StructureTemplateManager: loads a template from the data packs' structure/<path>.nbt when first asked for it.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import net.kyori.adventure.nbt.BinaryTagIO;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public class StructureTemplateManager {
    private final Supplier<ResourceManager> resources;
    private final Map<Identifier, Optional<StructureTemplate>> templates = new HashMap<>();

    public StructureTemplateManager(Supplier<ResourceManager> resources) { this.resources = resources; }

    public Optional<StructureTemplate> get(Identifier id) {
        return templates.computeIfAbsent(id, k -> resources.get().getResource(k.withPath("structure/" + k.getPath() + ".nbt")).map(file -> {
            try (InputStream in = file.open()) {
                return StructureTemplate.load(BinaryTagIO.readCompressedInputStream(in));
            } catch (IOException e) {
                // A read failure is thrown here, while Minecraft's manager logs it and gives an
                // empty Optional.
                throw new UncheckedIOException(e);
            }
        }));
    }
}
