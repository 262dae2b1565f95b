// Stand-in helper: writes generated JSON files through a CachedOutput (pretty printed, SHA-1 hashed).
package net.minecraft.client.data.models;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import com.google.common.hash.Hashing;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import net.minecraft.data.CachedOutput;

final class JsonFiles {
    private JsonFiles() {}

    static void write(CachedOutput cache, Path path, JsonElement json) throws IOException {
        // Keys stay in insertion order in this stub, while Minecraft's DataProvider.saveStable
        // writes them sorted.
        byte[] bytes = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(json)
                .getBytes(StandardCharsets.UTF_8);
        cache.writeIfNeeded(path, bytes, Hashing.sha1().hashBytes(bytes));
    }
}
