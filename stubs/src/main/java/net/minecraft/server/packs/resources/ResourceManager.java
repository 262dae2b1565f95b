// Stand-in for Minecraft's ResourceManager: finds data files (data/<namespace>/<path>) in the class path roots (folders and jars).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;

public class ResourceManager {
    private final List<Path> roots;
    public ResourceManager(List<Path> roots) { this.roots = List.copyOf(roots); }
    public static ResourceManager fromClassPath(String type) {
        List<Path> roots = new ArrayList<>();
        try {
            var urls = Thread.currentThread().getContextClassLoader().getResources(type);
            while (urls.hasMoreElements()) {
                java.net.URI uri = urls.nextElement().toURI();
                if (uri.getScheme().equals("jar")) {
                    FileSystem fs;
                    try { fs = FileSystems.newFileSystem(uri, Map.of()); } catch (java.nio.file.FileSystemAlreadyExistsException e) { fs = FileSystems.getFileSystem(uri); }
                    roots.add(fs.getPath("/" + type));
                } else roots.add(Path.of(uri));
            }
        } catch (IOException | java.net.URISyntaxException | RuntimeException ignored) { }
        return new ResourceManager(roots);
    }
    private static String packId(Path root) { return String.valueOf(root.getFileSystem() == FileSystems.getDefault() ? root.getParent() : root.getFileSystem()); }
    public Optional<Resource> getResource(Identifier id) {
        // The first class path root that has the file wins; Minecraft's resource manager gives the
        // file from the pack highest in load order.
        for (Path root : roots) { Path f = root.resolve(id.getNamespace()).resolve(id.getPath()); if (Files.isRegularFile(f)) return Optional.of(new Resource(packId(root), () -> Files.newInputStream(f))); }
        return Optional.empty();
    }
    public Map<Identifier, Resource> listResources(String directory, Predicate<Identifier> filter) {
        Map<Identifier, Resource> out = new TreeMap<>();
        for (Path root : roots) {
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> namespaces = Files.list(root)) {
                for (Path ns : namespaces.toList()) {
                    Path dir = ns.resolve(directory);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path f : files.filter(Files::isRegularFile).toList()) {
                            String rel = ns.relativize(f).toString().replace('\\', '/');
                            Identifier id = Identifier.fromNamespaceAndPath(ns.getFileName().toString().replace("/", ""), rel);
                            // Because of putIfAbsent, a file found under an earlier root hides the
                            // same id in later roots, the reverse of Minecraft's preference for
                            // the top pack.
                            if (filter.test(id)) out.putIfAbsent(id, new Resource(packId(root), () -> Files.newInputStream(f)));
                        }
                    }
                }
            } catch (IOException e) { throw new UncheckedIOException(e); }
        }
        return out;
    }
}
