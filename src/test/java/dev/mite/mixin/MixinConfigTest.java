/*
 * Checks hardscrabble.mixins.json against the mixin sources. Each source file in dev/mite/mixin
 * must sit in exactly one list: the client list when its target is under net.minecraft.client, the
 * common list otherwise, and the two lists together must hold as many names as there are files.
 * The target is parsed from each source's text, that class is loaded, and MixinAgent.APPLIED must
 * show the mixin applied to it. Targets that were not applied are collected and asserted together
 * at the end, so one run reports them all.
 */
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
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.neoforged.fml.loading.MixinAgent;
import org.junit.jupiter.api.Test;

/** J39: every class of dev.mite.mixin is listed once, client-side targets in the client list, and applied to each of
 *  its targets at start (the tests' host is the client dist), none refused. */
class MixinConfigTest {
    // @Mixin is not kept at run time, so the sources say what each mixin targets.
    private static final Pattern TARGET = Pattern.compile("@Mixin\\((?:value\\s*=\\s*)?(?:(\\w+)((?:\\.\\w+)*)\\.class|targets\\s*=\\s*\\{?\\s*\"([\\w.$]+)\")");

    @Test
    void everyMixinListedOnceOnItsSide() throws Exception {
        JsonObject config;
        // The config is read from the test class path as UTF-8 JSON, and the stream closes once
        // parsing is done.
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
        // Equal counts catch names in the lists that have no source file, which the per-file
        // checks below would not see.
        assertEquals(sources.size(), common.size() + client.size());
        List<String> notApplied = new ArrayList<>();
        for (Path source : sources) {
            String text = Files.readString(source);
            Matcher m = TARGET.matcher(text);
            assertTrue(m.find(), source + " has no @Mixin");
            // A class literal gives only a simple name, so the full name is taken from that
            // source's import line; a targets string is already a full name.
            String target = m.group(1) != null
                    ? Pattern.compile("import ([\\w.]+\\." + m.group(1) + ");").matcher(text).results().findFirst().orElseThrow().group(1)
                    : m.group(3);
            // The side is decided by package alone: a target under net.minecraft.client. belongs
            // in the client list.
            boolean clientSide = target.startsWith("net.minecraft.client.");
            String name = source.getFileName().toString().replace(".java", "");
            assertTrue((clientSide ? client : common).contains(name), name + " not in its list");
            assertTrue(!(clientSide ? common : client).contains(name), name + " listed twice");
            // For a class literal, nested parts become binary names: @Mixin(Outer.Inner.class)
            // with import a.b.Outer gives a.b.Outer$Inner. For targets, every quoted name between
            // @Mixin and the next closing parenthesis counts.
            List<String> targets = m.group(1) != null ? List.of(target + m.group(2).replace('.', '$'))
                    : Pattern.compile("\"([\\w.$]+)\"").matcher(text.substring(m.start(), text.indexOf(')', m.start()))).results().map(r -> r.group(1)).toList();
            for (String t : targets) {
                // Loading the target applies its mixins, so the lookup in MixinAgent.APPLIED that
                // follows can see them; a class that cannot be found fails the test here.
                Class.forName(t);
                // An applied entry starts with the config name, a colon, the mixin's simple name
                // and a space; the trailing space keeps a mixin named Foo from matching an entry
                // for FooBar.
                if (MixinAgent.APPLIED.getOrDefault(t, Set.of()).stream().noneMatch(a -> a.startsWith("hardscrabble.mixins.json:" + name + " "))) {
                    notApplied.add(name + " to " + t);
                }
            }
        }
        assertEquals(List.of(), notApplied);
    }

    /**
     * Copies the array's strings in order and keeps duplicates, so the count check still sees
     * them.
     */
    private static List<String> names(JsonArray array) {
        List<String> names = new ArrayList<>();
        array.forEach(e -> names.add(e.getAsString()));
        return names;
    }
}
