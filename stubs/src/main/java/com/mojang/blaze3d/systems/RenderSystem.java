// Stand-in for Mojang's RenderSystem: hands out the dynamic uniform writer and shared index buffers; no GPU.
package com.mojang.blaze3d.systems;

import java.util.EnumMap;
import java.util.Map;

import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;

import net.minecraft.client.renderer.DynamicGpuData;

public final class RenderSystem {
    private static final DynamicGpuData DYNAMIC_UNIFORMS = new DynamicGpuData();
    private static final Map<PrimitiveTopology, AutoStorageIndexBuffer> SEQUENTIAL = new EnumMap<>(PrimitiveTopology.class);

    private RenderSystem() {}

    public static DynamicGpuData getDynamicUniforms() { return DYNAMIC_UNIFORMS; }

    public static AutoStorageIndexBuffer getSequentialBuffer(PrimitiveTopology topology) {
        return SEQUENTIAL.computeIfAbsent(topology, AutoStorageIndexBuffer::new);
    }

    public static final class AutoStorageIndexBuffer {
        private final PrimitiveTopology topology;
        private GpuBuffer buffer;

        AutoStorageIndexBuffer(PrimitiveTopology topology) { this.topology = topology; }

        public GpuBuffer getBuffer(int indexCount) {
            // Allocates 4 bytes per index but writes no indices, unlike Minecraft, which fills the
            // buffer with the topology's index pattern.
            if (buffer == null || buffer.size < indexCount * 4L) buffer = new GpuBuffer("Auto storage index buffer " + topology, indexCount * 4L);
            return buffer;
        }
    }
}
