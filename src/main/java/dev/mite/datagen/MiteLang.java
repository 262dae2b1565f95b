/*
 * Generates the hardscrabble language entries for one locale, using the French text when the
 * locale is fr_fr and the English text for any other locale. addTranslations passes each entry to
 * t as a key with both texts. t writes the text that matches the locale and, for entity keys,
 * records both names so that mobSubtitles can later build ambient, hurt and death subtitles from
 * them. Config labels and tooltips come from the values of the two config specs: labels from an
 * inline table keyed by each value's last path element, tooltips from the first two lines of its
 * comment after playerText cleans them. A config value or section without a table row stops
 * generation with IllegalStateException, and the other entries come from inline tables expanded in
 * loops and from tables held by MiteAdvancements, EquipmentContent, HarvestContent and LoreBooks.
 */
package dev.mite.datagen;

import dev.mite.config.MiteClientConfig;
import dev.mite.config.MiteConfig;
import dev.mite.core.Quality;
import dev.mite.crafting.CraftQuality;
import dev.mite.entity.mob.MobSounds;
import dev.mite.equipment.EquipmentContent;
import dev.mite.harvest.HarvestContent;
import dev.mite.progression.MiteAdvancements;
import dev.mite.treasure.LoreBooks;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.data.PackOutput;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.data.LanguageProvider;

/**
 * Each instance carries two pieces of state: the locale flag fixed in the constructor and the mob
 * name map that fills as addTranslations runs. One instance therefore serves exactly one locale,
 * and the map holds only names added earlier in the same run.
 */
public final class MiteLang extends LanguageProvider {

    /** True for fr_fr; every other locale gets the English text. */
    private final boolean fr;

    /**
     * Only the exact string "fr_fr" selects French, so "fr_ca", "FR_FR" or any other locale falls
     * back to the English column. The mod id handed to super sets the namespace whose language
     * file the provider writes, and the locale names that file.
     */
    public MiteLang(PackOutput output, String locale) {
        super(output, "hardscrabble", locale);
        this.fr = locale.equals("fr_fr");
    }

    /**
     * Every entry goes through here with both texts, and add gets only the one that matches the
     * locale. An entity key also stores both names under the bare entity id whatever the locale,
     * so "entity.hardscrabble.dire_wolf" records {"Dire Wolf", "Loup redoutable"} under
     * "dire_wolf". Keeping both columns lets mobSubtitles build a subtitle in each language and
     * then hand the pair back to t, which picks one. A later entity key with the same id replaces
     * the stored pair.
     */
    private void t(String key, String en, String fr) {
        add(key, this.fr ? fr : en);
        // Subtitle keys start with "subtitles.", so the entries that mobSubtitles writes through
        // this method are never mistaken for mob names.
        if (key.startsWith("entity.hardscrabble.")) {
            mobNames.put(key.substring("entity.hardscrabble.".length()), new String[]{en, fr});
        }
    }

    /** Mob display names, recorded when the entity keys are added, for the generated subtitles. */
    private final Map<String, String[]> mobNames = new HashMap<>();

    /** The ambient, hurt and death subtitles of every mob with declared sounds, built from its
     *  recorded name and voice. */
    private void mobSubtitles() {
        // Each sound definition needs its mob's entity key to have passed through t earlier in the
        // same run. Otherwise n is null and the n[0] reads below throw NullPointerException, so
        // this method must run after the last entity key.
        for (MobSounds.Def d : MobSounds.DEFS) {
            // The map is keyed by the text after "entity.hardscrabble.", so d.mob() must be
            // exactly that suffix, for example "wood_spider".
            String[] n = mobNames.get(d.mob());
            // Only the ambient case reads the voice, so a mob with no entry in VOICES still gets
            // hurt and death subtitles. An ambient definition for such a mob would fail on the
            // null voice.
            MobSounds.Voice v = MobSounds.VOICES.get(d.mob());
            // French past participles agree with the gender of the noun, so mobs listed in
            // FEMININE take the feminine ending in the hurt subtitle.
            boolean fem = MobSounds.FEMININE.contains(d.mob());
            // The key is built with MobSounds.id from the mob and the sound kind, so it matches
            // the id that method gives the sound itself. For one mob, each kind yields its own
            // key.
            String key = "subtitles.hardscrabble." + MobSounds.id(d.mob(), d.kind());
            switch (d.kind()) {
                // The ambient line is the mob name, a space, then the voice's phrase in the
                // matching language.
                case AMBIENT: t(key, n[0] + " " + v.ambientEn(), n[1] + " " + v.ambientFr());
                    break;
                // A mob recorded as "Goule" and listed in FEMININE gives "Goule blessée", and one
                // recorded as "Revenant" and not listed gives "Revenant blessé". English ignores
                // gender and gives "Goule hurts" or "Revenant hurts".
                case HURT: t(key, n[0] + " hurts", n[1] + (fem ? " blessée" : " blessé"));
                    break;
                case DEATH: t(key, n[0] + " dies", n[1] + " meurt");
                    break;
                // Sound kinds other than these three produce no subtitle entry here.
                default:
                    break;
            }
        }
    }

    /**
     * The player-facing part of a config comment line.
     *
     * <p>Everything in brackets is stripped, and so are parentheses that hold only tags,
     * § codes or short references. Leading tags followed by a colon and "until Q-..." clauses
     * are removed too, and the first letter is upper-cased.</p>
     */
    static String playerText(String comment) {
        // A tag is one of these prefixes, then upper-case letters, digits and dashes.
        String id = "(?:EF|ET|ENF|PD|US|RE|CA|Q|R)-?[A-Z0-9]*(?:-[A-Z0-9]+)*";
        // The four replacements run in order, each on the result of the one before. The first
        // removes every bracketed span along with the whitespace before it. The second removes a
        // parenthesis only when all of its content is a list of tags, § references or a capital
        // letter followed by digits, separated by spaces, commas or slashes; after the first item,
        // n° numbers are also allowed. Ordinary parentheses such as "(in seconds)" therefore stay.
        // The third works only at the start: it removes one or more tags, each with an optional
        // parenthesis, up to and including a colon. The fourth cuts an English "until" or French
        // "tant que" clause naming Q-n up to the next period, and keeps the period.
        String s = comment.replaceAll("\\s*\\[[^\\]]*\\]", "")
                .replaceAll("\\s*\\((?:" + id + "|§[^)]*|[A-Z]\\d+)(?:[ ,/]+(?:" + id + "|§[^)]*|n°\\d+|[A-Z]\\d+))*\\)", "")
                .replaceAll("^(?:" + id + "(?: \\([^)]*\\))?(?: / | )?)+ ?: ?", "")
                .replaceAll(" (?:until|tant que) Q-\\d+ [^.]*", "");
        // Worked through, "RE-3 (§2): lock difficulty [note] until Q-4 is met." loses " [note]",
        // then " (§2)", then "RE-3: ", then " until Q-4 is met", which leaves "lock difficulty."
        // and returns "Lock difficulty.". The empty check matters when nothing is left, for
        // example a line made only of a bracketed note, where charAt(0) would throw
        // StringIndexOutOfBoundsException.
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * The only ordering rule between entries runs through the mob name map: mobSubtitles, called
     * near the end of the mob block, reads names that t recorded for entity keys added before it.
     * Local tables such as configNames and sections are built right before the loop that reads
     * them.
     */
    @Override
    protected void addTranslations() {
        t("itemGroup.hardscrabble", "Hardscrabble", "Hardscrabble");

        // ----- Commands -----
        t("hardscrabble.rules.difficulty_locked", "Difficulty is locked to Hard.",
                "La difficulté est verrouillée sur Difficile.");
        t("hardscrabble.rules.strict_mode", "Strict mode: this command is not allowed.",
                "Mode strict : cette commande est interdite.");
        // The single placeholder is filled with the countdown number, and both languages end in "
        // s".
        t("hardscrabble.death.respawn_in", "Automatic respawn in %s s",
                "Réapparition automatique dans %s s");

        // ----- /stats and /state -----
        t("hardscrabble.command.stats.level", "Level %s (%s XP, %s to the next level)",
                "Niveau %s (%s XP, %s avant le niveau suivant)");
        // Both texts take the same two arguments in the same order: maximum health first, then the
        // food cap. The level line above takes three arguments in matching order.
        t("hardscrabble.command.stats.health", "Max health %s, food cap %s",
                "Santé max %s, plafond de nourriture %s");
        t("hardscrabble.command.stats.bonus", "Melee damage %s, mining and crafting speed %s",
                "Dégâts au corps à corps %s, vitesse de minage et de fabrication %s");
        // Four arguments, read as two current/maximum pairs, satiety first and nutrition second,
        // in both languages.
        t("hardscrabble.command.state.food", "Satiety %s/%s, nutrition %s/%s",
                "Satiété %s/%s, nutrition %s/%s");
        // Three arguments: protein, phytonutrients, then one maximum shown for both.
        t("hardscrabble.command.state.nutrients", "Protein %s, phytonutrients %s (max %s)",
                "Protéines %s, phytonutriments %s (max %s)");
        // Three arguments: the current and maximum resistance, then the level.
        t("hardscrabble.command.state.insulin", "Insulin resistance %s/%s (level %s)",
                "Résistance à l'insuline %s/%s (niveau %s)");
        t("hardscrabble.command.state.malnourished", "Malnourished", "Mal nourri");
        // ----- /commands -----
        t("hardscrabble.command.help.stats", "/stats: progression statistics",
                "/stats : statistiques de progression");
        t("hardscrabble.command.help.state", "/state: nutrition and nutrients",
                "/state : nutrition et nutriments");
        t("hardscrabble.command.help.villages", "/villages: village unlock conditions",
                "/villages : conditions de déblocage des villages");
        t("hardscrabble.command.help.commands", "/commands: this list",
                "/commands : cette liste");
        // Both placeholders take whatever values the caller passes for the two rules; this entry
        // adds no words of its own for on or off.
        t("hardscrabble.command.state.rules", "Strict mode %s, difficulty lock %s",
                "Mode strict %s, verrou de difficulté %s");
        // The day number comes first in both languages, followed by a second value supplied by the
        // caller.
        t("hardscrabble.command.state.moon", "Day %s, %s", "Jour %s, %s");
        // The single argument is where the statistics were written, as the caller formats it.
        t("hardscrabble.command.stats.saved", "Statistics written to %s",
                "Statistiques écrites dans %s");

        // ----- Harvesting -----
        t("hardscrabble.harvest.tool_too_weak", "Your tool is too weak for this block",
                "Votre outil est trop faible pour ce bloc");

        // ----- Contextual hints -----
        t("hardscrabble.hint.log", "Hint: logs cannot be broken by hand. Get sticks from leaves, flint from gravel "
                + "and string or sinew to lash a flint hatchet.",
                "Astuce : les bûches ne se cassent pas à mains nues. Récupérez des bâtons dans les feuilles, "
                + "du silex dans le gravier et de la ficelle ou du tendon pour ligaturer une hachette en silex.");
        // The hints are full sentences with no placeholders, except the workbench hint below.
        t("hardscrabble.hint.gravel", "Hint: gravel sometimes gives flint shards, the first tool material.",
                "Astuce : le gravier donne parfois des éclats de silex, le premier matériau d'outil.");
        t("hardscrabble.hint.night", "Hint: nights are deadly. Shelter, light up and sleep when you can.",
                "Astuce : les nuits sont mortelles. Abritez-vous, éclairez et dormez dès que possible.");
        t("hardscrabble.hint.malnutrition", "Hint: you are malnourished. Eat both meat or fish (protein) "
                + "and plants (phytonutrients).",
                "Astuce : vous êtes mal nourri. Mangez de la viande ou du poisson (protéines) "
                + "et des végétaux (phytonutriments).");
        // The placeholder takes the name of the required workbench. The rest of the text states
        // the tier rule that the needs_better_workbench message applies per recipe.
        t("hardscrabble.hint.workbench", "Hint: workbench needed for this recipe: %s. "
                + "Each metal needs a workbench of its tier, crafted on the workbench of the tier below.",
                "Astuce : établi requis pour cette recette : %s. Chaque métal demande un établi de son palier, "
                + "fabriqué sur l'établi du palier inférieur.");

        // ----- Configuration: names and player-facing descriptions -----
        Map<String, String[]> configNames = new HashMap<>();
        // Rows are {config value name, English label, French label}. The first element must equal
        // the last path element of a config value. Rows that match no value are never read, but a
        // value with no row stops generation in the loop below.
        for (String[] n : new String[][]{
                {"lock_difficulty", "Lock difficulty", "Verrouiller la difficulté"},
                {"strict_mode", "Strict mode", "Mode strict"},
                {"allowed_ops", "Players exempt from strict mode", "Joueurs exemptés du mode strict"},
                {"dev_profile", "Developer profile", "Profil développeur"},
                {"respawn_timer_seconds", "Respawn timer (s)", "Délai de réapparition (s)"},
                {"hunger_global_multiplier", "Hunger multiplier", "Multiplicateur de faim"},
                {"sleep_min_hour", "No bed before 21:00", "Pas de lit avant 21 h"},
                {"death_penalty", "Death penalty", "Pénalité de mort"},
                {"blood_moon_period", "Blood moon period", "Période de la lune de sang"},
                {"blue_moon_period", "Blue moon period", "Période de la lune bleue"},
                {"curses_enabled", "Curses", "Malédictions"},
                {"temple_min_distance", "Temple minimum distance", "Distance minimale des temples"},
                {"stronghold_distance_multiplier", "Stronghold distance multiplier",
                        "Multiplicateur de distance des forteresses"},
                {"silver_undead_bonus", "Silver bonus against undead", "Bonus de l'argent contre les morts-vivants"},
                {"quality_enabled", "Crafting quality", "Qualité de fabrication"},
                {"tool_lashing", "Tool lashing", "Ligature des outils"},
                {"crafter_restriction", "Crafter restriction", "Restriction du crafter"},
                {"strongbox_op_access", "Operators open strongboxes", "Accès opérateur aux coffres-forts"},
                {"coins_enabled", "Coins", "Pièces"},
                {"village_lock", "Village lock", "Verrou des villages"},
                {"village_lock_min_days", "Village lock minimum day", "Jour minimal des villages"},
                {"runegate_mithril_range", "Mithril runegate range", "Portée de la runegate en mithril"},
                {"creeper_explosion_radius", "Creeper explosion radius", "Rayon d'explosion du creeper"},
                {"gelatinous_dissolve_items", "Gelatinous cubes dissolve items",
                        "Les cubes gélatineux dissolvent les objets"},
                {"item_lifespan_ticks", "Dropped item lifetime (ticks)", "Durée de vie des objets au sol (ticks)"},
                {"dedicated_blight", "Blight on dedicated servers", "Mildiou sur serveur dédié"},
                {"chunk_fast_forward", "Chunk fast-forward", "Avance rapide des chunks"},
                {"fluid_source_xp_cost", "Fluid source XP cost", "Coût en XP d'une source de fluide"},
                {"elytra_firework_boost", "Elytra firework boost", "Propulsion de l'élytre par fusée"},
                {"contextual_hints", "Contextual hints", "Aide contextuelle"},
                {"wandering_trader", "Wandering trader", "Marchand ambulant"},
                {"emerald_sacrifices_per_day", "Emerald sacrifices per day", "Sacrifices d'émeraudes par jour"},
                {"profile", "Rule profile", "Profil de règles"},
                {"zombie_digging", "Digging zombies", "Zombies creuseurs"},
                {"livestock_needs", "Livestock needs", "Besoins du bétail"},
                {"show_indicators", "Food bar indicators", "Indicateurs de la barre de nourriture"},
                {"durability_as_percent", "Durability in percent", "Durabilité en pourcentage"},
        }) {
            // The whole row is stored, so name[1] and name[2] below are the English and French
            // labels. If the first element repeats, the later row replaces the earlier one.
            configNames.put(n[0], n);
        }
        // Each value yields a label key and a tooltip key named only after the last element of its
        // path. A value at rules.strict_mode, for example, gets
        // hardscrabble.configuration.strict_mode and
        // hardscrabble.configuration.strict_mode.tooltip. Two values with the same last element in
        // different sections would share both keys.
        for (ModConfigSpec.ConfigValue<?> value : MiteConfig.values(MiteConfig.SPEC, MiteClientConfig.SPEC)) {
            String key = "hardscrabble.configuration." + value.getPath().getLast();
            // The spec comment is read as one line per language: the first line becomes the
            // English tooltip and the second the French one. A comment with fewer than two lines
            // makes comment[1] throw ArrayIndexOutOfBoundsException, and lines after the second
            // never reach a tooltip.
            String[] comment = value.getSpec().getComment().split("\n");
            String[] name = configNames.get(value.getPath().getLast());
            // Because generation stops here, a new config value cannot produce language files
            // until it has a label row in the table above.
            if (name == null) throw new IllegalStateException("No config name for " + key);
            t(key, name[1], name[2]);
            // Both tooltip lines go through playerText, so tags, section references and Q-n
            // clauses written for maintainers never reach players.
            t(key + ".tooltip", playerText(comment[0]), playerText(comment[1]));
        }
        t("hardscrabble.configuration.title", "Hardscrabble Configuration", "Configuration de Hardscrabble");
        // These keys label each config file as a whole, with the file names
        // hardscrabble.synced.toml and hardscrabble.client.toml built into the keys, and each has
        // a plain label and a .title variant.
        t("hardscrabble.configuration.section.hardscrabble.synced.toml", "World Rules", "Règles du monde");
        t("hardscrabble.configuration.section.hardscrabble.synced.toml.title",
                "Hardscrabble World Rules", "Règles du monde de Hardscrabble");
        t("hardscrabble.configuration.section.hardscrabble.client.toml", "Client Settings", "Réglages client");
        t("hardscrabble.configuration.section.hardscrabble.client.toml.title",
                "Hardscrabble Client Settings", "Réglages client de Hardscrabble");
        Map<String, String[]> sections = new HashMap<>();
        // Rows are {section id, English label, French label, English tooltip, French tooltip}. The
        // id must equal the first path element of the config values it covers.
        for (String[] s : new String[][]{
                {"rules", "Rules", "Règles",
                        "Difficulty lock, strict mode, rule profile and respawn timer",
                        "Verrou de difficulté, mode strict, profil de règles et délai de réapparition"},
                {"metabolism", "Metabolism", "Métabolisme",
                        "Hunger speed and sleeping hours", "Vitesse de la faim et heures de sommeil"},
                {"player", "Player", "Joueur", "What a death costs", "Ce que coûte une mort"},
                {"lunar", "Moons", "Lunes", "How often blood and blue moons rise",
                        "Fréquence des lunes de sang et des lunes bleues"},
                {"curse", "Curses", "Malédictions", "Witch curses", "Malédictions des sorcières"},
                {"world", "World", "Monde", "Distance of temples and strongholds",
                        "Distance des temples et des forteresses"},
                {"combat", "Combat", "Combat", "Silver weapons against the undead",
                        "Armes en argent contre les morts-vivants"},
                {"crafting", "Crafting", "Fabrication",
                        "Crafting quality, tool lashing and crafter", "Qualité de fabrication, ligature des outils et crafter"},
                {"enchanting", "Enchanting and Storage", "Enchantement et rangement",
                        "Strongboxes and coins", "Coffres-forts et pièces"},
                {"structures", "Villages and Runegates", "Villages et runegates",
                        "Village lock and runegate range", "Verrou des villages et portée des runegates"},
                {"mobs", "Mobs", "Monstres", "Creepers, digging zombies and gelatinous cubes",
                        "Creepers, zombies creuseurs et cubes gélatineux"},
                {"farming", "Farming", "Agriculture",
                        "Dropped items, blight, livestock and chunk fast-forward",
                        "Objets au sol, mildiou, bétail et avance rapide des chunks"},
                {"equipment", "Equipment", "Équipement", "Fluid sources and elytra",
                        "Sources de fluide et élytre"},
                {"trading", "Trading", "Commerce", "Wandering trader and emerald sacrifices",
                        "Marchand ambulant et sacrifices d'émeraudes"},
                {"hints", "Hints", "Aide", "One-time help messages", "Messages d'aide uniques"},
                {"hud", "HUD", "Interface", "Food bar indicators", "Indicateurs de la barre de nourriture"},
                {"tooltip", "Tooltips", "Infobulles", "Item tooltip lines", "Lignes des infobulles d'objets"},
        }) {
            // The whole row is kept, so s[1] to s[4] below are read by fixed position, and a
            // reordered row would swap labels with tooltips.
            sections.put(s[0], s);
        }
        // Sections are taken from the first path element of each config value, deduplicated in
        // first-seen order. Only sections that actually hold a value get keys, and table rows for
        // other sections are ignored.
        for (String section : MiteConfig.values(MiteConfig.SPEC, MiteClientConfig.SPEC)
                .stream().map(v -> v.getPath().getFirst()).distinct().toList()) {
            String[] s = sections.get(section);
            // As with config names, a section with no row stops generation instead of shipping an
            // unlabelled section.
            if (s == null) throw new IllegalStateException("No config section name for " + section);
            t("hardscrabble.configuration." + section, s[1], s[2]);
            // The section tooltip key follows the same ".tooltip" suffix pattern as the value
            // tooltips above.
            t("hardscrabble.configuration." + section + ".tooltip", s[3], s[4]);
        }

        // ----- Developer commands -----
        t("hardscrabble.command.dev.heal", "Health restored", "Santé restaurée");
        t("hardscrabble.command.dev.nourish", "Metabolism filled", "Métabolisme rempli");
        t("hardscrabble.command.dev.malnourish", "Protein and phytonutrients emptied",
                "Protéines et phytonutriments vidés");
        // The single argument is the count of mobs killed. The French text drops the word for
        // hostile.
        t("hardscrabble.command.dev.killmobs", "%s hostile mobs killed", "%s monstres tués");
        t("hardscrabble.command.dev.grow", "%s plants grown", "%s plantes poussées");
        // Two arguments in both languages: the spawner first, then its distance in blocks.
        t("hardscrabble.command.dev.dungeon", "Nearest spawner: %s, %s blocks away (click to teleport)",
                "Générateur le plus proche : %s, à %s blocs (cliquer pour s'y téléporter)");
        // The argument is the search radius counted in chunks.
        t("hardscrabble.command.dev.dungeon.none", "No spawner in the loaded chunks within %s chunks",
                "Aucun générateur dans les chunks chargés à moins de %s chunks");
        // ----- Durability and material in tooltips -----
        t("tooltip.hardscrabble.durability", "Durability: %s%%", "Durabilité : %s %%");
        // The percent line above escapes its sign as %%, so an argument of 87 prints "Durability:
        // 87%" in English and "Durabilité : 87 %" in French. This line takes two values separated
        // by a slash instead.
        t("tooltip.hardscrabble.durability_points", "Durability: %s / %s", "Durabilité : %s / %s");
        t("tooltip.hardscrabble.material", "Material: %s", "Matériau : %s");
        t("tooltip.hardscrabble.harvest_level", "Harvest level: %s", "Niveau de récolte : %s");
        // ----- Fuel and food: heat, satiety, nutrition, nutrients -----
        t("tooltip.hardscrabble.fuel_heat", "Fuel heat: %s", "Chaleur du combustible : %s");
        // Satiety comes first and nutrition second in both languages. The protein and phyto labels
        // that follow have no placeholders.
        t("tooltip.hardscrabble.food", "Satiety %s, nutrition %s", "Satiété %s, nutrition %s");
        t("tooltip.hardscrabble.protein", "Protein", "Protéines");
        t("tooltip.hardscrabble.phyto", "Phytonutrients", "Phytonutriments");
        t("tooltip.hardscrabble.sugar", "Sugar: %s", "Sucre : %s");

        // ----- Materials, shards, nuggets and ingots -----
        String[][] materials = {
                {"wood", "Wood", "Bois"},
                {"flint", "Flint", "Silex"},
                {"obsidian", "Obsidian", "Obsidienne"},
                {"rusted_iron", "Rusted Iron", "Fer rouillé"},
                {"copper", "Copper", "Cuivre"},
                {"silver", "Silver", "Argent"},
                {"gold", "Gold", "Or"},
                {"iron", "Iron", "Fer"},
                {"ancient_metal", "Ancient Metal", "Métal ancien"},
                {"mithril", "Mithril", "Mithril"},
                {"adamantium", "Adamantium", "Adamantium"},
                {"leather", "Leather", "Cuir"},
        };
        // Each row becomes material.hardscrabble.<id>, so the rusted_iron row gives "Rusted Iron"
        // and "Fer rouillé". The harvest_level and material tooltip lines above take these names
        // as arguments only if callers pass them.
        for (String[] m : materials) {
            t("material.hardscrabble." + m[0], m[1], m[2]);
        }
        // The shard, nugget, ingot and raw item names are written one by one, outside the
        // materials loop, because the set differs per metal.
        t("item.hardscrabble.flint_shard", "Flint Shard", "Éclat de silex");
        t("item.hardscrabble.obsidian_shard", "Obsidian Shard", "Éclat d'obsidienne");
        t("item.hardscrabble.emerald_shard", "Emerald Shard", "Éclat d'émeraude");
        t("item.hardscrabble.diamond_shard", "Diamond Shard", "Éclat de diamant");
        t("item.hardscrabble.quartz_shard", "Quartz Shard", "Éclat de quartz");
        t("item.hardscrabble.glass_shard", "Glass Shard", "Éclat de verre");
        t("item.hardscrabble.silver_nugget", "Silver Nugget", "Pépite d'argent");
        t("item.hardscrabble.silver_ingot", "Silver Ingot", "Lingot d'argent");
        t("item.hardscrabble.raw_silver", "Raw Silver", "Argent brut");
        t("item.hardscrabble.ancient_metal_nugget", "Ancient Metal Nugget", "Pépite de métal ancien");
        t("item.hardscrabble.ancient_metal_ingot", "Ancient Metal Ingot", "Lingot de métal ancien");
        t("item.hardscrabble.mithril_nugget", "Mithril Nugget", "Pépite de mithril");
        t("item.hardscrabble.mithril_ingot", "Mithril Ingot", "Lingot de mithril");
        t("item.hardscrabble.raw_mithril", "Raw Mithril", "Mithril brut");
        t("item.hardscrabble.adamantium_nugget", "Adamantium Nugget", "Pépite d'adamantium");
        t("item.hardscrabble.adamantium_ingot", "Adamantium Ingot", "Lingot d'adamantium");
        t("item.hardscrabble.raw_adamantium", "Raw Adamantium", "Adamantium brut");

        // ----- Nutrition deficiency messages and HUD markers -----
        t("message.hardscrabble.crave_protein", "You crave meat and dairy", "Vous avez envie de viande et de laitages");
        t("message.hardscrabble.crave_phyto", "You crave fruits and vegetables", "Vous avez envie de fruits et de légumes");
        // These are short markers, identical in both languages. The insulin marker appends its
        // argument directly, so an argument of 2 prints "I2".
        t("hud.hardscrabble.protein", "P", "P");
        t("hud.hardscrabble.phyto", "V", "V");
        t("hud.hardscrabble.insulin", "I%s", "I%s");
        t("hud.hardscrabble.zero_energy", "∅", "∅");

        // ----- Drink and sleep -----
        t("item.hardscrabble.water_bowl", "Bowl of Water", "Bol d'eau");
        t("item.hardscrabble.milk_bowl", "Bowl of Milk", "Bol de lait");
        // Both sleep messages state a rule with no arguments. The 21:00 in English is written as
        // "21 h" in French.
        t("message.hardscrabble.sleep_no_shelter", "You need a roof over your bed to sleep",
                "Il faut un toit au-dessus du lit pour dormir");
        t("message.hardscrabble.sleep_too_early", "You can only go to bed after 21:00",
                "Vous ne pouvez vous coucher qu'après 21 h");
        t("message.hardscrabble.woken_by_hunger", "You were woken up by hunger",
                "Vous avez été réveillé par la faim");
        t("message.hardscrabble.woken_by_mob", "Something woke you up",
                "Quelque chose vous a réveillé");
        t("message.hardscrabble.emerald_sacrifice_limit", "You cannot sacrifice more emeralds today",
                "Vous ne pouvez plus sacrifier d'émeraude aujourd'hui");

        // ----- Progressive workbenches -----
        t("block.hardscrabble.obsidian_workbench", "Obsidian Workbench", "Établi en obsidienne");
        t("block.hardscrabble.copper_workbench", "Copper Workbench", "Établi en cuivre");
        t("block.hardscrabble.silver_workbench", "Silver Workbench", "Établi en argent");
        t("block.hardscrabble.gold_workbench", "Gold Workbench", "Établi en or");
        t("block.hardscrabble.iron_workbench", "Iron Workbench", "Établi en fer");
        t("block.hardscrabble.ancient_metal_workbench", "Ancient Metal Workbench", "Établi en métal ancien");
        t("block.hardscrabble.mithril_workbench", "Mithril Workbench", "Établi en mithril");
        t("block.hardscrabble.adamantium_workbench", "Adamantium Workbench", "Établi en adamantium");
        // The placeholder takes the name of the lowest workbench that qualifies, and "or better"
        // covers the higher tiers.
        t("hardscrabble.crafting.needs_better_workbench", "Workbench needed: %s or better",
                "Établi requis : %s ou mieux");
        t("hardscrabble.crafting.needs_workbench", "This recipe needs a workbench",
                "Cette recette nécessite un établi");
        // The crafting refusals below have no placeholders and are shown as the texts stand.
        t("hardscrabble.crafting.no_energy", "Too hungry to craft", "Trop affamé pour fabriquer");
        t("hardscrabble.crafting.in_web", "You cannot craft while caught in a web",
                "Impossible de fabriquer pris dans une toile");
        // This is an entity key, so t also records it as a mob name. It becomes a subtitle only if
        // MobSounds declares sounds for "thrown_brick".
        t("entity.hardscrabble.thrown_brick", "Thrown Brick", "Brique lancée");
        t("item.hardscrabble.sinew", "Sinew", "Tendon");
        t("hardscrabble.crafting.post_dragon", "Only a Dragon slayer can craft this",
                "Seul un vainqueur du Dragon peut fabriquer cela");
        t("hardscrabble.combat.happy_ghast_post_dragon", "The happy ghast only carries Dragon slayers",
                "Le ghast heureux ne porte que les vainqueurs du Dragon");
        t("hardscrabble.crafting.needs_lashing", "Flint and obsidian tools need string or sinew",
                "Les outils en silex et en obsidienne exigent une ficelle ou un tendon");
        t("hardscrabble.crafting.damaged_knife", "Only an undamaged knife makes a workbench",
                "Seul un couteau intact permet de fabriquer un établi");
        // The label sits above the quality choice. The cost line below takes the quality name
        // first and the XP amount second.
        t("gui.hardscrabble.crafting.target_quality", "Target quality (capped by material and XP)",
                "Qualité visée (limitée par le matériau et l'XP)");
        t("gui.hardscrabble.crafting.quality_cost", "%s: %s XP", "%s : %s XP");
        // With 12 as the argument, English prints "12s" and French "12 s".
        t("gui.hardscrabble.crafting.seconds", "%ss", "%s s");
        // With "Fine" and 90 as arguments this prints "Fine (90% durability)" and "Fine
        // (durabilité 90 %)", because %% escapes the percent sign.
        t("tooltip.hardscrabble.quality", "%s (%s%% durability)", "%s (durabilité %s %%)");
        String[][] qualities = {
                {"Wretched", "Misérable"},
                {"Poor", "Médiocre"},
                {"Average", "Moyenne"},
                {"Fine", "Fine"},
                {"Excellent", "Excellente"},
                {"Superb", "Superbe"},
                {"Masterwork", "Chef-d'œuvre"},
                {"Legendary", "Légendaire"},
        };
        // Rows are read by enum ordinal, so the table must list the Quality constants in
        // declaration order. A constant beyond the eighth row would throw
        // ArrayIndexOutOfBoundsException.
        for (Quality q : Quality.values()) {
            t(CraftQuality.langKey(q), qualities[q.ordinal()][0], qualities[q.ordinal()][1]);
        }

        // ----- Harvest tiers -----
        HarvestContent.TOOLS.forEach(tool -> t(tool.langKey(), tool.en(), tool.fr()));

        // ----- Progressive furnaces -----
        t("block.hardscrabble.clay_furnace", "Clay Oven", "Four en argile");
        // The furnace names are plain, and the heat lines that follow take their values from the
        // caller.
        t("block.hardscrabble.large_clay_furnace", "Large Clay Oven", "Grand four en argile");
        t("block.hardscrabble.sandstone_furnace", "Sandstone Furnace", "Four en grès");
        t("block.hardscrabble.obsidian_furnace", "Obsidian Furnace", "Four en obsidienne");
        t("block.hardscrabble.netherrack_furnace", "Netherrack Furnace", "Four en netherrack");
        t("gui.hardscrabble.furnace.heat", "Heat %s/%s", "Chaleur %s/%s");
        // This line takes the same two arguments as the heat line above, current first and
        // required second, and adds "too low".
        t("gui.hardscrabble.furnace.too_cold", "Heat %s/%s: too low", "Chaleur %s/%s : trop faible");
        t("gui.hardscrabble.furnace.food_only", "Food only", "Aliments seulement");
        t("gui.hardscrabble.furnace.fuel_refused", "Fuel refused: use sticks or charcoal",
                "Combustible refusé : bâtons ou charbon de bois");

        // ----- Progressive armor -----
        String[][] armorMetals = {
                {"silver", "Silver", "argent"},
                {"ancient_metal", "Ancient Metal", "métal ancien"},
                {"mithril", "Mithril", "mithril"},
                {"adamantium", "Adamantium", "adamantium"},
        };
        // The French column is the noun that starts the French name. The metal follows it after
        // "en", which is why armorMetals stores lower-case French metal names.
        String[][] armorPieces = {
                {"helmet", "Helmet", "Casque"},
                {"chestplate", "Chestplate", "Plastron"},
                {"leggings", "Leggings", "Jambières"},
                {"boots", "Boots", "Bottes"},
        };
        for (String[] m : armorMetals) {
            for (String[] a : armorPieces) {
                // With 4 metals and 4 pieces this writes 16 keys, such as
                // item.hardscrabble.silver_helmet with "Silver Helmet" and "Casque en argent".
                t("item.hardscrabble." + m[0] + "_" + a[0], m[1] + " " + a[1],
                        a[2] + " en " + m[2]);
            }
        }
        // Rusted iron is kept out of armorMetals and written here, with its French phrase given in
        // full.
        for (String[] a : armorPieces) {
            t("item.hardscrabble.rusted_iron_" + a[0], "Rusted Iron " + a[1],
                    a[2] + " en fer rouillé");
        }
        // ----- Chainmail armor of each metal, and the chain item for all but copper and
        // rusted iron.
        String[][] chainMetals = {
                {"copper", "Copper", "cuivre"},
                {"silver", "Silver", "argent"},
                {"golden", "Golden", "or"},
                {"ancient_metal", "Ancient Metal", "métal ancien"},
                {"mithril", "Mithril", "mithril"},
                {"adamantium", "Adamantium", "adamantium"},
                {"rusted_iron", "Rusted Iron", "fer rouillé"},
        };
        // With 7 metals and 4 pieces this writes 28 chainmail keys. For example, golden boots give
        // item.hardscrabble.golden_chainmail_boots with "Golden Chainmail Boots" and "Bottes de
        // mailles en or".
        for (String[] m : chainMetals) {
            for (String[] a : armorPieces) {
                t("item.hardscrabble." + m[0] + "_chainmail_" + a[0], m[1] + " Chainmail "
                        + a[1], a[2] + " de mailles en " + m[2]);
            }
            // The chain item is written for the five remaining metals, so
            // item.hardscrabble.golden_chain is "Golden Chain" and "Maille en or". Copper and
            // rusted iron get chainmail names but no chain key.
            if (!m[0].equals("copper") && !m[0].equals("rusted_iron")) {
                t("item.hardscrabble." + m[0] + "_chain", m[1] + " Chain", "Maille en " + m[2]);
            }
        }
        // ----- Arrows by tip material -----
        String[][] arrowTips = {
                {"obsidian", "Obsidian", "obsidienne"},
                {"copper", "Copper", "cuivre"},
                {"silver", "Silver", "argent"},
                {"golden", "Golden", "or"},
                {"rusted_iron", "Rusted Iron", "fer rouillé"},
                {"iron", "Iron", "fer"},
                {"mithril", "Mithril", "mithril"},
                {"adamantium", "Adamantium", "adamantium"},
        };
        // Each tip gives item.hardscrabble.<tip>_arrow, so iron gives "Iron Arrow" and "Flèche en
        // fer". Ancient metal is not in this table and its arrow key is written further down.
        for (String[] m : arrowTips) {
            t("item.hardscrabble." + m[0] + "_arrow", m[1] + " Arrow", "Flèche en " + m[2]);
        }
        // ----- Bows -----
        t("item.hardscrabble.ancient_metal_bow", "Ancient Metal Bow", "Arc en métal ancien");
        t("item.hardscrabble.mithril_bow", "Mithril Bow", "Arc en mithril");
        // ----- Rusted iron weapons -----
        t("item.hardscrabble.rusted_iron_sword", "Rusted Iron Sword", "Épée en fer rouillé");
        t("item.hardscrabble.rusted_iron_dagger", "Rusted Iron Dagger", "Dague en fer rouillé");
        // ----- Ores and metal blocks -----
        t("block.hardscrabble.silver_ore", "Silver Ore", "Minerai d'argent");
        t("block.hardscrabble.deepslate_silver_ore", "Deepslate Silver Ore", "Minerai d'argent des abîmes");
        t("block.hardscrabble.mithril_ore", "Mithril Ore", "Minerai de mithril");
        t("block.hardscrabble.deepslate_mithril_ore", "Deepslate Mithril Ore", "Minerai de mithril des abîmes");
        t("block.hardscrabble.adamantium_ore", "Adamantium Ore", "Minerai d'adamantium");
        t("block.hardscrabble.deepslate_adamantium_ore", "Deepslate Adamantium Ore", "Minerai d'adamantium des abîmes");
        t("block.hardscrabble.silver_block", "Block of Silver", "Bloc d'argent");
        t("block.hardscrabble.ancient_metal_block", "Block of Ancient Metal", "Bloc de métal ancien");
        t("block.hardscrabble.mithril_block", "Block of Mithril", "Bloc de mithril");
        t("block.hardscrabble.adamantium_block", "Block of Adamantium", "Bloc d'adamantium");

        // ----- Anvils and repair -----
        t("block.hardscrabble.copper_anvil", "Copper Anvil", "Enclume en cuivre");
        t("block.hardscrabble.silver_anvil", "Silver Anvil", "Enclume en argent");
        t("block.hardscrabble.gold_anvil", "Gold Anvil", "Enclume en or");
        t("block.hardscrabble.ancient_metal_anvil", "Ancient Metal Anvil", "Enclume en métal ancien");
        t("block.hardscrabble.mithril_anvil", "Mithril Anvil", "Enclume en mithril");
        t("block.hardscrabble.adamantium_anvil", "Adamantium Anvil", "Enclume en adamantium");
        // The container title is shared by all the anvil blocks above.
        t("container.hardscrabble.anvil", "Repair", "Réparation");
        // The single argument is the number of nuggets the repair costs.
        t("gui.hardscrabble.anvil.cost", "Cost: %s nuggets", "Coût : %s pépites");
        t("hardscrabble.anvil.too_hard", "This anvil is too soft to repair this item",
                "Cette enclume est trop tendre pour réparer cet objet");

        // ----- Strongboxes -----
        for (String[] m : new String[][]{
                {"copper", "Copper", "cuivre"},
                {"silver", "Silver", "argent"},
                {"gold", "Gold", "or"},
                {"iron", "Iron", "fer"},
                {"ancient_metal", "Ancient Metal", "métal ancien"},
                {"mithril", "Mithril", "mithril"},
                {"adamantium", "Adamantium", "adamantium"},
        }) {
            // Each row gives block.hardscrabble.<metal>_strongbox, so mithril gives "Mithril
            // Strongbox" and "Coffre-fort en mithril". Unlike armor, this list includes iron and
            // gold.
            t("block.hardscrabble." + m[0] + "_strongbox", m[1] + " Strongbox", "Coffre-fort en " + m[2]);
        }
        // The locked message has no placeholders.
        t("container.hardscrabble.strongbox.locked", "This strongbox belongs to someone else",
                "Ce coffre-fort appartient à quelqu'un d'autre");

        // ----- The two bottles and the enchantments -----
        t("item.hardscrabble.disenchanting_bottle", "Disenchanting Bottle", "Bouteille de désenchantement");
        // The enchantment names below have no placeholders and are written one per key.
        t("item.hardscrabble.enchanting_bottle", "Enchanting Bottle", "Bouteille d'enchantement");
        t("enchantment.hardscrabble.stunning", "Stunning", "Étourdissement");
        t("enchantment.hardscrabble.fishing_fortune", "Fishing Fortune", "Fortune de pêche");
        t("enchantment.hardscrabble.fertility", "Fertility", "Fertilité");
        t("enchantment.hardscrabble.tree_felling", "Tree Felling", "Abattage");
        t("enchantment.hardscrabble.vampiric", "Vampiric", "Vampirique");
        t("enchantment.hardscrabble.speed", "Speed", "Vitesse");
        t("enchantment.hardscrabble.regeneration", "Regeneration", "Régénération");
        t("enchantment.hardscrabble.free_action", "Free Action", "Liberté de mouvement");
        t("enchantment.hardscrabble.quickness", "Quickness", "Rapidité");
        t("enchantment.hardscrabble.true_flight", "True Flight", "Vol rectiligne");
        t("enchantment.hardscrabble.poison", "Poison", "Poison");
        t("enchantment.hardscrabble.disarming", "Disarming", "Désarmement");
        t("enchantment.hardscrabble.cleaving", "Cleaving", "Perforation");
        t("enchantment.hardscrabble.harvesting", "Harvesting", "Récolte");
        t("enchantment.hardscrabble.butchering", "Butchering", "Boucherie");
        t("enchantment.hardscrabble.endurance", "Endurance", "Endurance");
        t("enchantment.hardscrabble.arrow_recovery", "Arrow Recovery", "Récupération de flèches");

        // ----- Mantle and Underworld -----
        t("block.hardscrabble.mantle", "Mantle", "Manteau");
        // The biome name is the same in both languages.
        t("biome.hardscrabble.underworld", "Underworld", "Underworld");

        // ----- Mobs and spawn eggs -----
        t("entity.hardscrabble.ghoul", "Ghoul", "Goule");
        // Every entity key in this block is recorded by t under its suffix, such as "wight" or
        // "wood_spider". That suffix is the value MobSounds definitions must use as their mob to
        // find a name.
        t("entity.hardscrabble.wight", "Wight", "Wight");
        t("entity.hardscrabble.revenant", "Revenant", "Revenant");
        t("entity.hardscrabble.wood_spider", "Wood Spider", "Araignée des bois");
        t("item.hardscrabble.ghoul_spawn_egg", "Ghoul Spawn Egg", "Œuf d'apparition de goule");
        t("item.hardscrabble.wight_spawn_egg", "Wight Spawn Egg", "Œuf d'apparition de wight");
        t("item.hardscrabble.revenant_spawn_egg", "Revenant Spawn Egg", "Œuf d'apparition de revenant");
        t("item.hardscrabble.wood_spider_spawn_egg", "Wood Spider Spawn Egg",
                "Œuf d'apparition d'araignée des bois");
        t("entity.hardscrabble.longdead", "Longdead", "Longdead");
        t("entity.hardscrabble.longdead_guardian", "Longdead Guardian", "Gardien longdead");
        t("item.hardscrabble.longdead_spawn_egg", "Longdead Spawn Egg", "Œuf d'apparition de longdead");
        t("item.hardscrabble.longdead_guardian_spawn_egg", "Longdead Guardian Spawn Egg",
                "Œuf d'apparition de gardien longdead");
        t("entity.hardscrabble.shadow", "Shadow", "Ombre");
        t("entity.hardscrabble.invisible_stalker", "Invisible Stalker", "Traqueur invisible");
        t("entity.hardscrabble.dire_wolf", "Dire Wolf", "Loup redoutable");
        t("entity.hardscrabble.hellhound", "Hellhound", "Chien de l'enfer");
        t("entity.hardscrabble.demon_spider", "Demon Spider", "Araignée démoniaque");
        // A thrown web is an entity key too, so it is recorded in the mob name map like the
        // creatures around it.
        t("entity.hardscrabble.thrown_web", "Thrown Web", "Toile lancée");
        t("item.hardscrabble.shadow_spawn_egg", "Shadow Spawn Egg", "Œuf d'apparition d'ombre");
        t("item.hardscrabble.invisible_stalker_spawn_egg", "Invisible Stalker Spawn Egg",
                "Œuf d'apparition de traqueur invisible");
        t("item.hardscrabble.dire_wolf_spawn_egg", "Dire Wolf Spawn Egg", "Œuf d'apparition de loup redoutable");
        t("item.hardscrabble.hellhound_spawn_egg", "Hellhound Spawn Egg", "Œuf d'apparition de chien de l'enfer");
        t("item.hardscrabble.demon_spider_spawn_egg", "Demon Spider Spawn Egg",
                "Œuf d'apparition d'araignée démoniaque");
        t("entity.hardscrabble.infernal_creeper", "Infernal Creeper", "Creeper infernal");
        t("entity.hardscrabble.fire_elemental", "Fire Elemental", "Élémentaire de feu");
        t("entity.hardscrabble.earth_elemental", "Earth Elemental", "Élémentaire de terre");
        t("entity.hardscrabble.bone_lord", "Bone Lord", "Seigneur des os");
        t("entity.hardscrabble.ancient_bone_lord", "Ancient Bone Lord", "Seigneur des os ancien");
        t("item.hardscrabble.infernal_creeper_spawn_egg", "Infernal Creeper Spawn Egg",
                "Œuf d'apparition de creeper infernal");
        t("item.hardscrabble.fire_elemental_spawn_egg", "Fire Elemental Spawn Egg",
                "Œuf d'apparition d'élémentaire de feu");
        t("item.hardscrabble.earth_elemental_spawn_egg", "Earth Elemental Spawn Egg",
                "Œuf d'apparition d'élémentaire de terre");
        t("item.hardscrabble.bone_lord_spawn_egg", "Bone Lord Spawn Egg", "Œuf d'apparition de seigneur des os");
        t("item.hardscrabble.ancient_bone_lord_spawn_egg", "Ancient Bone Lord Spawn Egg",
                "Œuf d'apparition de seigneur des os ancien");
        t("entity.hardscrabble.phase_spider", "Phase Spider", "Araignée de phase");
        t("item.hardscrabble.phase_spider_spawn_egg", "Phase Spider Spawn Egg",
                "Œuf d'apparition d'araignée de phase");
        t("entity.hardscrabble.black_widow", "Black Widow", "Veuve noire");
        t("item.hardscrabble.black_widow_spawn_egg", "Black Widow Spawn Egg",
                "Œuf d'apparition de veuve noire");
        t("entity.hardscrabble.clay_golem", "Clay Golem", "Golem d'argile");
        t("item.hardscrabble.clay_golem_spawn_egg", "Clay Golem Spawn Egg",
                "Œuf d'apparition de golem d'argile");
        t("entity.hardscrabble.jelly", "Jelly", "Gelée");
        t("item.hardscrabble.jelly_spawn_egg", "Jelly Spawn Egg", "Œuf d'apparition de gelée");
        t("entity.hardscrabble.blob", "Blob", "Blob");
        t("item.hardscrabble.blob_spawn_egg", "Blob Spawn Egg", "Œuf d'apparition de blob");
        t("entity.hardscrabble.ooze", "Ooze", "Vase");
        t("item.hardscrabble.ooze_spawn_egg", "Ooze Spawn Egg", "Œuf d'apparition de vase");
        t("entity.hardscrabble.pudding", "Pudding", "Pouding");
        t("item.hardscrabble.pudding_spawn_egg", "Pudding Spawn Egg", "Œuf d'apparition de pouding");
        t("entity.hardscrabble.vampire_bat", "Vampire Bat", "Chauve-souris vampire");
        t("item.hardscrabble.vampire_bat_spawn_egg", "Vampire Bat Spawn Egg",
                "Œuf d'apparition de chauve-souris vampire");
        t("entity.hardscrabble.giant_vampire_bat", "Giant Vampire Bat", "Chauve-souris vampire géante");
        t("item.hardscrabble.giant_vampire_bat_spawn_egg", "Giant Vampire Bat Spawn Egg",
                "Œuf d'apparition de chauve-souris vampire géante");
        t("entity.hardscrabble.nightwing", "Nightwing", "Aile-de-nuit");
        t("item.hardscrabble.nightwing_spawn_egg", "Nightwing Spawn Egg",
                "Œuf d'apparition d'aile-de-nuit");
        t("entity.hardscrabble.copperspine", "Copperspine", "Épine-de-cuivre");
        t("item.hardscrabble.copperspine_spawn_egg", "Copperspine Spawn Egg",
                "Œuf d'apparition d'épine-de-cuivre");
        t("entity.hardscrabble.netherspawn", "Netherspawn", "Rejeton du Nether");
        t("item.hardscrabble.netherspawn_spawn_egg", "Netherspawn Spawn Egg",
                "Œuf d'apparition de rejeton du Nether");
        t("entity.hardscrabble.hoary_silverfish", "Hoary Silverfish", "Poisson d'argent chenu");
        // This call comes right after the last entity key in the method. Moving it earlier, or
        // adding an entity key with declared sounds after it, would leave that mob's names
        // unrecorded and throw NullPointerException inside mobSubtitles.
        mobSubtitles();
        t("item.hardscrabble.hoary_silverfish_spawn_egg", "Hoary Silverfish Spawn Egg",
                "Œuf d'apparition de poisson d'argent chenu");
        // The four ball items match the four jelly-type mobs above by name, but these keys are
        // item keys and add nothing to the mob name map.
        t("item.hardscrabble.jelly_ball", "Jelly Ball", "Boule de gelée");
        t("item.hardscrabble.blob_ball", "Blob Ball", "Boule de blob");
        t("item.hardscrabble.ooze_ball", "Ooze Ball", "Boule de vase");
        t("item.hardscrabble.pudding_ball", "Pudding Ball", "Boule de pouding");

        // ----- Arrow made of ancient metal, both languages. -----
        t("item.hardscrabble.ancient_metal_arrow", "Ancient Metal Arrow", "Flèche en métal ancien");

        // ----- Livestock -----
        t("hardscrabble.livestock.unproductive", "This animal is too neglected to produce anything.",
                "Cet animal est trop négligé pour produire quoi que ce soit.");

        // ----- Village unlock progress -----
        t("hardscrabble.command.villages.tool_missing", "Missing: a player must craft an iron pickaxe or a war hammer.",
                "Manquant : un joueur doit fabriquer une pioche en fer ou un marteau de guerre.");
        t("hardscrabble.command.villages.tool_done", "Done: an iron pickaxe or a war hammer has been crafted.",
                "Fait : une pioche en fer ou un marteau de guerre a été fabriqué.");
        // Two arguments in the same order in both languages: the current day, then the day
        // required.
        t("hardscrabble.command.villages.days", "World age: day %s of %s required.",
                "Âge du monde : jour %s sur %s requis.");
        t("hardscrabble.command.villages.locked", "Villages are locked: new chunks generate without villages.",
                "Villages verrouillés : les nouveaux chunks se génèrent sans village.");
        t("hardscrabble.command.villages.unlocked", "Villages are unlocked: they generate in new chunks, without villagers.",
                "Villages débloqués : ils se génèrent dans les nouveaux chunks, sans villageois.");

        // ----- Progressive runegates -----
        t("block.hardscrabble.core", "Core", "Noyau");
        t("block.hardscrabble.mithril_runestone", "Mithril Runestone", "Pierre runique en mithril");
        t("block.hardscrabble.adamantium_runestone", "Adamantium Runestone", "Pierre runique en adamantium");
        // The runegate refusal has no placeholders, and the rune line below takes one rune name.
        t("hardscrabble.runegate.carrying", "The runegate only lets through those who carry nothing.",
                "La runegate ne laisse passer que ceux qui ne portent rien.");
        t("hardscrabble.runestone.rune", "Rune: %s", "Rune : %s");
        // ----- Rune names by index, the same in both languages -----
        String[] runes = {"Fehu", "Uruz", "Thurisaz", "Ansuz", "Raido", "Kaunan", "Gebo", "Wunjo",
                "Hagalaz", "Naudiz", "Isa", "Jera", "Eihwaz", "Perth", "Algiz", "Sowilo"};
        // The key index is the array position, so hardscrabble.rune.0 is "Fehu" and
        // hardscrabble.rune.15 is "Sowilo". Reordering the array would rename the runes behind
        // existing indices.
        for (int i = 0; i < runes.length; i++) t("hardscrabble.rune." + i, runes[i], runes[i]);

        // ----- Crops, fruits and ingredients -----
        t("block.hardscrabble.onions", "Onions", "Oignons");
        // Each dead crop gets its own block name in both languages.
        t("block.hardscrabble.dead_wheat", "Dead Wheat", "Blé mort");
        t("block.hardscrabble.dead_carrots", "Dead Carrots", "Carottes mortes");
        t("block.hardscrabble.dead_potatoes", "Dead Potatoes", "Pommes de terre mortes");
        t("block.hardscrabble.dead_onions", "Dead Onions", "Oignons morts");
        t("item.hardscrabble.onion", "Onion", "Oignon");
        t("item.hardscrabble.orange", "Orange", "Orange");
        t("item.hardscrabble.banana", "Banana", "Banane");
        t("item.hardscrabble.manure", "Manure", "Fumier");
        t("item.hardscrabble.flour", "Flour", "Farine");
        t("item.hardscrabble.dough", "Dough", "Pâte");
        t("item.hardscrabble.cheese", "Cheese", "Fromage");
        t("item.hardscrabble.chocolate", "Chocolate", "Chocolat");

        // ----- Stews, soups, desserts, porridge and salad -----
        t("item.hardscrabble.beef_stew", "Beef Stew", "Ragoût de bœuf");
        t("item.hardscrabble.chicken_soup", "Chicken Soup", "Soupe de poulet");
        t("item.hardscrabble.vegetable_soup", "Vegetable Soup", "Soupe de légumes");
        t("item.hardscrabble.cream_of_mushroom_soup", "Cream of Mushroom Soup", "Crème de champignons");
        t("item.hardscrabble.cream_of_vegetable_soup", "Cream of Vegetable Soup", "Crème de légumes");
        t("item.hardscrabble.pumpkin_soup", "Pumpkin Soup", "Soupe de citrouille");
        t("item.hardscrabble.mashed_potatoes", "Mashed Potatoes", "Purée");
        t("item.hardscrabble.ice_cream", "Ice Cream", "Glace");
        t("item.hardscrabble.sorbet", "Sorbet", "Sorbet");
        t("item.hardscrabble.porridge", "Porridge", "Porridge");
        t("item.hardscrabble.cereal", "Cereal", "Céréales");
        t("item.hardscrabble.salad", "Salad", "Salade");
        // This message sits with the food entries but has no placeholders and is used as it
        // stands.
        t("hardscrabble.obstructed", "Something is in the way.", "Quelque chose l'obstrue.");

        // ----- Advancements -----
        for (String[] a : MiteAdvancements.TEXT) {
            // Rows of MiteAdvancements.TEXT are read as {id, English title, English description,
            // French title, French description}, which differs from the {key, English, French}
            // rows used elsewhere. A row of the other layout would put French text in the English
            // file.
            t("advancements.hardscrabble." + a[0] + ".title", a[1], a[3]);
            t("advancements.hardscrabble." + a[0] + ".description", a[2], a[4]);
        }
        // These keys are outside the hardscrabble namespace, so they give vanilla entries new
        // text: the shiny gear advancement and the crafting table, named here as the flint tier
        // below the obsidian workbench.
        t("advancements.story.shiny_gear.title", "Cover Me with Mithril", "Couvert de mithril");
        t("advancements.story.shiny_gear.description", "Mithril armor saves lives", "Une armure en mithril sauve des vies");
        t("block.minecraft.crafting_table", "Flint Workbench", "Établi en silex");

        // ----- Evening forecast -----
        t("tooltip.hardscrabble.evening_moon", "Tonight: %s", "Ce soir : %s");
        // Each row gives moon.hardscrabble.<id>. The evening tooltip above takes one of these
        // names as its argument when callers pass it.
        for (String[] m : new String[][]{
                {"normal", "Normal Moon", "Lune ordinaire"},
                {"blood", "Blood Moon", "Lune de sang"},
                {"blue", "Blue Moon", "Lune bleue"},
                {"harvest", "Harvest Moon", "Lune des moissons"},
                {"moon_dog", "Moon Dog", "Parasélène"},
        }) {
            t("moon.hardscrabble." + m[0], m[1], m[2]);
        }

        // ----- Equipment -----
        for (String[] e : EquipmentContent.LANG) {
            // Rows of EquipmentContent.LANG already hold the full key, so they are written with no
            // prefix added.
            t(e[0], e[1], e[2]);
        }

        // ----- Curses -----
        t("hardscrabble.curse.cursed", "You have been cursed!", "Vous avez été maudit !");
        // The argument is the curse name, presumably one of the hardscrabble.curse.* names below
        // if callers pass it. The HUD line takes the same kind of argument.
        t("hardscrabble.curse.revealed", "You discover your curse: %s", "Vous découvrez votre malédiction : %s");
        t("hardscrabble.curse.lifted", "Your curse has been lifted", "Votre malédiction a été levée");
        t("hardscrabble.curse.hud", "Curse: %s", "Malédiction : %s");
        t("hardscrabble.curse.cant_sleep.refused", "Your curse keeps you awake",
                "Votre malédiction vous empêche de dormir");
        // The curse names have no placeholders. Their keys reuse the hardscrabble.curse. prefix of
        // the messages above.
        t("hardscrabble.curse.equipment_decay", "Equipment Decay", "Usure de l'équipement");
        t("hardscrabble.curse.cant_hold_breath", "Shortness of Breath", "Apnée");
        t("hardscrabble.curse.cant_run", "Leaden Feet", "Pieds de plomb");
        t("hardscrabble.curse.cant_eat_animals", "Meat Aversion", "Dégoût de la viande");
        t("hardscrabble.curse.cant_eat_plants", "Plant Aversion", "Dégoût des végétaux");
        t("hardscrabble.curse.cant_drink", "Parched Throat", "Gorge nouée");
        t("hardscrabble.curse.endermen_enemy", "Enderman Enmity", "Haine des Endermen");
        t("hardscrabble.curse.clumsiness", "Clumsiness", "Maladresse");
        t("hardscrabble.curse.entanglement", "Entanglement", "Enchevêtrement");
        t("hardscrabble.curse.cant_wear_armor", "Armor Rejection", "Rejet de l'armure");
        t("hardscrabble.curse.cant_open_chests", "Sealed Chests", "Coffres scellés");
        t("hardscrabble.curse.cant_sleep", "Insomnia", "Insomnie");
        t("hardscrabble.curse.fear_of_spiders", "Fear of Spiders", "Peur des araignées");
        t("hardscrabble.curse.fear_of_wolves", "Fear of Wolves", "Peur des loups");
        t("hardscrabble.curse.fear_of_creepers", "Fear of Creepers", "Peur des creepers");
        t("hardscrabble.curse.fear_of_undead", "Fear of the Undead", "Peur des morts-vivants");

        // ----- Horse armor -----
        t("item.hardscrabble.silver_horse_armor", "Silver Horse Armor", "Armure de cheval en argent");

        // ----- Emerald enchanting table -----
        t("block.hardscrabble.emerald_enchanting_table", "Emerald Enchanting Table",
                "Table d'enchantement en émeraude");

        // ----- The coins and their two refusals. -----
        t("item.hardscrabble.copper_coin", "Copper Coin", "Pièce de cuivre");
        // The coin names follow the material names, and the two refusal messages below have no
        // placeholders.
        t("item.hardscrabble.silver_coin", "Silver Coin", "Pièce d'argent");
        t("item.hardscrabble.gold_coin", "Gold Coin", "Pièce d'or");
        t("item.hardscrabble.ancient_metal_coin", "Ancient Metal Coin", "Pièce de métal ancien");
        t("item.hardscrabble.mithril_coin", "Mithril Coin", "Pièce de mithril");
        t("item.hardscrabble.adamantium_coin", "Adamantium Coin", "Pièce d'adamantium");
        t("hardscrabble.coin.not_enough_xp", "Not enough XP to mint this coin",
                "Pas assez d'XP pour frapper cette pièce");
        t("hardscrabble.coin.disabled", "Coins are disabled on this world",
                "Les pièces sont désactivées sur ce monde");
        // ----- A world played without the mod -----
        t("warning.hardscrabble.foreign_world", "This world was played without Hardscrabble: "
                        + "not supported, players start from the default values.",
                "Ce monde a été joué sans Hardscrabble : cas non supporté, "
                        + "les joueurs repartent des valeurs par défaut.");

        // ----- Lore books: titles and pages -----
        String[][] books = LoreBooks.TEXT;
        // Each book row starts with the English and French titles, followed by one English/French
        // pair per page.
        for (int b = 0; b < books.length; b++) {
            t(LoreBooks.titleKey(b), books[b][0], books[b][1]);
            // The loop runs to LoreBooks.pages(b), so a page count larger than the row's page
            // pairs would index past the end of books[b].
            for (int p = 0; p < LoreBooks.pages(b); p++) {
                // Page p is read from indices 2 + 2p and 3 + 2p, so page 0 uses columns 2 and 3
                // and page 1 uses columns 4 and 5.
                t(LoreBooks.pageKey(b, p),
                        books[b][2 + 2 * p], books[b][3 + 2 * p]);
            }
        }
    }
}
