package dev.mite.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.mite.Host;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** J39: every class of dev.mite.mixin is listed once, client-side targets in the client list. */
class MixinConfigTest {
    // @Mixin is not kept at run time, so the sources say what each mixin targets.
    private static final Pattern TARGET = Pattern.compile("@Mixin\\((?:value\\s*=\\s*)?(?:(\\w+)(?:\\.\\w+)*\\.class|targets\\s*=\\s*\\{?\\s*\"([\\w.$]+)\")");

    @Test
    void everyMixinListedOnceOnItsSide() throws Exception {
        JsonObject config;
        try (var in = MixinConfigTest.class.getClassLoader().getResourceAsStream("hardscrabble.mixins.json")) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        assertEquals("dev.mite.mixin", config.get("package").getAsString());
        List<String> common = names(config.getAsJsonArray("mixins"));
        List<String> client = names(config.getAsJsonArray("client"));
        Path dir = Host.sources().resolve("dev/mite/mixin");
        List<Path> sources;
        try (Stream<Path> files = Files.list(dir)) {
            sources = files.filter(p -> p.toString().endsWith(".java")).toList();
        }
        assertEquals(sources.size(), common.size() + client.size());
        for (Path source : sources) {
            String text = Files.readString(source);
            Matcher m = TARGET.matcher(text);
            assertTrue(m.find(), source + " has no @Mixin");
            String target = m.group(1) != null
                    ? Pattern.compile("import ([\\w.]+\\." + m.group(1) + ");").matcher(text).results().findFirst().orElseThrow().group(1)
                    : m.group(2);
            boolean clientSide = target.startsWith("net.minecraft.client.");
            String name = source.getFileName().toString().replace(".java", "");
            assertTrue((clientSide ? client : common).contains(name), name + " not in its list");
            assertTrue(!(clientSide ? common : client).contains(name), name + " listed twice");
        }
    }

    private static List<String> names(JsonArray array) {
        List<String> names = new ArrayList<>();
        array.forEach(e -> names.add(e.getAsString()));
        return names;
    }
}
