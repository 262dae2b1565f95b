/*
 * Builds a fixed table of sound definitions for custom mobs, where each layer is a vanilla sound
 * event name with a pitch and a volume, and registers one sound event for each mob and kind. The
 * first static block fills VOICES and DEFS through mob(), which records the mob's voice and
 * appends its ambient, hurt and death entries. The second static block turns each DEFS entry into
 * a deferred registration keyed by the string from id(). holder and get rebuild that same key to
 * look entries up, and register attaches the deferred register to the mod event bus.
 */
package dev.mite.entity.mob;

import dev.mite.MiteMod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jspecify.annotations.Nullable;

/**
 * Layered, pitch-shifted sounds for custom mobs, built from vanilla sound events. The table
 * {@link #DEFS} lists the layers of every mob's ambient, hurt and death sound; one custom
 * SoundEvent is registered per entry.
 */
public final class MobSounds {
    /**
     * Private so the class is never instantiated; all state is static and filled when the class is
     * first loaded.
     */
    private MobSounds() {
    }

    /**
     * id() lowercases these constant names to form the last segment of every registered id, so
     * renaming a constant changes the ids of all mobs for that kind.
     */
    public enum Kind {
        AMBIENT, HURT, DEATH
    }

    /** One sound layer: a vanilla event at a pitch and a volume. */
    public record Layer(String event, float pitch, float volume) {
    }

    /** A mob's ambient verb in English and French. */
    public record Voice(String ambientEn, String ambientFr) {
    }

    /** The layers of one mob's sound of one kind. */
    public record Def(String mob, Kind kind, List<Layer> layers) {
    }

    /**
     * Several mobs share these voices, for example GROAN is used by both ghoul and revenant, and
     * the French strings use Unicode escapes for the accented letters.
     */
    static final Voice GROAN = new Voice("groans", "g\u00e9mit");
    static final Voice WHISPER = new Voice("whispers", "murmure");
    static final Voice RUMBLE = new Voice("rumbles", "gronde");
    static final Voice RATTLE = new Voice("rattles", "cliquette");
    static final Voice GROWL = new Voice("growls", "grogne");
    static final Voice HISS = new Voice("hisses", "siffle");
    static final Voice CRACKLE = new Voice("crackles", "cr\u00e9pite");
    static final Voice SQUISH = new Voice("squishes", "gargouille");
    static final Voice SCREECH = new Voice("screeches", "piaille");

    /** Per-mob voice, keyed by mob id. */
    public static final Map<String, Voice> VOICES = new HashMap<>();

    /** Mob ids treated as feminine. */
    public static final Set<String> FEMININE = Set.of(
            "ghoul", "shadow", "black_widow", "demon_spider", "phase_spider", "wood_spider",
            "jelly", "ooze", "vampire_bat", "giant_vampire_bat", "nightwing", "copperspine");

    /** The sound table, one entry per mob and kind. */
    public static final List<Def> DEFS = new ArrayList<>();

    static {
        // Undead groan
        mob("ghoul", GROAN,
                List.of(l("entity.zombie.ambient", 0.7, 1.0), l("entity.husk.ambient", 0.8, 0.8)),
                List.of(l("entity.zombie.hurt", 0.75, 1.0)),
                List.of(l("entity.zombie.death", 0.7, 1.0)));
        // Layers of one sound may come from different vanilla events at different pitches; here
        // the second ambient layer is at 1.35 pitch and 0.5 volume, set apart from the 0.6-pitch
        // vex layer.
        mob("wight", WHISPER,
                List.of(l("entity.vex.ambient", 0.6, 0.9), l("entity.zombie.ambient", 1.35, 0.5)),
                List.of(l("entity.vex.hurt", 0.7, 1.0)),
                List.of(l("entity.vex.death", 0.6, 1.0)));
        mob("revenant", GROAN,
                List.of(l("entity.zombie_villager.ambient", 0.6, 1.0), l("entity.zombie.ambient", 0.6, 1.0)),
                List.of(l("entity.zombie.hurt", 0.6, 1.0)),
                List.of(l("entity.zombie.death", 0.55, 1.0)));
        mob("shadow", WHISPER,
                List.of(l("entity.phantom.ambient", 0.5, 0.6)),
                List.of(l("entity.phantom.hurt", 0.6, 0.9)),
                List.of(l("entity.phantom.death", 0.5, 1.0)));
        mob("invisible_stalker", WHISPER,
                List.of(l("entity.enderman.ambient", 0.5, 0.4)),
                List.of(l("entity.enderman.hurt", 0.6, 0.8)),
                List.of(l("entity.enderman.death", 0.6, 0.9)));

        // Golem rumble
        mob("earth_elemental", RUMBLE,
                List.of(l("block.stone.break", 0.5, 0.8), l("entity.ravager.ambient", 1.4, 0.4)),
                List.of(l("block.stone.break", 0.7, 1.0), l("entity.iron_golem.hurt", 0.8, 0.8)),
                List.of(l("entity.iron_golem.death", 0.7, 1.0), l("block.stone.break", 0.4, 1.0)));
        mob("clay_golem", RUMBLE,
                List.of(l("block.mud.step", 0.6, 1.0)),
                List.of(l("block.mud.break", 0.8, 1.0), l("entity.iron_golem.hurt", 1.2, 0.5)),
                List.of(l("block.mud.break", 0.6, 1.0)));

        // Skeletal rattle
        mob("longdead", RATTLE,
                List.of(l("entity.skeleton.ambient", 0.8, 1.0)),
                List.of(l("entity.skeleton.hurt", 0.8, 1.0)),
                List.of(l("entity.skeleton.death", 0.75, 1.0)));
        mob("longdead_guardian", RATTLE,
                List.of(l("entity.skeleton.ambient", 0.7, 1.0), l("entity.stray.ambient", 0.8, 0.7)),
                List.of(l("entity.skeleton.hurt", 0.7, 1.0)),
                List.of(l("entity.skeleton.death", 0.65, 1.0)));
        mob("bone_lord", RATTLE,
                List.of(l("entity.wither_skeleton.ambient", 0.9, 1.0)),
                List.of(l("entity.wither_skeleton.hurt", 0.9, 1.0)),
                List.of(l("entity.wither_skeleton.death", 0.8, 1.0)));
        mob("ancient_bone_lord", RATTLE,
                List.of(l("entity.wither_skeleton.ambient", 0.7, 1.0)),
                List.of(l("entity.wither_skeleton.hurt", 0.7, 1.0)),
                List.of(l("entity.wither_skeleton.death", 0.6, 1.0)));

        // Beast growl
        mob("dire_wolf", GROWL,
                List.of(l("entity.wolf_big.growl", 0.75, 1.0), l("entity.wolf_big.ambient", 0.7, 1.0)),
                List.of(l("entity.wolf_big.hurt", 0.8, 1.0)),
                List.of(l("entity.wolf_big.death", 0.75, 1.0)));
        mob("hellhound", GROWL,
                List.of(l("entity.wolf_angry.growl", 0.7, 1.0), l("entity.blaze.burn", 0.8, 0.3)),
                List.of(l("entity.wolf_angry.hurt", 0.7, 1.0)),
                List.of(l("entity.wolf_angry.death", 0.7, 1.0), l("entity.blaze.death", 1.4, 0.4)));

        // Arachnid hiss
        mob("phase_spider", HISS,
                List.of(l("entity.spider.ambient", 1.3, 1.0)),
                List.of(l("entity.spider.hurt", 1.3, 1.0)),
                List.of(l("entity.spider.death", 1.3, 1.0), l("entity.enderman.teleport", 1.6, 0.5)));
        mob("black_widow", HISS,
                List.of(l("entity.spider.ambient", 0.85, 1.0)),
                List.of(l("entity.spider.hurt", 0.85, 1.0)),
                List.of(l("entity.spider.death", 0.8, 1.0)));
        mob("demon_spider", HISS,
                List.of(l("entity.spider.ambient", 0.6, 1.0), l("entity.blaze.burn", 0.9, 0.3)),
                List.of(l("entity.spider.hurt", 0.6, 1.0)),
                List.of(l("entity.spider.death", 0.55, 1.0), l("entity.blaze.death", 1.2, 0.4)));
        mob("wood_spider", HISS,
                List.of(l("entity.spider.ambient", 1.5, 0.8)),
                List.of(l("entity.spider.hurt", 1.5, 0.8)),
                List.of(l("entity.spider.death", 1.5, 0.8)));

        // Fire crackle
        mob("infernal_creeper", CRACKLE,
                List.of(l("entity.blaze.burn", 0.8, 0.4)),
                List.of(l("entity.creeper.hurt", 0.7, 1.0), l("entity.blaze.hurt", 1.3, 0.4)),
                List.of(l("entity.creeper.death", 0.7, 1.0)));
        mob("fire_elemental", CRACKLE,
                List.of(l("entity.blaze.ambient", 0.7, 1.0), l("block.fire.ambient", 0.8, 0.6)),
                List.of(l("entity.blaze.hurt", 0.7, 1.0)),
                List.of(l("entity.blaze.death", 0.6, 1.0)));

        // Slime squish
        mob("jelly", SQUISH,
                List.of(l("entity.slime.squish", 1.2, 1.0)),
                List.of(l("entity.slime.hurt", 1.2, 1.0)),
                List.of(l("entity.slime.death", 1.2, 1.0)));
        mob("blob", SQUISH,
                List.of(l("entity.slime.squish", 0.9, 1.0)),
                List.of(l("entity.slime.hurt", 0.9, 1.0)),
                List.of(l("entity.slime.death", 0.9, 1.0)));
        mob("ooze", SQUISH,
                List.of(l("entity.slime.squish", 0.7, 1.0), l("block.mud.step", 0.8, 0.6)),
                List.of(l("entity.slime.hurt", 0.7, 1.0)),
                List.of(l("entity.slime.death", 0.7, 1.0)));
        mob("pudding", SQUISH,
                List.of(l("entity.magma_cube.squish", 0.6, 1.0)),
                List.of(l("entity.magma_cube.hurt", 0.6, 1.0)),
                List.of(l("entity.magma_cube.death", 0.6, 1.0)));

        // Bat screech
        mob("vampire_bat", SCREECH,
                List.of(l("entity.bat.ambient", 0.8, 1.0)),
                List.of(l("entity.bat.hurt", 0.8, 1.0)),
                List.of(l("entity.bat.death", 0.8, 1.0)));
        mob("giant_vampire_bat", SCREECH,
                List.of(l("entity.bat.ambient", 0.55, 1.0)),
                List.of(l("entity.bat.hurt", 0.55, 1.0)),
                List.of(l("entity.bat.death", 0.55, 1.0)));
        mob("nightwing", SCREECH,
                List.of(l("entity.phantom.ambient", 1.6, 0.5), l("entity.bat.ambient", 0.7, 0.8)),
                List.of(l("entity.phantom.hurt", 1.5, 0.8)),
                List.of(l("entity.phantom.death", 1.4, 0.9)));

        // Bug skitter
        mob("copperspine", HISS,
                List.of(l("entity.silverfish.ambient", 0.8, 1.0), l("block.copper.step", 1.2, 0.5)),
                List.of(l("entity.silverfish.hurt", 0.8, 1.0)),
                List.of(l("entity.silverfish.death", 0.8, 1.0)));
        mob("netherspawn", HISS,
                List.of(l("entity.silverfish.ambient", 0.7, 1.0), l("entity.blaze.burn", 1.0, 0.3)),
                List.of(l("entity.silverfish.hurt", 0.7, 1.0)),
                List.of(l("entity.silverfish.death", 0.7, 1.0)));
        mob("hoary_silverfish", HISS,
                List.of(l("entity.silverfish.ambient", 1.2, 1.0), l("block.powder_snow.step", 1.0, 0.5)),
                List.of(l("entity.silverfish.hurt", 1.2, 1.0)),
                List.of(l("entity.silverfish.death", 1.2, 1.0)));
    }

    /**
     * Static fields initialize in textual order, so SOUNDS and HOLDERS are still null while the
     * first static block runs; that block only touches VOICES and DEFS. The block that uses SOUNDS
     * and HOLDERS must stay below these declarations.
     */
    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "hardscrabble");
    /**
     * Maps an id string such as "entity.ghoul.hurt" to its deferred holder; the only writes happen
     * in the second static block.
     */
    private static final Map<String, DeferredHolder<SoundEvent, SoundEvent>> HOLDERS = new HashMap<>();

    /**
     * Takes doubles so the table can use plain literals without an f suffix; each value is
     * narrowed to the nearest float, for example 0.7 becomes 0.7f.
     */
    private static Layer l(String event, double pitch, double volume) {
        return new Layer(event, (float) pitch, (float) volume);
    }

    /**
     * Each call appends exactly three entries in the order AMBIENT, HURT, DEATH, so DEFS holds
     * consecutive groups of three per mob. A repeated mob id would replace its VOICES entry but
     * add three more DEFS entries with the same ids.
     */
    private static void mob(String mob, Voice voice, List<Layer> ambient, List<Layer> hurt, List<Layer> death) {
        VOICES.put(mob, voice);
        DEFS.add(new Def(mob, Kind.AMBIENT, ambient));
        DEFS.add(new Def(mob, Kind.HURT, hurt));
        DEFS.add(new Def(mob, Kind.DEATH, death));
    }

    /** The registered SoundEvent id for a mob/kind. */
    public static String id(String mob, Kind kind) {
        return "entity." + mob + "." + kind.name().toLowerCase(Locale.ROOT);
    }

    /** The registered holder for a mob/kind, keyed by mob id, or null if none. */
    public static DeferredHolder<SoundEvent, SoundEvent> holder(String mob, Kind kind) {
        // Returns null for any mob id that never passed through mob(), because HOLDERS has keys
        // only for ids built from DEFS.
        return HOLDERS.get(id(mob, kind));
    }

    /** The registered SoundEvent for an entity type/kind, or {@code fallback} if none. */
    public static @Nullable SoundEvent get(EntityType<?> type, Kind kind, @Nullable SoundEvent fallback) {
        // Only the path of the entity type's registry key is used, and its namespace is dropped,
        // so any type whose path is "hellhound" maps to "entity.hellhound.<kind>".
        DeferredHolder<SoundEvent, SoundEvent> h =
                HOLDERS.get(id(BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath(), kind));
        // A missing entry returns the caller's fallback, which may itself be null. h.get() reads
        // the value held by the deferred holder, so this lookup depends on SOUNDS having been
        // attached through register and registration having run.
        return h == null ? fallback : h.get();
    }

    /**
     * Calling this static method first initializes the class, so both static blocks have already
     * queued every sound before SOUNDS is attached to the bus.
     */
    public static void register(IEventBus modBus) {
        SOUNDS.register(modBus);
    }

    static {
        // One variable-range SoundEvent per table entry; runs after DEFS has been filled.
        for (Def d : DEFS) {
            // The registry name is the same string that id() produces for lookups, so holder and
            // get find each entry under the key it was registered with.
            String id = id(d.mob(), d.kind());
            // The supplier is deferred, so the SoundEvent is built only when the registry asks for
            // it; createVariableRangeEvent gives the event no fixed range, and the layer pitches
            // and volumes are not used here.
            HOLDERS.put(id, SOUNDS.register(id,
                    () -> SoundEvent.createVariableRangeEvent(
                            MiteMod.id(id))));
        }
    }
}
