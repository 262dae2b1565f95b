// The loader stand-in's Mixin service: a Java agent (the stubs jar's Premain-Class) that runs the real Mixin runtime and passes each class through its transformer as it loads.
package net.neoforged.fml.loading;

import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.neoforged.api.distmarker.Dist;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IMixinServiceBootstrap;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

/**
 * {@code java -javaagent:<stubs jar>[=server] ...}: at launch, before any of the game's or the mods' classes load, the
 * agent starts the Mixin runtime for the dist its argument names (the dedicated server for {@code server}, else the
 * client, as a client launch carries its client mixins), adds the mixin configs that each {@code neoforge.mods.toml}
 * on the class path declares (client lists apply on the client dist only) and hands every class that loads to Mixin's
 * transformer. The service reads class bytes from the class path.
 */
public final class MixinAgent extends MixinServiceAbstract
        implements IClassProvider, IClassBytecodeProvider, IClassTracker, IMixinAuditTrail, ClassFileTransformer {
    /** The mixins applied, "config:Mixin" by the target class they were applied to. */
    public static final Map<String, Set<String>> APPLIED = new ConcurrentHashMap<>();
    private static final Set<String> LOADED = ConcurrentHashMap.newKeySet();
    private static final ThreadLocal<Boolean> TRANSFORMING = ThreadLocal.withInitial(() -> false);
    private static final List<String> PACKAGES = new ArrayList<>();
    private static Dist dist;
    private static IMixinTransformerFactory factory;
    private static IMixinTransformer transformer;
    private static IConsumer<MixinEnvironment.Phase> phases;

    public static void premain(String args, Instrumentation instrumentation) throws IOException {
        // The dist comes from the agent argument alone: exactly "server" gives the dedicated
        // server, and anything else, or no argument, gives the client.
        dist = "server".equals(args) ? Dist.DEDICATED_SERVER : Dist.CLIENT;
        MixinBootstrap.init();
        transformer = factory.createTransformer();
        MixinExtrasBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(dist == Dist.CLIENT ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
        // Finds mixin configs with a regular expression over the raw text rather than a TOML
        // parser, so a config key is seen only when it is written directly after its [[mixins]]
        // header.
        Pattern config = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"");
        for (URL toml : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            Matcher m;
            try (InputStream in = toml.openStream()) {
                m = config.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            while (m.find()) {
                Mixins.addConfiguration(m.group(1));
                try (InputStream in = ClassLoader.getSystemResourceAsStream(m.group(1))) {
                    PACKAGES.add(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get("package").getAsString() + ".");
                }
            }
        }
        phases.accept(MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new MixinAgent());
    }

    /** The loader's start: the mixins were applied for this dist. Hands back the configs' mixin packages, whose classes
     *  are no classes of their own. */
    public static List<String> started(Dist dist) {
        if (transformer == null) throw new IllegalStateException("the mods' mixins are applied by the stubs jar's agent: start java with -javaagent:<stubs jar>");
        if (dist != MixinAgent.dist) throw new IllegalStateException("the agent applied the mixins of the " + MixinAgent.dist + " dist, not " + dist
                + " (-javaagent:<stubs jar>=server for the dedicated server)");
        return PACKAGES;
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        String name = className.replace('/', '.');
        if (loader == null || redefined != null || TRANSFORMING.get() || name.startsWith("org.spongepowered.")
                || name.startsWith("com.llamalad7.mixinextras.") || name.startsWith("org.objectweb.asm.")) {
            LOADED.add(name);
            return null;
        }
        TRANSFORMING.set(true);
        try {
            byte[] out = transformer.transformClassBytes(name, name, bytes);
            return out == bytes ? null : out;
        } catch (Throwable e) {
            // the class loads as it is, with none of its mixins
            APPLIED.remove(name);
            System.err.println("Mixin could not transform " + name + ": " + e);
            e.printStackTrace();
            return null;
        } finally {
            LOADED.add(name);
            TRANSFORMING.set(false);
        }
    }

    // The service

    @Override
    public String getName() { return "StandInLoader"; }

    @Override
    public boolean isValid() { return true; }

    @Override
    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory f) factory = f;
        super.offer(internal);
    }

    @Override
    @Deprecated
    public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> phaseConsumer) {
        phases = phaseConsumer;
        super.wire(phase, phaseConsumer);
    }

    @Override
    public IClassProvider getClassProvider() { return this; }

    @Override
    public IClassBytecodeProvider getBytecodeProvider() { return this; }

    @Override
    public ITransformerProvider getTransformerProvider() { return null; }

    @Override
    public IClassTracker getClassTracker() { return this; }

    @Override
    public IMixinAuditTrail getAuditTrail() { return this; }

    @Override
    public Collection<String> getPlatformAgents() { return List.of(); }

    @Override
    public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }

    @Override
    public InputStream getResourceAsStream(String name) { return ClassLoader.getSystemResourceAsStream(name); }

    @Override
    protected ILogger createLogger(String name) {
        // warnings and errors on standard error; the runtime's progress is not printed
        return new LoggerAdapterConsole(name) {
            @Override
            public void log(Level level, String message, Object... params) {
                if (level.ordinal() <= Level.WARN.ordinal()) super.log(level, message, params);
            }

            @Override
            public void log(Level level, String message, Throwable t) {
                if (level.ordinal() <= Level.WARN.ordinal()) super.log(level, message, t);
            }
        };
    }

    // Classes and their bytes: the class path

    @Override
    @Deprecated
    public URL[] getClassPath() { return new URL[0]; }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, false, ClassLoader.getSystemClassLoader()); }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, ClassLoader.getSystemClassLoader());
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException { return findClass(name, initialize); }

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true); }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, ClassReader.EXPAND_FRAMES);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        // runTransformers is not used here: the node always holds the class file as it sits on the
        // system class path, where Mixin's interface asks for the transformed class when that flag
        // is true.
        InputStream in = ClassLoader.getSystemResourceAsStream(name.replace('.', '/') + ".class");
        if (in == null) throw new ClassNotFoundException(name);
        ClassNode node = new ClassNode();
        try (in) {
            new ClassReader(in).accept(node, readerFlags);
        }
        return node;
    }

    // What has loaded and what was applied

    @Override
    public void registerInvalidClass(String className) {}

    @Override
    public boolean isClassLoaded(String className) { return LOADED.contains(className); }

    @Override
    public String getClassRestrictions(String className) { return ""; }

    @Override
    public void onApply(String className, String mixinName) {
        APPLIED.computeIfAbsent(className, k -> ConcurrentHashMap.newKeySet()).add(mixinName);
    }

    @Override
    public void onPostProcess(String className) {}

    @Override
    public void onGenerate(String className, String generatorName) {}

    /** Boots the service above when Mixin looks for one. */
    public static final class Bootstrap implements IMixinServiceBootstrap {
        @Override
        public String getName() { return "StandInLoader"; }

        @Override
        public String getServiceClassName() { return MixinAgent.class.getName(); }

        @Override
        public void bootstrap() {}
    }

    /** Mixin's global properties, held in a map. */
    public static final class Properties implements IGlobalPropertyService {
        private record Key(String name) implements IPropertyKey {}

        private final Map<IPropertyKey, Object> values = new ConcurrentHashMap<>();

        @Override
        public IPropertyKey resolveKey(String name) { return new Key(name); }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key) { return (T) values.get(key); }

        @Override
        public void setProperty(IPropertyKey key, Object value) { values.put(key, value); }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) values.getOrDefault(key, defaultValue); }

        @Override
        public String getPropertyString(IPropertyKey key, String defaultValue) { return String.valueOf(values.getOrDefault(key, defaultValue)); }
    }
}
