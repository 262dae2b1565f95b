// Stand-in for Minecraft's StructureTemplateManager: where templates are looked up; none are loaded here.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplateManager {
}
