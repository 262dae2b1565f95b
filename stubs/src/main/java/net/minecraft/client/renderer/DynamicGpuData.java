// Stand-in for Minecraft's DynamicGpuData: keeps each written transform and colour; returns a slice per write.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class DynamicGpuData {
    public record Written(Matrix4f transform, Vector4f color) {}

    public final List<Written> written = new ArrayList<>();
    private final GpuBuffer buffer = new GpuBuffer("Dynamic uniforms", 0);

    public GpuBufferSlice writeTransform(Matrix4f transform, Vector4f color) {
        written.add(new Written(new Matrix4f(transform), new Vector4f(color)));
        return new GpuBufferSlice(buffer, (written.size() - 1) * 80L, 80);
    }
}
