// Part of the loader stand-in: the plain JSON form in which the data run writes registry entries with no codec here; the server start reads them back.
package net.neoforged.fml.loading;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.RecordComponent;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * An entry is written as the objects it holds: a record or class as a JSON object of its fields (with its "class"
 * where the declared type does not name it), a value of a registry or a holder as {"registry", "ref"}, a direct
 * holder as {"direct"}, a tag or named holder set as {"registry", "tag"}, a key as {"registry", "key"}, a static
 * constant as {"constant": "Class.FIELD"}, a block state as its block and properties, a loot condition as its loot
 * JSON, collections as arrays and maps as arrays of [key, value]. Forms that are no object of fields carry a
 * needed class as {"class", "value"}. A lambda that is no such constant has no plain form.
 */
public final class PlainForm {
    /** Thrown when an entry refers to another one that is still to be read. */
    static final class Pending extends RuntimeException {
        Pending(ResourceKey<?> key) { super("waits for " + key, null, false, false); }
    }

    private Map<Object, ResourceKey<?>> registered;
    private final Map<Class<?>, Map<Object, String>> constants = new HashMap<>();
    private final Map<Class<?>, List<Class<?>>> owners = new HashMap<>();
    private final Set<Object> writing = java.util.Collections.newSetFromMap(new IdentityHashMap<>());
    private final Predicate<ResourceKey<?>> pending;

    /** {@code pending} tells which entries are still to be read; a reference to one of them waits for it. */
    PlainForm(Predicate<ResourceKey<?>> pending) {
        this.pending = pending;
    }

    /** A value in the plain form, for a data component whose type has no codec here. */
    public static JsonElement writeValue(Object value) {
        return new PlainForm(k -> false).write(value);
    }

    public static Object readValue(JsonElement json) {
        return new PlainForm(k -> false).read(json);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    JsonElement write(Object entry) {
        if (registered == null) {
            registered = new IdentityHashMap<>();
            for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
                if (registry == BuiltInRegistries.REGISTRY) continue;
                for (Map.Entry<ResourceKey<?>, ?> e : (Set<Map.Entry<ResourceKey<?>, ?>>) (Set) registry.entrySet()) {
                    registered.putIfAbsent(e.getValue(), e.getKey());
                }
            }
        }
        return write(entry, Object.class, true);
    }

    Object read(JsonElement json) {
        return read(json, Object.class);
    }

    // ---- writing ----

    private JsonElement write(Object value, Type declared, boolean top) {
        if (value == null) return JsonNull.INSTANCE;
        Class<?> raw = box(raw(declared));
        Class<?> form = formClass(value, top);
        JsonElement body = body(value, declared, top);
        if (form == null || raw == form) return body;
        if (body.isJsonObject() && inline(form)) {
            JsonObject o = new JsonObject();
            o.addProperty("class", form.getName());
            body.getAsJsonObject().entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            return o;
        }
        JsonObject o = new JsonObject();
        o.addProperty("class", form.getName());
        o.add("value", body);
        return o;
    }

    /** The class a reader needs to know, or null where the form names what it is. */
    private Class<?> formClass(Object v, boolean top) {
        if (v instanceof Holder<?>) return Holder.class;
        if (v instanceof HolderSet<?>) return HolderSet.class;
        if (v instanceof ResourceKey<?>) return ResourceKey.class;
        if (v instanceof TagKey<?>) return TagKey.class;
        if (v instanceof BlockState) return BlockState.class;
        if (v instanceof LootItemCondition) return LootItemCondition.class;
        if (v instanceof List<?>) return List.class;
        if (v instanceof Set<?>) return Set.class;
        if (v instanceof Map<?, ?>) return Map.class;
        if (v instanceof Optional<?>) return Optional.class;
        if (v instanceof Enum<?> e) return e.getDeclaringClass();
        if (!top && registered.containsKey(v) || constant(v) != null) return null;
        return v.getClass();
    }

    private static boolean inline(Class<?> form) {
        return !form.isArray() && !form.isEnum() && !form.getName().startsWith("java.") && form != Identifier.class
                && form != LootItemCondition.class;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private JsonElement body(Object v, Type declared, boolean top) {
        if (v instanceof String || v instanceof Character) return new JsonPrimitive(v.toString());
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof Enum<?> e) return new JsonPrimitive(e.name());
        if (v instanceof Identifier id) return new JsonPrimitive(id.toString());
        if (v instanceof ResourceKey<?> k) return pair("registry", k.registry(), "key", k.identifier());
        if (v instanceof TagKey<?> t) return pair("registry", t.registry().identifier(), "tag", t.location());
        if (v instanceof LootItemCondition c) return c.toJson();
        if (v instanceof Holder<?> h) {
            if (h.unwrapKey().isPresent()) return pair("registry", h.unwrapKey().get().registry(), "ref", h.unwrapKey().get().identifier());
            JsonObject o = new JsonObject();
            o.add("direct", write(h.value(), arg(declared, 0), false));
            return o;
        }
        if (v instanceof HolderSet<?> set) {
            if (set.unwrapKey().isPresent()) return body(set.unwrapKey().get(), TagKey.class, false);
            JsonArray a = new JsonArray();
            for (Holder<?> h : set) a.add(write(h, Holder.class, false));
            JsonObject o = new JsonObject();
            o.add("holders", a);
            return o;
        }
        if (v instanceof BlockState state) {
            JsonObject props = new JsonObject();
            state.getValues().forEach((p, value) -> props.addProperty(p.getName(), ((Property) p).getName((Comparable) value)));
            JsonObject o = new JsonObject();
            o.addProperty("block", String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
            o.add("properties", props);
            return o;
        }
        if (!top && registered.containsKey(v)) {
            ResourceKey<?> k = registered.get(v);
            return pair("registry", k.registry(), "ref", k.identifier());
        }
        String constant = constant(v);
        if (constant != null) {
            JsonObject o = new JsonObject();
            o.addProperty("constant", constant);
            return o;
        }
        if (v instanceof Optional<?> opt) {
            JsonArray a = new JsonArray();
            opt.ifPresent(x -> a.add(write(x, arg(declared, 0), false)));
            return a;
        }
        if (v instanceof Collection<?> c) {
            JsonArray a = new JsonArray();
            for (Object x : c) a.add(write(x, arg(declared, 0), false));
            return a;
        }
        if (v instanceof Map<?, ?> m) {
            JsonArray a = new JsonArray();
            m.forEach((k, x) -> {
                JsonArray pair = new JsonArray();
                pair.add(write(k, arg(declared, 0), false));
                pair.add(write(x, arg(declared, 1), false));
                a.add(pair);
            });
            return a;
        }
        if (v.getClass().isArray()) {
            JsonArray a = new JsonArray();
            for (int i = 0; i < Array.getLength(v); i++) a.add(write(Array.get(v, i), v.getClass().getComponentType(), false));
            return a;
        }
        if (v.getClass().isHidden()) throw new IllegalArgumentException("a lambda has no plain form: " + v.getClass().getName());
        if (!writing.add(v)) throw new IllegalArgumentException("a cycle through " + v.getClass().getName());
        try {
            JsonObject o = new JsonObject();
            for (Field f : fields(v.getClass())) o.add(f.getName(), write(f.get(v), f.getGenericType(), false));
            return o;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            writing.remove(v);
        }
    }

    private static JsonObject pair(String a, Object x, String b, Object y) {
        JsonObject o = new JsonObject();
        o.addProperty(a, x.toString());
        o.addProperty(b, y.toString());
        return o;
    }

    /** "Class.FIELD" where {@code v} is a static constant of its class, the class it is nested in, an interface
     *  it implements (a lambda constant) or the class of its constants by the host's naming (Item: Items). */
    private String constant(Object v) {
        if (v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Enum<?>) return null;
        for (Class<?> owner : owners.computeIfAbsent(v.getClass(), PlainForm::ownersOf)) {
            String name = constants.computeIfAbsent(owner, PlainForm::constantsOf).get(v);
            if (name != null) return name;
        }
        return null;
    }

    private static List<Class<?>> ownersOf(Class<?> type) {
        List<Class<?>> out = new ArrayList<>(List.of(type.getInterfaces()));
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            out.add(c);
            if (c.getEnclosingClass() != null) out.add(c.getEnclosingClass());
            try {
                out.add(Class.forName(c.getName() + "s", false, c.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError none) {
                // no class of constants by that name
            }
        }
        return out;
    }

    private static Map<Object, String> constantsOf(Class<?> owner) {
        Map<Object, String> out = new IdentityHashMap<>();
        for (Field f : owner.getDeclaredFields()) {
            int m = f.getModifiers();
            if (!Modifier.isStatic(m) || !Modifier.isFinal(m) || f.getType().isPrimitive()) continue;
            try {
                f.setAccessible(true);
                Object value = f.get(null);
                if (value != null) out.putIfAbsent(value, owner.getName() + "." + f.getName());
            } catch (ReflectiveOperationException | RuntimeException | LinkageError skipped) {
                // a field that cannot be read names no constant
            }
        }
        return out;
    }

    private static List<Field> fields(Class<?> c) {
        List<Field> out = new ArrayList<>();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    // ---- reading ----

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object read(JsonElement json, Type declared) {
        if (json == null || json.isJsonNull()) return null;
        Class<?> cls = box(raw(declared));
        if (json.isJsonObject() && json.getAsJsonObject().has("class")) {
            cls = load(json.getAsJsonObject().get("class").getAsString());
            if (json.getAsJsonObject().has("value") && !inline(cls)) json = json.getAsJsonObject().get("value");
        }
        if (json.isJsonObject() && json.getAsJsonObject().has("constant")) return constantValue(json.getAsJsonObject().get("constant").getAsString());
        if (cls == Optional.class) {
            JsonArray a = json.getAsJsonArray();
            return a.isEmpty() ? Optional.empty() : Optional.ofNullable(read(a.get(0), arg(declared, 0)));
        }
        if (Holder.class.isAssignableFrom(cls)) {
            JsonObject o = json.getAsJsonObject();
            if (o.has("direct")) return Holder.direct(read(o.get("direct"), arg(declared, 0)));
            return holder(o, true);
        }
        if (json.isJsonObject() && json.getAsJsonObject().has("ref")) return holder(json.getAsJsonObject(), false).value();
        if (cls == String.class) return json.getAsString();
        if (cls == Character.class) return json.getAsString().charAt(0);
        if (cls == Boolean.class) return json.getAsBoolean();
        if (cls == Integer.class) return json.getAsInt();
        if (cls == Long.class) return json.getAsLong();
        if (cls == Float.class) return json.getAsFloat();
        if (cls == Double.class) return json.getAsDouble();
        if (cls == Short.class) return json.getAsShort();
        if (cls == Byte.class) return json.getAsByte();
        if (cls.isEnum()) return Enum.valueOf((Class) cls, json.getAsString());
        if (cls == Identifier.class) return Identifier.parse(json.getAsString());
        if (cls == ResourceKey.class) {
            JsonObject o = json.getAsJsonObject();
            return ResourceKey.create(ResourceKey.createRegistryKey(Identifier.parse(o.get("registry").getAsString())),
                    Identifier.parse(o.get("key").getAsString()));
        }
        if (cls == TagKey.class) return tag(json.getAsJsonObject());
        if (cls == LootItemCondition.class) return LootItemCondition.fromJson(json);
        if (HolderSet.class.isAssignableFrom(cls)) {
            JsonObject o = json.getAsJsonObject();
            if (o.has("tag")) {
                TagKey tag = tag(o);
                return BuiltInRegistries.registry(tag.registry()).get(tag).orElseThrow();
            }
            List<Holder<?>> holders = new ArrayList<>();
            for (JsonElement h : o.getAsJsonArray("holders")) holders.add((Holder<?>) read(h, Holder.class));
            return HolderSet.direct((List) holders);
        }
        if (cls == BlockState.class) return state(json.getAsJsonObject());
        if (Map.class.isAssignableFrom(cls)) {
            Map<Object, Object> m = new LinkedHashMap<>();
            for (JsonElement pair : json.getAsJsonArray()) {
                m.put(read(pair.getAsJsonArray().get(0), arg(declared, 0)), read(pair.getAsJsonArray().get(1), arg(declared, 1)));
            }
            return m;
        }
        if (Collection.class.isAssignableFrom(cls) || cls == Iterable.class) {
            Collection<Object> c = Set.class.isAssignableFrom(cls) ? new LinkedHashSet<>() : new ArrayList<>();
            for (JsonElement x : json.getAsJsonArray()) c.add(read(x, arg(declared, 0)));
            return c;
        }
        if (cls.isArray()) {
            JsonArray a = json.getAsJsonArray();
            Object out = Array.newInstance(cls.getComponentType(), a.size());
            for (int i = 0; i < a.size(); i++) Array.set(out, i, read(a.get(i), cls.getComponentType()));
            return out;
        }
        return object(json.getAsJsonObject(), cls);
    }

    private Object object(JsonObject o, Class<?> cls) {
        try {
            if (cls.isRecord()) {
                RecordComponent[] parts = cls.getRecordComponents();
                Class<?>[] types = new Class<?>[parts.length];
                Object[] args = new Object[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    types[i] = parts[i].getType();
                    args[i] = primitive(read(o.get(parts[i].getName()), parts[i].getGenericType()), types[i]);
                }
                var ctor = cls.getDeclaredConstructor(types);
                ctor.setAccessible(true);
                return ctor.newInstance(args);
            }
            Object out = sun.reflect.ReflectionFactory.getReflectionFactory()
                    .newConstructorForSerialization(cls, Object.class.getDeclaredConstructor()).newInstance();
            for (Field f : fields(cls)) {
                if (o.has(f.getName())) f.set(out, primitive(read(o.get(f.getName()), f.getGenericType()), f.getType()));
            }
            return out;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make a " + cls.getName() + ": " + e, e);
        }
    }

    /** A holder of a registry: the registry's own, one still to be read (wait), or an unbound one for an entry the
     *  stand-in holds no data for; a value must be there. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Holder<?> holder(JsonObject o, boolean unboundAllowed) {
        ResourceKey<? extends Registry<Object>> registry = ResourceKey.createRegistryKey(Identifier.parse(o.get("registry").getAsString()));
        ResourceKey<Object> key = ResourceKey.create(registry, Identifier.parse(o.get("ref").getAsString()));
        Optional<Holder.Reference<Object>> found = BuiltInRegistries.registry(registry).get(key);
        if (found.isPresent() && found.get().isBound()) return found.get();
        if (pending.test(key)) throw new Pending(key);
        if (!unboundAllowed) throw new IllegalStateException("no " + key);
        return found.isPresent() ? found.get() : new Holder.Reference<>(key, null) {};
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static TagKey<?> tag(JsonObject o) {
        return TagKey.create((ResourceKey) ResourceKey.createRegistryKey(Identifier.parse(o.get("registry").getAsString())),
                Identifier.parse(o.get("tag").getAsString()));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState state(JsonObject o) {
        Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(o.get("block").getAsString()));
        BlockState state = block.defaultBlockState();
        for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("properties").entrySet()) {
            Property p = state.getProperties().stream().filter(x -> x.getName().equals(e.getKey())).findFirst().orElseThrow();
            Object value = p.getPossibleValues().stream().filter(x -> p.getName((Comparable) x).equals(e.getValue().getAsString())).findFirst().orElseThrow();
            state = state.setValue(p, (Comparable) value);
        }
        return state;
    }

    private static Object constantValue(String name) {
        int dot = name.lastIndexOf('.');
        try {
            Field f = load(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no constant " + name, e);
        }
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, true, PlainForm.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no class " + name, e);
        }
    }

    private static Object primitive(Object value, Class<?> type) {
        if (value != null || !type.isPrimitive()) return value;
        throw new IllegalStateException("no value for a " + type);
    }

    // ---- types ----

    private static Class<?> raw(Type t) {
        if (t instanceof Class<?> c) return c;
        if (t instanceof ParameterizedType p) return raw(p.getRawType());
        if (t instanceof GenericArrayType g) return Array.newInstance(raw(g.getGenericComponentType()), 0).getClass();
        if (t instanceof TypeVariable<?> v) return raw(v.getBounds()[0]);
        if (t instanceof WildcardType w) return raw(w.getUpperBounds()[0]);
        return Object.class;
    }

    private static Type arg(Type t, int i) {
        return t instanceof ParameterizedType p && p.getActualTypeArguments().length > i ? p.getActualTypeArguments()[i] : Object.class;
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == float.class) return Float.class;
        if (c == double.class) return Double.class;
        if (c == boolean.class) return Boolean.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        return Character.class;
    }
}
