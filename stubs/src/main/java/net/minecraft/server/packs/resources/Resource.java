// Stand-in for Minecraft's Resource: one data file, with the pack it came from.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Resource {
    public interface IoSupplier { InputStream get() throws IOException; }
    /**
     * Only the pack id is kept; Minecraft's Resource holds the pack itself and can also supply the
     * file's metadata.
     */
    private final String sourcePackId;
    private final IoSupplier streamSupplier;
    public Resource(String sourcePackId, IoSupplier streamSupplier) { this.sourcePackId = sourcePackId; this.streamSupplier = streamSupplier; }
    public String sourcePackId() { return sourcePackId; }
    public InputStream open() throws IOException { return streamSupplier.get(); }
    public BufferedReader openAsReader() throws IOException { return new BufferedReader(new InputStreamReader(open(), StandardCharsets.UTF_8)); }
}
