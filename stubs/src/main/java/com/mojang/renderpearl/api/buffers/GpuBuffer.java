// Stand-in for Mojang's GpuBuffer: a labelled buffer of a given size; no GPU memory.
package com.mojang.renderpearl.api.buffers;

public class GpuBuffer implements AutoCloseable {
    public final String label;
    public final long size;
    private boolean closed;

    public GpuBuffer(String label, long size) {
        this.label = label;
        this.size = size;
    }

    public boolean isClosed() { return closed; }

    @Override
    public void close() { closed = true; }
}
