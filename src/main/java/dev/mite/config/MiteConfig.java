/*
 * Declares the gameplay config spec. A static block opens one named section at a time, defines
 * each key with a default (and an accepted range for numbers), then builds SPEC. Every public
 * constant stays the handle through which its key is read and written. intOrDefault lets an int be
 * read before the spec is loaded by falling back to the declared default. values flattens the
 * value tree of any number of specs into one list. Profile.apply overwrites a fixed group of five
 * keys with preset values.
 */
package dev.mite.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import dev.mite.player.XpCurve;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * MITE configuration. Each setting cites the EF it controls.
 */
public final class MiteConfig {

    /**
     * Holder of static members only; the private constructor stops instances from being made.
     */
    private MiteConfig() {}

    /**
     * Used by the whole static block and separate from the client builder, so these keys form
     * their own spec.
     */
    private static final ModConfigSpec.Builder B = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue LOCK_DIFFICULTY;
    public static final ModConfigSpec.BooleanValue STRICT_MODE;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ALLOWED_OPS;
    public static final ModConfigSpec.BooleanValue DEV_PROFILE;
    /**
     * Default CUSTOM, whose apply writes nothing, so a fresh file applies no preset over the five
     * keys Profile.apply covers.
     */
    public static final ModConfigSpec.EnumValue<Profile> PROFILE;
    public static final ModConfigSpec.IntValue RESPAWN_TIMER_SECONDS;
    public static final ModConfigSpec.DoubleValue HUNGER_GLOBAL_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue SLEEP_MIN_HOUR;
    public static final ModConfigSpec.EnumValue<XpCurve.DeathPenalty> DEATH_PENALTY;
    public static final ModConfigSpec.IntValue BLOOD_MOON_PERIOD;
    public static final ModConfigSpec.IntValue BLUE_MOON_PERIOD;
    public static final ModConfigSpec.BooleanValue CURSES_ENABLED;
    public static final ModConfigSpec.IntValue TEMPLE_MIN_DISTANCE;
    public static final ModConfigSpec.IntValue STRONGHOLD_DISTANCE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue SILVER_UNDEAD_BONUS;
    public static final ModConfigSpec.BooleanValue QUALITY_ENABLED;
    public static final ModConfigSpec.BooleanValue TOOL_LASHING;
    public static final ModConfigSpec.BooleanValue CRAFTER_RESTRICTION;
    public static final ModConfigSpec.BooleanValue STRONGBOX_OP_ACCESS;
    public static final ModConfigSpec.BooleanValue COINS_ENABLED;
    public static final ModConfigSpec.BooleanValue VILLAGE_LOCK;
    public static final ModConfigSpec.IntValue VILLAGE_LOCK_MIN_DAYS;
    public static final ModConfigSpec.IntValue RUNEGATE_MITHRIL_RANGE;
    public static final ModConfigSpec.IntValue CREEPER_EXPLOSION_RADIUS;
    public static final ModConfigSpec.BooleanValue ZOMBIE_DIGGING;
    public static final ModConfigSpec.BooleanValue GELATINOUS_DISSOLVE_ITEMS;
    public static final ModConfigSpec.IntValue ITEM_LIFESPAN_TICKS;
    public static final ModConfigSpec.BooleanValue DEDICATED_BLIGHT;
    public static final ModConfigSpec.BooleanValue LIVESTOCK_NEEDS;
    public static final ModConfigSpec.BooleanValue CHUNK_FAST_FORWARD;
    public static final ModConfigSpec.IntValue FLUID_SOURCE_XP_COST;
    public static final ModConfigSpec.BooleanValue ELYTRA_FIREWORK_BOOST;
    public static final ModConfigSpec.BooleanValue WANDERING_TRADER;
    public static final ModConfigSpec.IntValue EMERALD_SACRIFICES_PER_DAY;

    static {
        // Each push opens a table of that name in the TOML file, so a key's full path is section
        // plus key, for example rules.strict_mode.
        B.push("rules");
        // The defaults here, true for both lock_difficulty and strict_mode, equal what STRICT_R196
        // and SERVER write, while MODERN writes false to both.
        LOCK_DIFFICULTY = B.comment(
                "EF-REG-01: force Hard difficulty and forbid changing it (commands, functions, menu).",
                "EF-REG-01 : force la difficulté Difficile et interdit de la changer (commandes, fonctions, menu).")
            .define("lock_difficulty", true);
        STRICT_MODE = B.comment(
                "EF-REG-02: no Creative or Spectator mode, keepInventory and the locator bar forced off; /gamemode and every operator command (permission >= 2) are refused for players, ops included. The console stays free.",
                "EF-REG-02 : pas de mode Créatif ni Spectateur, keepInventory et la barre de localisation forcés à false ; /gamemode et toute commande d'opérateur (permission >= 2) sont refusés aux joueurs, opérateurs compris. La console reste libre.")
            .define("strict_mode", true);
        // The list may be empty and is empty by default. The supplier gives an empty string for a
        // newly added element. The validator accepts an element only when it is a String.
        ALLOWED_OPS = B.comment(
                "ET-A-02: player names or UUIDs exempt from strict_mode (Creative and operator commands allowed, within their permission level).",
                "ET-A-02 : noms ou UUID de joueurs exemptés de strict_mode (Créatif et commandes d'opérateur permis, selon leur niveau de permission).")
            .defineListAllowEmpty("allowed_ops", List.of(), () -> "", o -> o instanceof String);
        DEV_PROFILE = B.comment(
                "Developer profile: bypasses strict_mode and enables /mitedev for operators (EF-REG-05). Never enable on a real world.",
                "Profil développeur : lève strict_mode et active /mitedev pour les opérateurs (EF-REG-05). Jamais sur un vrai monde.")
            .define("dev_profile", false);
        PROFILE = B.comment(
                "EF-CFG-03: rule profile applied at each world load over the keys it lists. CUSTOM = the keys as written (their defaults are the STRICT_R196 profile).",
                "EF-CFG-03 : profil de règles appliqué à chaque chargement du monde sur les clés qu'il liste. CUSTOM = les clés telles qu'écrites (leurs défauts sont le profil STRICT_R196).")
            .defineEnum("profile", Profile.CUSTOM);
        // Accepts 1 to 3600 seconds, default 120; at 20 ticks a second the default is 2400 ticks.
        RESPAWN_TIMER_SECONDS = B.comment(
                "EF-JOU-06: a dead player respawns automatically after this many seconds.",
                "EF-JOU-06 : un joueur mort réapparaît automatiquement après ce nombre de secondes.")
            .defineInRange("respawn_timer_seconds", 120, 1, 3600);
        B.pop();

        B.push("metabolism");
        // A double accepted from 0.0 to 10.0 inclusive, default 0.75, so 0.0 is a legal setting.
        HUNGER_GLOBAL_MULTIPLIER = B.comment(
                "Multiplier on action hunger costs (EF-NUT-01 R118, EF-NUT-02). The resting rate stays 1 unit / 2000 ticks.",
                "Multiplicateur des coûts de faim des actions (EF-NUT-01 R118, EF-NUT-02). Le rythme au repos reste 1 unité / 2000 ticks.")
            .defineInRange("hunger_global_multiplier", 0.75, 0.0, 10.0);
        SLEEP_MIN_HOUR = B.comment(
                "Forbid going to bed before 21:00 (tick 15000) and daytime naps (EF-NUT-11, Q-21).",
                "Interdit de se coucher avant 21 h (tick 15000) et les siestes de jour (EF-NUT-11, Q-21).")
            .define("sleep_min_hour", false);
        B.pop();

        B.push("player");
        // defineEnum stores the constant's name, so the file must name an XpCurve.DeathPenalty
        // constant. The default R196_CODE is also what Profile.apply writes for every profile
        // except MODERN and CUSTOM.
        DEATH_PENALTY = B.comment(
                "Death XP rule (EF-JOU-05): R196_CODE (0 XP from 30 points, else -30, no orb), WIKI_THIRD (a third dropped as orbs, -1 level at level <= 0), MCMOD_LEVEL (-1 level, no orb).",
                "Règle d'XP à la mort (EF-JOU-05) : R196_CODE (0 XP dès 30 points, sinon -30, sans orbe), WIKI_THIRD (un tiers lâché en orbes, -1 niveau au niveau <= 0), MCMOD_LEVEL (-1 niveau, sans orbe).")
            .defineEnum("death_penalty", XpCurve.DeathPenalty.R196_CODE);
        B.pop();

        B.push("lunar");
        // Both moon periods accept 1 to 100000 days. Their defaults, 32 and 128, are in a ratio of
        // 4 to 1, so the blue moon period is four blood moon periods.
        BLOOD_MOON_PERIOD = B.comment(
                "Days between blood moons (EF-LUN-01). The harvest moon falls 8 days before.",
                "Jours entre deux lunes de sang (EF-LUN-01). La lune des moissons tombe 8 jours avant.")
            .defineInRange("blood_moon_period", 32, 1, 100000);
        BLUE_MOON_PERIOD = B.comment(
                "Days between blue moons (EF-LUN-01), which replace the blood moon. The moon dog falls 8 days before.",
                "Jours entre deux lunes bleues (EF-LUN-01), qui remplacent la lune de sang. Le chien de lune tombe 8 jours avant.")
            .defineInRange("blue_moon_period", 128, 1, 100000);
        B.pop();

        B.push("curse");
        CURSES_ENABLED = B.comment(
                "EF-MAL-01: witches curse players. When false, no new curse is cast and existing ones have no effect.",
                "EF-MAL-01 : les sorcières maudissent les joueurs. À false, aucune nouvelle malédiction et les existantes sont sans effet.")
            .define("curses_enabled", true);
        B.pop();

        B.push("world");
        TEMPLE_MIN_DISTANCE = B.comment(
                "Minimum distance in blocks from the world origin for desert/jungle temples, witch huts and igloos (EF-MON-03).",
                "Distance minimale en blocs depuis l'origine du monde pour les temples, cabanes de sorcière et igloos (EF-MON-03).")
            .defineInRange("temple_min_distance", 2000, 0, 1000000);
        // An integer multiplier from 1 to 64, default 16, so it can never scale the distance below
        // 1.
        STRONGHOLD_DISTANCE_MULTIPLIER = B.comment(
                "Stronghold ring distance multiplier relative to 1.6.4 (EF-MON-03). Read when the world loads.",
                "Multiplicateur de la distance des forteresses par rapport à la 1.6.4 (EF-MON-03). Lu au chargement du monde.")
            .defineInRange("stronghold_distance_multiplier", 16, 1, 64);
        B.pop();

        B.push("combat");
        SILVER_UNDEAD_BONUS = B.comment(
                "Damage bonus of silver weapons against undead and immaterial mobs (EF-CBT-06): 0.25 = +25 %.",
                "Bonus de dégâts des armes en argent contre les morts-vivants et les immatériels (EF-CBT-06) : 0.25 = +25 %.")
            .defineInRange("silver_undead_bonus", 0.25, 0.0, 10.0);
        B.pop();

        B.push("crafting");
        QUALITY_ENABLED = B.comment(
                "Crafting quality (EF-CRA-05): crafted tools and armor get a quality the player chooses and pays for in XP.",
                "Qualité de fabrication (EF-CRA-05) : outils et armures fabriqués reçoivent une qualité choisie et payée en XP.")
            .define("quality_enabled", true);
        TOOL_LASHING = B.comment(
                "Flint and obsidian tool recipes need string or sinew (EF-OUT-12).",
                "Les recettes d'outils en silex et en obsidienne demandent de la ficelle ou du tendon (EF-OUT-12).")
            .define("tool_lashing", true);
        CRAFTER_RESTRICTION = B.comment(
                "The crafter only runs metal-free recipes, with the MITE craft time at level 0 (EF-CRA-08).",
                "Le crafter n'exécute que les recettes sans métal, avec le temps de craft MITE du niveau 0 (EF-CRA-08).")
            .define("crafter_restriction", true);
        B.pop();

        B.push("enchanting");
        // Default false. Of the profiles, only SERVER writes true; STRICT_R196 and MODERN write
        // false.
        STRONGBOX_OP_ACCESS = B.comment(
                "Operators can open every strongbox (EF-ENC-08, EF-MUL-06).",
                "Les opérateurs peuvent ouvrir tous les coffres-forts (EF-ENC-08, EF-MUL-06).")
            .define("strongbox_op_access", false);
        COINS_ENABLED = B.comment(
                "Coins can be minted and spent for XP (EF-ENC-07).",
                "Les pièces peuvent être frappées et dépensées contre de l'XP (EF-ENC-07).")
            .define("coins_enabled", true);
        B.pop();

        B.push("structures");
        VILLAGE_LOCK = B.comment(
                "EF-MON-05: villages generate in new chunks only after a player crafted an iron pickaxe or a war hammer (R165).",
                "EF-MON-05 : les villages n'apparaissent dans les nouveaux chunks qu'après la fabrication d'une pioche en fer ou d'un marteau de guerre (R165).")
            .define("village_lock", true);
        // Accepts 0 to 100000 days, default 0, which per its comment disables this extra
        // condition.
        VILLAGE_LOCK_MIN_DAYS = B.comment(
                "EF-MON-05: extra condition, the world must have reached this day (60 = rule before R165, 0 = off).",
                "EF-MON-05 : condition supplémentaire, le monde doit avoir atteint ce jour (60 = règle d'avant R165, 0 = désactivé).")
            .defineInRange("village_lock_min_days", 0, 0, 100000);
        // Accepts 100 to 1000000 blocks, default 5000, so the radius can never be set below 100.
        RUNEGATE_MITHRIL_RANGE = B.comment(
                "EF-DIM-06: radius in blocks around the world origin reached by a mithril runegate; adamantium reaches 8x, at least 20 km away [Q-26, INFERRED].",
                "EF-DIM-06 : rayon en blocs autour de l'origine atteint par une runegate en mithril ; l'adamantium va 8 fois plus loin, à au moins 20 km [Q-26, INFÉRÉ].")
            .defineInRange("runegate_mithril_range", 5000, 100, 1000000);
        B.pop();

        B.push("mobs");
        // Accepts 1 to 16, default 3.
        CREEPER_EXPLOSION_RADIUS = B.comment(
                "Creeper explosion radius, doubled for the Infernal Creeper (EF-IA-09, EF-MOB-13). Vanilla 3 until Q-25 confirms the MITE scale.",
                "Rayon d'explosion du creeper, doublé pour le Creeper infernal (EF-IA-09, EF-MOB-13). 3 comme en vanilla tant que Q-25 n'a pas confirmé l'échelle MITE.")
            .defineInRange("creeper_explosion_radius", 3, 1, 16);
        ZOMBIE_DIGGING = B.comment(
                "EF-IA-01: zombies and the other digging mobs dig through blocks towards their target. false saves server time (ENF-PERF-08).",
                "EF-IA-01 : les zombies et les autres mobs creuseurs creusent vers leur cible. false économise du temps serveur (ENF-PERF-08).")
            .define("zombie_digging", true);
        GELATINOUS_DISSOLVE_ITEMS = B.comment(
                "Gelatinous cubes dissolve the dropped items they touch (EF-MOB-16, US-J-16).",
                "Les cubes gélatineux dissolvent les objets au sol qu'ils touchent (EF-MOB-16, US-J-16).")
            .define("gelatinous_dissolve_items", true);
        B.pop();

        B.push("farming");
        // Accepts 1 to 32766 ticks. The default 24000 is four times the vanilla 6000 quoted in the
        // key's comment.
        ITEM_LIFESPAN_TICKS = B.comment(
                "EF-AGR-11: lifetime of dropped items in ticks (vanilla 6000).",
                "EF-AGR-11 : durée de vie des objets au sol en ticks (6000 en vanilla).")
            .defineInRange("item_lifespan_ticks", 24000, 1, 32766);
        // Default false. Every profile other than CUSTOM also writes false, so a true written in
        // the file is undone whenever such a profile is applied.
        DEDICATED_BLIGHT = B.comment(
                "EF-AGR-06 / EF-MUL-05: blood moons make blight more frequent on a dedicated server too.",
                "EF-AGR-06 / EF-MUL-05 : les lunes de sang rendent le mildiou plus fréquent aussi sur serveur dédié.")
            .define("dedicated_blight", false);
        LIVESTOCK_NEEDS = B.comment(
                "EF-AGR-08: livestock needs food, water and sunlight, falls sick and stops producing when neglected. false = always satisfied (ENF-PERF-08).",
                "EF-AGR-08 : le bétail a besoin de nourriture, d'eau et de soleil, tombe malade et ne produit plus s'il est négligé. false = toujours satisfait (ENF-PERF-08).")
            .define("livestock_needs", true);
        CHUNK_FAST_FORWARD = B.comment(
                "EF-AGR-12 / EF-MUL-05: crops of a reloaded chunk catch up the time it was unloaded (up to 768 000 ticks).",
                "EF-AGR-12 / EF-MUL-05 : les cultures d'un chunk rechargé rattrapent le temps où il était déchargé (jusqu'à 768 000 ticks).")
            .define("chunk_fast_forward", false);
        B.pop();

        B.push("equipment");
        // Accepts 0 to 100000 XP, default 100.
        FLUID_SOURCE_XP_COST = B.comment(
                "EF-JOU-09: XP paid to pour a water or lava source (sneak + use). Without paying the fluid flows and dries up. 0 = vanilla buckets.",
                "EF-JOU-09 : XP payée pour poser une source d'eau ou de lave (accroupi + utiliser). Sans payer, le fluide coule puis s'assèche. 0 = seaux vanilla.")
            .defineInRange("fluid_source_xp_cost", 100, 0, 100000);
        ELYTRA_FIREWORK_BOOST = B.comment(
                "EF-DIM-07 (§4.3 n°7): firework rockets boost a gliding elytra. When false, rockets cannot be fired while gliding.",
                "EF-DIM-07 (§4.3 n°7) : les fusées propulsent l'élytre en vol plané. À false, impossible de tirer une fusée en vol plané.")
            .define("elytra_firework_boost", true);
        B.pop();

        B.push("trading");
        WANDERING_TRADER = B.comment(
                "PD-06: wandering traders spawn, and only once villages are unlocked (R165). false = never.",
                "PD-06 : les marchands ambulants apparaissent, seulement une fois les villages débloqués (R165). false = jamais.")
            .define("wandering_trader", true);
        // Accepts 0 to 1000 per day, default 3.
        EMERALD_SACRIFICES_PER_DAY = B.comment(
                "RE-04 / audit 2 X1: emeralds a player can sacrifice for XP per day (250 XP each), so trading cannot exceed about 750 XP a day [INFERRED].",
                "RE-04 / audit 2 X1 : émeraudes qu'un joueur peut sacrifier contre de l'XP par jour (250 XP chacune), pour que le commerce ne dépasse pas environ 750 XP par jour [INFÉRÉ].")
            .defineInRange("emerald_sacrifices_per_day", 3, 0, 1000);
        B.pop();

        // Built only after every section is popped, so SPEC holds every key above. The SPEC field
        // is declared below this block yet assigned here, which Java allows for a blank static
        // final when the assignment uses its simple name.
        SPEC = B.build();
    }

    public static final ModConfigSpec SPEC;

    /// Value of `value` when the spec is loaded, else the spec's own default.
    public static int intOrDefault(ModConfigSpec.IntValue value) {
        // isLoaded is false until the file's values are in SPEC. Until then, the declared default
        // is returned instead of the live value; for example, RESPAWN_TIMER_SECONDS yields 120
        // before loading.
        return SPEC.isLoaded() ? value.getAsInt() : value.getDefault();
    }

    /**
     * The spec values of these specs, whatever the config category they sit in.
     */
    public static List<ModConfigSpec.ConfigValue<?>> values(ModConfigSpec... specs) {
        // A new list is made on each call, so passing no specs returns it empty.
        List<ModConfigSpec.ConfigValue<?>> out = new ArrayList<>();
        for (ModConfigSpec spec : specs) {
            // getValues gives the spec's value tree, where each section is a nested config, so
            // collect has to walk it recursively.
            collect(spec.getValues(), out);
        }
        return out;
    }

    private static void collect(UnmodifiableConfig config, List<ModConfigSpec.ConfigValue<?>> out) {
        // Depth-first: a value is added when reached, and a nested section's values are added at
        // that point. The list therefore follows the order entrySet yields. Entries that are
        // neither a value nor a section are skipped.
        for (UnmodifiableConfig.Entry e : config.entrySet()) {
            Object v = e.getValue();
            if (v instanceof ModConfigSpec.ConfigValue<?> value) {
                out.add(value);
            } else if (v instanceof UnmodifiableConfig inner) {
                collect(inner, out);
            }
        }
    }

    /**
     * A profile applies a set of values over the keys it covers.
     * Each ConfigValue is simultaneously the live config accessor: writing it
     * is what "applying a profile" means.
     */
    public enum Profile {
        /** User values as written; their defaults are the STRICT_R196 profile. */
        CUSTOM,
        /** Strict rules lock, R196 death rule. */
        STRICT_R196,
        /** Nothing locks, death costs 1 level. */
        MODERN,
        /** Server profile: strict rules lock, operators open every strongbox. */
        SERVER;

        /** Writes this profile's values over the keys it covers. */
        public void apply() {
            // CUSTOM writes nothing, so the five keys keep what the file holds. Their defaults
            // already match what STRICT_R196 writes: strict and lock true, R196_CODE, strongbox
            // access false, blight false.
            if (this == CUSTOM) {
                return;
            }
            // Only MODERN relaxes the rules. STRICT_R196 and SERVER get the same values here and
            // differ only in STRONGBOX_OP_ACCESS. For example, SERVER writes strict_mode true,
            // lock_difficulty true, death_penalty R196_CODE and strongbox_op_access true.
            boolean modern = this == MODERN;
            // Writing through the ConfigValue handles changes what later reads of each key return.
            // Keys other than these five are left as they are.
            STRICT_MODE.set(!modern);
            LOCK_DIFFICULTY.set(!modern);
            DEATH_PENALTY.set(modern
                    ? XpCurve.DeathPenalty.MCMOD_LEVEL : XpCurve.DeathPenalty.R196_CODE);
            STRONGBOX_OP_ACCESS.set(this == SERVER);
            DEDICATED_BLIGHT.set(false);
        }
    }
}
