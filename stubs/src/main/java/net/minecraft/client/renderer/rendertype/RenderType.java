// Stand-in for Minecraft's RenderType: a named draw setup and its texture; no GPU state.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {
}
