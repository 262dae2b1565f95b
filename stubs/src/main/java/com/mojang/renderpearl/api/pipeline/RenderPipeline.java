// Stand-in for Mojang's RenderPipeline: only a name; no shaders or state.
package com.mojang.renderpearl.api.pipeline;

public record RenderPipeline(String location) {
}
