// Stand-in for the NeoForge loader (FML): starts the mod on the stand-in host, then runs its console or its data run.
package net.neoforged.fml.loading;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.data.event.GatherDataRegistryEntriesEvent;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.event.BlockEntityTypeAddBlocksEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

/**
 * {@code java ... StandInLoader [server [WORLD]|client|data OUT]}: server (the default) starts a dedicated server on the
 * world folder WORLD ({@code world} by default; loaded when it exists, saved when the server stops) that ticks 20 times
 * a second and runs each line of standard input as a command of a logged-in operator player,
 * printing what the player is sent, until the end of input stops it; client also registers the client parts;
 * data writes what the mod's data providers make.
 */
public final class StandInLoader {
    private static StandInLoader started;

    public final String modId;
    public final Dist dist;
    public final IEventBus modBus = BusBuilder.builder().build();
    public final ModContainer container;
    public final List<Class<?>> classes;
    public final List<Object> mods = new ArrayList<>();
    public final Map<Class<?>, Event> posted = new HashMap<>();
    public final Map<String, String> lang;
    public MinecraftServer server;
    public ServerPlayer player;

    public static void main(String[] args) throws Exception {
        String mode = args.length > 0 ? args[0] : "server";
        StandInLoader loader = start(mode.equals("server") ? Dist.DEDICATED_SERVER : Dist.CLIENT);
        loader.printCounts(System.out);
        if (mode.equals("data")) {
            Path out = Paths.get(args.length > 1 ? args[1] : "generated");
            loader.runData(out, System.out);
            loader.runRegistryData(out, System.out);
        } else if (mode.equals("server")) {
            loader.startServer(Paths.get(args.length > 1 ? args[1] : "world")).setDedicatedServer(true);
            loader.console(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
        }
    }

    /** Starts the mod once per JVM, as the loader does at launch. */
    public static synchronized StandInLoader start(Dist dist) throws Exception {
        if (started == null) started = new StandInLoader(dist);
        return started;
    }

    private StandInLoader(Dist dist) throws Exception {
        this.dist = dist;
        URL toml = StandInLoader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        String text = new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8);
        // Only the first modId in the toml is read, so one mod is started. FML, by contrast, loads
        // every mod entry that a neoforge.mods.toml declares.
        Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(text);
        m.find();
        this.modId = m.group(1);
        this.container = new ModContainer(modId);
        this.classes = scan(toml, MixinAgent.started(dist));
        this.lang = readLang();
        // The vanilla constant holders register their entries as they load.
        for (String holder : List.of("net.minecraft.core.component.DataComponents", "net.minecraft.world.level.block.Blocks",
                "net.minecraft.world.item.Items", "net.minecraft.world.entity.EntityTypes", "net.minecraft.world.effect.MobEffects",
                "net.minecraft.sounds.SoundEvents", "net.minecraft.world.item.alchemy.Potions", "net.minecraft.core.particles.ParticleTypes",
                "net.minecraft.world.item.enchantment.EnchantmentEffectComponents", "net.minecraft.world.damagesource.DamageTypes",
                "net.minecraft.advancements.triggers.CriteriaTriggers")) {
            Class.forName(holder, true, StandInLoader.class.getClassLoader());
        }
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId) && Arrays.asList(mod.dist()).contains(dist)) mods.add(construct(c));
        }
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub != null && sub.modid().equals(modId) && Arrays.asList(sub.value()).contains(dist)) subscribe(c);
        }
        for (Registry<?> registry : registries()) post(new RegisterEvent(registry.key(), registry));
        // The blocks that listeners add to a block entity type join its valid blocks.
        for (var added : post(new BlockEntityTypeAddBlocksEvent()).getAdded().entrySet()) {
            BlockEntityType<?> type = added.getKey() instanceof BlockEntityType<?> t ? t
                    : BuiltInRegistries.registry(Registries.BLOCK_ENTITY_TYPE).getValue((ResourceKey) added.getKey());
            if (type != null) added.getValue().forEach(type::addValidBlock);
        }
        post(new RegisterDataMapTypesEvent());
        post(new EntityAttributeCreationEvent()).getAttributes().forEach(DefaultAttributes::put);
        for (EntityAttributeModificationEvent.Change c : post(new EntityAttributeModificationEvent()).getChanges()) {
            DefaultAttributes.put(c.type(), new AttributeSupplier.Builder(DefaultAttributes.getSupplier(c.type())).add(c.attribute(), c.value()).build());
        }
        post(new RegisterSpawnPlacementsEvent()).getEntries()
                .forEach(e -> SpawnPlacements.register((net.minecraft.world.entity.EntityType) e.type(), e.placementType(), e.heightmap(), e.predicate()));
        post(new ModifyDefaultComponentsEvent()).getModifiers().forEach((item, changes) -> {
            DataComponentMap.Builder components = DataComponentMap.builder().addAll(item.components());
            changes.forEach(change -> change.modify(components, new RegistryAccess() {}, item));
            item.setComponents(components.build());
        });
        NetworkRegistry.setup(post(new RegisterPayloadHandlersEvent()));
        // Each config spec is marked loaded without any file being read, so config values keep
        // their defaults. FML instead loads each registered config from its file before common
        // setup.
        for (ModConfig config : container.getConfigs()) config.getSpec().setLoaded(true);
        post(new FMLCommonSetupEvent());
        post(new RegisterGameTestsEvent());
        if (dist == Dist.CLIENT) {
            post(new RegisterGuiLayersEvent());
            post(new EntityRenderersEvent.RegisterLayerDefinitions());
            post(new EntityRenderersEvent.RegisterRenderers());
            post(new RegisterMenuScreensEvent());
            post(new RegisterClientPayloadHandlersEvent());
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends Event> E event(Class<E> type) { return (E) posted.get(type); }

    private <E extends Event> E post(E event) {
        posted.put(event.getClass(), event);
        return (event instanceof IModBusEvent ? modBus : NeoForge.EVENT_BUS).post(event);
    }

    private Object construct(Class<?> c) throws Exception {
        // The first declared constructor is taken whatever its parameters, and any parameter that
        // is not IEventBus, ModContainer or Dist receives null. FML instead looks for a
        // constructor whose parameters it can all supply, and fails the mod when there is none.
        Constructor<?> ctor = c.getDeclaredConstructors()[0];
        ctor.setAccessible(true);
        Object[] args = Arrays.stream(ctor.getParameterTypes())
                .map(t -> t == IEventBus.class ? modBus : t == ModContainer.class ? container : t == Dist.class ? dist : null)
                .toArray();
        return ctor.newInstance(args);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void subscribe(Class<?> c) {
        for (Method method : c.getDeclaredMethods()) {
            SubscribeEvent at = method.getAnnotation(SubscribeEvent.class);
            if (at == null || !Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1) continue;
            method.setAccessible(true);
            Class<? extends Event> type = (Class<? extends Event>) method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS;
            bus.addListener(at.priority(), at.receiveCanceled(), (Class) type, event -> {
                try {
                    method.invoke(null, event);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                }
            });
        }
    }

    /** Every registry a DeferredRegister may fill: the vanilla keys and NeoForge's, data components,
     *  blocks and entity types first and items last, since item factories read those. */
    private static List<Registry<?>> registries() throws IllegalAccessException {
        Set<Registry<?>> all = new LinkedHashSet<>();
        for (ResourceKey<? extends Registry<?>> first : List.of(Registries.DATA_COMPONENT_TYPE, Registries.BLOCK, Registries.ENTITY_TYPE)) {
            all.add(BuiltInRegistries.registry((ResourceKey) first));
        }
        for (Field f : Registries.class.getFields()) {
            if (f.getType() == ResourceKey.class && f.get(null) != Registries.ITEM) all.add(BuiltInRegistries.registry((ResourceKey) f.get(null)));
        }
        for (Field f : NeoForgeRegistries.class.getFields()) {
            if (f.get(null) instanceof Registry<?> r) all.add(r);
        }
        for (Field f : NeoForgeRegistries.Keys.class.getFields()) {
            if (f.get(null) instanceof ResourceKey k && all.stream().noneMatch(r -> r.key().equals(k))) all.add(BuiltInRegistries.registry(k));
        }
        all.add(BuiltInRegistries.ITEM);
        return new ArrayList<>(all);
    }

    /** Prints one line per registry holding entries of the mod. */
    public void printCounts(PrintStream out) throws IllegalAccessException {
        for (Registry<?> registry : registries()) {
            long n = registry.keySet().stream().filter(id -> id.getNamespace().equals(modId)).count();
            if (n > 0) out.println(registry.key().identifier() + ": " + n + " " + modId + " entries");
        }
    }

    /** A server with an overworld and every level the mod names, its commands, and one operator player. */
    @SuppressWarnings("unchecked")
    public MinecraftServer startServer(Path worldFolder) throws Exception {
        server = new MinecraftServer(worldFolder);
        server.overworld();
        server.createLevel(Level.NETHER);
        server.createLevel(Level.END);
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || f.getType() != ResourceKey.class) continue;
                f.setAccessible(true);
                if (f.get(null) instanceof ResourceKey<?> key && key.isFor(Registries.DIMENSION) && server.getLevel((ResourceKey<Level>) key) == null) {
                    server.createLevel((ResourceKey<Level>) key);
                }
            }
        }
        loadData();
        // A level whose stem the data holds takes the stem's dimension type, as the host builds its levels from them.
        for (ServerLevel level : server.getAllLevels()) {
            BuiltInRegistries.registry(Registries.LEVEL_STEM).getOptional(level.dimension().identifier())
                    .ifPresent(stem -> level.setDimensionType(stem.type().value()));
        }
        server.loadLevelContents();
        post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        post(new ServerStartedEvent(server));
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)), "Player");
        server.getPlayerList().op(profile);
        player = new ServerPlayer(server, server.overworld(), profile, ClientInformation.createDefault());
        // The console stands for a client that has the mod.
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        NetworkRegistry.initializeNeoForgeConnection(connection);
        server.getPlayerList().placeNewPlayer(connection, player, CommonListenerCookie.createInitial(profile, false));
        return server;
    }

    /** Runs the server as a dedicated one: it ticks 20 times a second and runs each line of {@code in} as the player's
     *  command between ticks, printing what the player was sent; at the end of input it stops the server. */
    public void console(BufferedReader in, PrintStream out) throws Exception {
        LinkedBlockingQueue<Optional<String>> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null; ) lines.add(Optional.of(line));
            } catch (java.io.IOException e) {
                out.println("console input failed: " + e);
            }
            lines.add(Optional.empty());
        }, "console input");
        reader.setDaemon(true);
        reader.start();
        for (long next = System.nanoTime(); ; next += 50_000_000L) {
            long end = next + 50_000_000L;
            server.tickServer(() -> System.nanoTime() < end);
            for (Optional<String> line; (line = lines.poll()) != null; ) {
                if (line.isEmpty()) {
                    server.stopServer();
                    out.println("stopped after " + server.getTickCount() + " ticks, day time " + server.overworld().getDayTime());
                    return;
                }
                command(line.get(), out);
            }
            long wait = end - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
    }

    /** Runs one line as the player's command and prints what the player was sent. */
    public void command(String line, PrintStream out) {
        if (line.isBlank()) return;
        int seen = player.receivedMessages().size();
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line.strip());
        for (Component message : player.receivedMessages().subList(seen, player.receivedMessages().size())) out.println(text(message));
    }

    /** A message as the player reads it: translation keys from the mod's en_us.json, else the key and its arguments. */
    public String text(Component component) {
        StringBuilder b = new StringBuilder();
        if (component.getContents() instanceof TranslatableContents t) {
            Object[] args = Arrays.stream(t.getArgs()).map(a -> a instanceof Component c ? text(c) : String.valueOf(a)).toArray();
            String format = lang.get(t.getKey());
            b.append(format == null ? t.getKey() + (args.length == 0 ? "" : Arrays.toString(args)) : format(format, args));
        } else {
            b.append(component.getContents().text());
        }
        for (Component sibling : component.getSiblings()) b.append(text(sibling));
        return b.toString();
    }

    private static String format(String format, Object[] args) {
        Matcher m = Pattern.compile("%(?:(\\d+)\\$)?([sd%])").matcher(format);
        StringBuilder b = new StringBuilder();
        int next = 0;
        while (m.find()) {
            int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            m.appendReplacement(b, Matcher.quoteReplacement(m.group(2).equals("%") ? "%" : i < args.length ? String.valueOf(args[i]) : ""));
        }
        return m.appendTail(b).toString();
    }

    /** Loads the mod's data from the class path (data/NAMESPACE/...) as the host loads a data pack: the registry
     *  entries of every registry by its folder (recipes and advancements among them), then the tags, the data maps
     *  and the global loot modifiers. A file whose "neoforge:conditions" do not hold is left out. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void loadData() throws Exception {
        BuiltInRegistries.registry(Advancement.REGISTRY);
        Map<Identifier, Resource> files = server.getResourceManager().listResources("", id -> id.getPath().endsWith(".json"));
        Map<ResourceKey<?>, JsonElement> entries = new LinkedHashMap<>();
        Map<Identifier, JsonElement> tags = new LinkedHashMap<>();
        for (Map.Entry<Identifier, Resource> file : files.entrySet()) {
            JsonElement json = read(file.getValue());
            if (!conditionsHold(json)) continue;
            String path = file.getKey().getPath();
            if (path.startsWith("tags/")) tags.put(file.getKey(), json);
            else if (path.startsWith("data_maps/") || path.startsWith("loot_modifiers/")) continue;
            else {
                ResourceKey<?> key = entryKey(file.getKey(), "");
                if (key == null) System.err.println("data/" + file.getKey().getNamespace() + "/" + path + ": no registry has that folder");
                else entries.put(key, json);
            }
        }
        // An entry may name others of the pack: it is read once those are in.
        PlainForm plain = new PlainForm(entries::containsKey);
        for (boolean progress = true; progress && !entries.isEmpty(); ) {
            progress = false;
            for (var it = entries.entrySet().iterator(); it.hasNext(); ) {
                var e = it.next();
                try {
                    Codec<?> codec = HOST_FORMS.get(e.getKey().registry());
                    Object value = codec != null ? codec.parse(JsonOps.INSTANCE, e.getValue()).getOrThrow() : plain.read(e.getValue());
                    Registry.register(BuiltInRegistries.registry((ResourceKey) ResourceKey.createRegistryKey(e.getKey().registry())),
                            e.getKey().identifier(), value);
                } catch (PlainForm.Pending waiting) {
                    continue;
                } catch (RuntimeException failed) {
                    System.err.println(e.getKey() + " not loaded: " + failed);
                }
                it.remove();
                progress = true;
            }
        }
        entries.keySet().forEach(k -> System.err.println(k + " not loaded: it names entries that are not there"));
        loadTags(tags);
        loadDataMaps();
        ((Registry<Recipe<?>>) BuiltInRegistries.registry(Registries.RECIPE)).entrySet()
                .forEach(e -> server.getRecipeManager().add(new RecipeHolder<>(e.getKey(), e.getValue())));
        ((Registry<Advancement>) BuiltInRegistries.registry(Advancement.REGISTRY)).entrySet()
                .forEach(e -> server.getAdvancements().add(new AdvancementHolder(e.getKey().identifier(), e.getValue())));
        for (Identifier list : files.keySet()) {
            if (!list.getPath().equals("loot_modifiers/global_loot_modifiers.json")) continue;
            for (JsonElement name : read(files.get(list)).getAsJsonObject().getAsJsonArray("entries")) {
                Identifier id = Identifier.parse(name.getAsString());
                Resource file = files.get(id.withPath(p -> "loot_modifiers/" + p + ".json"));
                JsonElement json = file == null ? null : read(file);
                if (json == null || !conditionsHold(json)) continue;
                var codec = NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS
                        .getValue(Identifier.parse(json.getAsJsonObject().get("type").getAsString()));
                try {
                    server.reloadableRegistries().lootModifiers().add(codec.codec().parse(JsonOps.INSTANCE, json).getOrThrow());
                } catch (RuntimeException failed) {
                    System.err.println("loot modifier " + id + " not loaded: " + failed);
                }
            }
        }
    }

    /** The registries whose files come in the host's own form, read through its codec; every other registry's
     *  files are in the loader's plain form. */
    private static final Map<Identifier, Codec<?>> HOST_FORMS = Map.of(
            Registries.LOOT_TABLE.identifier(), LootTable.DIRECT_CODEC,
            Registries.STRUCTURE_SET.identifier(), StructureSet.CODEC,
            Registries.TEMPLATE_POOL.identifier(), StructureTemplatePool.DIRECT_CODEC);

    private static JsonElement read(Resource file) throws java.io.IOException {
        try (var reader = file.openAsReader()) {
            return JsonParser.parseReader(reader);
        }
    }

    private static boolean conditionsHold(JsonElement json) {
        if (!json.isJsonObject() || !json.getAsJsonObject().has("neoforge:conditions")) return true;
        for (JsonElement c : json.getAsJsonObject().getAsJsonArray("neoforge:conditions")) {
            if (!ICondition.fromJson(c).test(ICondition.IContext.EMPTY)) return false;
        }
        return true;
    }

    /** The folder of a registry's files: its path, under its namespace unless that is minecraft. */
    private static String folder(ResourceKey<?> registry) {
        Identifier id = registry.identifier();
        return id.getNamespace().equals("minecraft") ? id.getPath() : id.getNamespace() + "/" + id.getPath();
    }

    /** The registry and entry id of a file data/NS/{prefix}FOLDER/PATH.json, by the longest registry folder that fits. */
    private static ResourceKey<?> entryKey(Identifier file, String prefix) {
        String rest = file.getPath().substring(prefix.length()).replaceAll("\\.json$", "");
        Registry<?> found = null;
        for (Registry<?> r : BuiltInRegistries.REGISTRY) {
            String folder = folder(r.key());
            if (rest.startsWith(folder + "/") && (found == null || folder.length() > folder(found.key()).length())) found = r;
        }
        return found == null ? null : ResourceKey.create((ResourceKey) found.key(), Identifier.fromNamespaceAndPath(file.getNamespace(),
                rest.substring(folder(found.key()).length() + 1)));
    }

    /** Binds the tags of the pack (data/NS/tags/FOLDER/NAME.json), a tag's "#tag" values through the others. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void loadTags(Map<Identifier, JsonElement> jsons) {
        Map<TagKey<?>, List<String>> files = new HashMap<>();
        for (Map.Entry<Identifier, JsonElement> file : jsons.entrySet()) {
            ResourceKey<?> key = entryKey(file.getKey(), "tags/");
            if (key == null) continue;
            TagKey<?> tag = TagKey.create((ResourceKey) ResourceKey.createRegistryKey(key.registry()), key.identifier());
            List<String> values = files.computeIfAbsent(tag, t -> new ArrayList<>());
            file.getValue().getAsJsonObject().getAsJsonArray("values")
                    .forEach(v -> values.add(v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString()));
        }
        for (TagKey<?> tag : files.keySet()) {
            Registry registry = BuiltInRegistries.registry((ResourceKey) tag.registry());
            Set<Holder<?>> members = new LinkedHashSet<>();
            resolve(tag, files, registry, members, new java.util.HashSet<>());
            registry.bindTag(tag, members);
        }
    }

    /** Fills the registered data maps from the pack (data/NS/data_maps/FOLDER/NAME.json); a "#tag" entry goes to
     *  the tag's members bound at the time of the call. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void loadDataMaps() throws Exception {
        ResourceManager resources = server.getResourceManager();
        for (DataMapType type : event(RegisterDataMapTypesEvent.class).getDataMapTypes()) {
            Registry registry = BuiltInRegistries.registry(type.registryKey());
            Resource file = resources.getResource(type.id().withPath(p -> "data_maps/" + folder(type.registryKey()) + "/" + p + ".json")).orElse(null);
            if (file == null) continue;
            // Only the single file at the map's own id is read, and only its "values" object; a
            // "remove" list in it is ignored. NeoForge also applies the removals that a data map
            // file lists.
            JsonObject values = read(file).getAsJsonObject().getAsJsonObject("values");
            for (Map.Entry<String, JsonElement> e : values.entrySet()) {
                JsonElement value = e.getValue().isJsonObject() && e.getValue().getAsJsonObject().has("value")
                        ? e.getValue().getAsJsonObject().get("value") : e.getValue();
                Object decoded = type.codec().parse(JsonOps.INSTANCE, value).result().orElse(null);
                if (decoded == null) continue;
                if (e.getKey().startsWith("#")) {
                    registry.getTagOrEmpty(TagKey.create(type.registryKey(), Identifier.parse(e.getKey().substring(1))))
                            .forEach(h -> ((Holder<?>) h).unwrapKey().ifPresent(k -> registry.getDataMap(type).put(k, decoded)));
                } else {
                    registry.getDataMap(type).put(ResourceKey.create(type.registryKey(), Identifier.parse(e.getKey())), decoded);
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void resolve(TagKey<?> tag, Map<TagKey<?>, List<String>> files, Registry registry, Set<Holder<?>> into, Set<TagKey<?>> seen) {
        if (!seen.add(tag)) return;
        for (String value : files.getOrDefault(tag, List.of())) {
            if (value.startsWith("#")) {
                TagKey<?> inner = TagKey.create(tag.registry(), Identifier.parse(value.substring(1)));
                if (files.containsKey(inner)) resolve(inner, files, registry, into, seen);
                else registry.getTagOrEmpty(inner).forEach(h -> into.add((Holder<?>) h));
            } else {
                ((java.util.Optional<Holder<?>>) registry.get(Identifier.parse(value))).ifPresent(into::add);
            }
        }
    }

    /** A bootstrap context over the registry of {@code key} that notes each entry it registers. */
    private static <T> BootstrapContext<T> bootstrap(ResourceKey<? extends Registry<T>> key, Map<ResourceKey<?>, List<ICondition>> built) {
        Registry<T> registry = BuiltInRegistries.registry(key);
        return new BootstrapContext<>() {
            @Override public Holder.Reference<T> register(ResourceKey<T> id, T value) {
                Registry.register(registry, id.identifier(), value);
                built.put(id, List.of());
                return registry.get(id).orElseThrow();
            }
            // Vanilla entries that the stand-in holds no data for are handed out unbound, as references.
            @Override public <S> HolderGetter<S> lookup(ResourceKey<? extends Registry<? extends S>> other) {
                Registry<S> from = lookupAsRegistry(other);
                return new HolderGetter<>() {
                    @Override public java.util.Optional<Holder.Reference<S>> get(ResourceKey<S> id) {
                        return java.util.Optional.of(from.get(id).orElseGet(() -> new Holder.Reference<>(id, null) {}));
                    }
                    @Override public java.util.Optional<net.minecraft.core.HolderSet.Named<S>> get(TagKey<S> tag) { return from.get(tag); }
                };
            }
            @Override public <S> Stream<Holder.Reference<S>> listContextElements(ResourceKey<? extends Registry<? extends S>> other) {
                return this.<S>lookupAsRegistry(other).listElements();
            }
            @SuppressWarnings("unchecked")
            private <S> Registry<S> lookupAsRegistry(ResourceKey<? extends Registry<? extends S>> other) {
                return BuiltInRegistries.registry((ResourceKey<Registry<S>>) other);
            }
        };
    }

    /** Posts the data events and runs every provider the mod adds, writing under {@code out}. */
    public void runData(Path out, PrintStream log) throws Exception {
        // Providers receive an empty RegistryAccess as their lookup. NeoForge instead hands them a
        // lookup over the full set of registries, built-in and datapack.
        CompletableFuture<HolderLookup.Provider> lookup = CompletableFuture.completedFuture(new RegistryAccess() {});
        GatherDataEvent.Client event = post(new GatherDataEvent.Client(new PackOutput(out), lookup));
        for (DataProvider provider : event.getProviders()) {
            try {
                // CachedOutput.NO_CACHE writes every file on every run. The NeoForge data run
                // instead keeps a hash cache, so files whose content has not changed are not
                // rewritten.
                provider.run(CachedOutput.NO_CACHE).join();
                log.println("ran " + provider.getName());
            } catch (RuntimeException e) {
                log.println(provider.getName() + " failed: " + e);
            }
        }
    }

    /** Writes what the mod's registry-entry gatherers build: every registry entry (recipes, with their load
     *  conditions, and advancements among them) in its registry's folder, and the loot tables. A part that needs
     *  vanilla data the stand-in lacks is reported and skipped, the rest written. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void runRegistryData(Path out, PrintStream log) throws Exception {
        GatherDataRegistryEntriesEvent event = post(new GatherDataRegistryEntriesEvent(List.of(modId)));
        Map<ResourceKey<?>, List<ICondition>> built = new LinkedHashMap<>();
        for (GatherDataRegistryEntriesEvent.Gatherer gatherer : event.getGatherers()) {
            for (GatherDataRegistryEntriesEvent.RegistryEntries entries : gatherer.entries()) {
                skipping(log, "registry entries of " + entries.registry(), () -> entries.bootstrap().run(bootstrap(entries.registry(), built)));
            }
            for (GatherDataRegistryEntriesEvent.RecipeFactory factory : gatherer.recipes()) {
                skipping(log, "recipes", () -> {
                    var provider = factory.create(bootstrap(Registries.RECIPE, built), bootstrap(Advancement.REGISTRY, built));
                    provider.run();
                    built.putAll(provider.conditions());
                });
            }
            for (var provider : gatherer.advancements()) {
                skipping(log, "advancements", () -> provider.apply(bootstrap(Advancement.REGISTRY, built)).generate());
            }
            for (LootTableProvider.SubProviderEntry loot : gatherer.lootTables()) {
                skipping(log, "loot tables", () -> LootTableProvider.collect(List.of(loot), new RegistryAccess() {})
                        .forEach((key, table) -> write(out, key, table.toJson(), List.of())));
            }
        }
        PlainForm plain = new PlainForm(k -> false);
        for (Map.Entry<ResourceKey<?>, List<ICondition>> e : built.entrySet()) {
            ResourceKey key = e.getKey();
            Object value = BuiltInRegistries.registry((ResourceKey) ResourceKey.createRegistryKey(key.registry())).getValue(key);
            skipping(log, key.toString(), () -> write(out, key, plain.write(value), e.getValue()));
        }
        log.println("wrote " + built.size() + " registry entries and the loot tables");
    }

    private static void skipping(PrintStream log, String what, Runnable part) {
        try {
            part.run();
        } catch (RuntimeException e) {
            log.println(what + " skipped: " + e.getMessage());
        }
    }

    /** Writes an entry to data/NS/FOLDER/PATH.json, with the load conditions it was given. */
    private static void write(Path out, ResourceKey<?> key, JsonElement json, List<ICondition> conditions) {
        if (!conditions.isEmpty()) {
            JsonObject with = new JsonObject();
            JsonArray list = new JsonArray();
            conditions.forEach(c -> list.add(ICondition.toJson(c)));
            with.add("neoforge:conditions", list);
            json.getAsJsonObject().entrySet().forEach(e -> with.add(e.getKey(), e.getValue()));
            json = with;
        }
        try {
            Path file = out.resolve("data").resolve(key.identifier().getNamespace())
                    .resolve(folder(ResourceKey.createRegistryKey(key.registry()))).resolve(key.identifier().getPath() + ".json");
            Files.createDirectories(file.getParent());
            Files.writeString(file, new com.google.gson.GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(json));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private Map<String, String> readLang() throws Exception {
        Map<String, String> map = new HashMap<>();
        try (InputStream in = StandInLoader.class.getClassLoader().getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
            if (in == null) return map;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            json.entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
        }
        return map;
    }

    /** The classes beside the mod's toml: a class folder or a jar. */
    private static List<Class<?>> scan(URL toml, List<String> mixinPackages) throws Exception {
        List<String> names = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            String jar = toml.getPath().substring("file:".length(), toml.getPath().indexOf("!"));
            try (JarFile file = new JarFile(java.net.URLDecoder.decode(jar, StandardCharsets.UTF_8))) {
                file.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(names::add);
            }
        } else {
            Path root = Paths.get(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class")).forEach(p -> names.add(root.relativize(p).toString()));
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            String className = name.replace('/', '.').replace('\\', '.').replaceAll("\\.class$", "");
            if (mixinPackages.stream().anyMatch(className::startsWith)) continue;
            try {
                classes.add(Class.forName(className, false, StandInLoader.class.getClassLoader()));
            } catch (Throwable skipped) {
                // a class the stand-in cannot load takes no part in the start
            }
        }
        return classes;
    }
}
