// Stand-in for Mojang's GpuBufferSlice: a range of a GpuBuffer.
package com.mojang.renderpearl.api.buffers;

public record GpuBufferSlice(GpuBuffer buffer, long offset, long length) {
}
