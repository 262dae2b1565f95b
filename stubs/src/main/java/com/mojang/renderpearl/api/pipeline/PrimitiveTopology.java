// Stand-in for Mojang's PrimitiveTopology: how vertices group into primitives.
package com.mojang.renderpearl.api.pipeline;

public enum PrimitiveTopology {
    LINES, TRIANGLES, QUADS
}
