/*
 * Builds the mod's advancement tree during data generation and wires the game events that complete
 * its custom criteria at runtime. generate() chains add() calls, and each returned holder becomes
 * the parent of later entries, so the tree's shape follows which holder is passed where. Each
 * advancement's criteria are named c0, c1, … and combined with OR, so meeting any one of them
 * grants it. Titles and descriptions are translation keys built from the same name as the
 * advancement id, and TEXT holds the English and French strings for those names. The nested Story
 * provider overwrites two vanilla story advancements, itemTags puts the mod's tools into the
 * vanilla tool tags that the tag-based criteria match, and register() forwards crafting, periodic
 * position checks and ore breaking to MiteTriggers.
 */
package dev.mite.progression;

import dev.mite.MiteMod;
import dev.mite.dimension.UnderworldContent;
import dev.mite.dimension.runegate.Runegate;
import dev.mite.farming.FarmingContent;
import dev.mite.harvest.ToolStats;
import dev.mite.metabolism.MiteSleep;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementRequirements;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.advancements.predicates.ItemPredicate;
import net.minecraft.advancements.predicates.entity.EntityEquipmentPredicate;
import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.advancements.triggers.ChangeDimensionTrigger;
import net.minecraft.advancements.triggers.ConsumeItemTrigger;
import net.minecraft.advancements.triggers.Criterion;
import net.minecraft.advancements.triggers.EnchantedItemTrigger;
import net.minecraft.advancements.triggers.InventoryChangeTrigger;
import net.minecraft.advancements.triggers.KilledTrigger;
import net.minecraft.advancements.triggers.PlayerTrigger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.advancements.AdvancementSubProvider;
import net.minecraft.data.tags.TagAppender;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.jspecify.annotations.Nullable;

/**
 * The mod's advancement tree, its English and French texts in {@link #TEXT}, and the event
 * listeners that fire the custom triggers.
 */
public final class MiteAdvancements extends AdvancementSubProvider {
    /**
     * Horizontal distance in blocks that checkExplorer compares in squared form, so 10_000 becomes
     * 100,000,000. The explorer text in TEXT says "10 km" as a literal, so changing this value
     * does not update that text.
     */
    public static final int EXPLORER_DISTANCE = 10_000;

    /** {key, en title, en description, fr title, fr description}. */
    public static final String[][] TEXT = {
    {"root", "Minecraft Is Too Easy", "Survive in a harder world",
        "Minecraft est trop facile", "Survivre dans un monde plus rude"},
    {"stick_picker", "Stick Picker", "Pick up a stick",
        "Ramasseur de bâtons", "Ramasser un bâton"},
    {"seeds", "Seed Gatherer", "Find some seeds",
        "Cueilleur", "Trouver des graines"},
    {"eggs", "Egg Hunt", "Find an egg",
        "Chasse aux œufs", "Trouver un œuf"},
    {"flint_finder", "Flint Finder", "Find flint",
        "Trouveur de silex", "Trouver du silex"},
    {"cutting_edge", "Cutting Edge", "Craft a flint knife",
        "Tranchant", "Fabriquer un couteau en silex"},
    {"mine_wood", "Getting Wood", "Obtain a log",
        "Du bois", "Obtenir une bûche"},
    {"build_workbench", "Workbench", "Craft a workbench",
        "Établi", "Fabriquer un établi"},
    {"build_club", "Caveman", "Craft a wooden cudgel",
        "Homme des cavernes", "Fabriquer un gourdin en bois"},
    {"build_axe", "Chop Chop", "Craft a hatchet or an axe",
        "Coupe-coupe", "Fabriquer une hachette ou une hache"},
    {"build_shovel", "Dig In", "Craft a shovel",
        "À la pelle", "Fabriquer une pelle"},
    {"nuggets", "Small Change", "Obtain a metal nugget",
        "Petite monnaie", "Obtenir une pépite de métal"},
    {"build_torches", "Let There Be Light", "Craft torches",
        "Que la lumière soit", "Fabriquer des torches"},
    {"build_oven", "Now You're Cooking", "Craft a clay oven",
        "Aux fourneaux", "Fabriquer un four en argile"},
    {"make_bread", "Baker", "Obtain bread",
        "Boulanger", "Obtenir du pain"},
    {"flour", "Miller", "Obtain flour",
        "Meunier", "Obtenir de la farine"},
    {"fine_dining", "Fine Dining", "Eat a cooked dish",
        "Gastronomie", "Manger un plat cuisiné"},
    {"supersize_me", "Supersize Me", "Fill your satiety and nutrition to the maximum of 20",
        "Super size me", "Remplir sa satiété et sa nutrition jusqu'au maximum de 20"},
    {"plant_doctor", "Plant Doctor", "Cure a blighted crop with bone meal",
        "Phytothérapeute", "Soigner une culture malade avec de la poudre d'os"},
    {"bake_cake", "Piece of Cake", "Craft a cake",
        "Du gâteau", "Fabriquer un gâteau"},
    {"build_hoe", "Time to Farm!", "Craft a hoe or a mattock",
        "L'heure de cultiver !", "Fabriquer une houe ou un hoyau"},
    {"build_scythe", "Reaper", "Craft a scythe",
        "Faucheur", "Fabriquer une faux"},
    {"soil_enrichment", "Soil Enrichment", "Apply manure to farmland",
        "Engrais", "Épandre du fumier sur une terre labourée"},
    {"kill_cow", "Beef", "Kill a cow",
        "Du bœuf", "Tuer une vache"},
    {"build_pickaxe", "Pick Up the Pace", "Craft a pickaxe",
        "Pioche", "Fabriquer une pioche"},
    {"better_tools", "Metalworks", "Craft a metal workbench",
        "Atelier de métal", "Fabriquer un établi en métal"},
    {"build_furnace", "Hot Topic", "Craft a furnace",
        "Sujet brûlant", "Fabriquer un fourneau"},
    {"acquire_iron", "Iron Age", "Obtain an iron ingot",
        "Âge du fer", "Obtenir un lingot de fer"},
    {"obsidian_furnace", "Black Furnace", "Craft an obsidian furnace",
        "Four noir", "Fabriquer un four en obsidienne"},
    {"mithril_ingot", "Legendary Metal", "Obtain a mithril ingot",
        "Métal légendaire", "Obtenir un lingot de mithril"},
    {"netherrack_furnace", "Hellfire", "Craft a netherrack furnace",
        "Feu infernal", "Fabriquer un four en netherrack"},
    {"adamantium_ingot", "Unbreakable", "Obtain an adamantium ingot",
        "Incassable", "Obtenir un lingot d'adamantium"},
    {"wear_leather", "Dressed Up", "Wear a piece of leather armor",
        "Bien habillé", "Porter une pièce d'armure en cuir"},
    {"build_chain_mail", "Chain Reaction", "Craft a piece of chainmail",
        "Maille à maille", "Fabriquer une pièce de cotte de mailles"},
    {"wear_all_plate_armor", "Tin Can", "Wear a full set of metal plate armor",
        "Boîte de conserve", "Porter une armure de plaques complète"},
    {"wear_all_adamantium_plate_armor", "Walking Fortress", "Wear a full set of adamantium plate armor",
        "Forteresse ambulante", "Porter une armure de plaques complète en adamantium"},
    {"fishing_rod", "Gone Fishing", "Craft a fishing rod",
        "Partie de pêche", "Fabriquer une canne à pêche"},
    {"crystal_breaker", "Crystal Breaker", "Mine a diamond, emerald or quartz ore",
        "Briseur de cristaux", "Miner un minerai de diamant, d'émeraude ou de quartz"},
    {"diamonds", "Diamonds", "Obtain a diamond",
        "Diamants", "Obtenir un diamant"},
    {"emeralds", "Emeralds", "Obtain an emerald",
        "Émeraudes", "Obtenir une émeraude"},
    {"bookshelves", "Librarian", "Craft a bookshelf",
        "Bibliothécaire", "Fabriquer une bibliothèque"},
    {"enchanter", "Enchanter", "Enchant an item",
        "Enchanteur", "Enchanter un objet"},
    {"seaworthy", "Seaworthy", "Craft a boat",
        "Navigable", "Fabriquer un bateau"},
    {"portal", "Down Under", "Travel to the Underworld",
        "Les profondeurs", "Voyager dans l'Underworld"},
    {"portal_to_nether", "Deeper Still", "Travel from the Underworld to the Nether",
        "Plus bas encore", "Voyager de l'Underworld au Nether"},
    {"runegate", "Gatekeeper", "Travel through a runegate",
        "Gardien des portes", "Voyager par une runegate"},
    {"kill_dragon", "Dragon Slayer", "Kill the Ender Dragon",
        "Tueur de dragon", "Tuer l'Ender Dragon"},
    {"explorer", "Explorer", "Travel 10 km away from the world spawn",
        "Explorateur", "S'éloigner de 10 km du point d'apparition"},
    {"well_rested", "Well Rested", "Sleep for 6000 ticks in a row",
        "Bien reposé", "Dormir 6 000 ticks d'affilée"},
    {"enlightenment", "Enlightenment", "Read the writings of Father Funzang",
        "Illumination", "Lire les écrits du Père Funzang"},
    };

    /**
     * Item registry lookup, resolved once in the constructor and used by item(), has(TagKey) and
     * crafted(TagKey) to bind item and tag predicates.
     */
    private final HolderGetter<Item> items;
    /**
     * Entity type lookup used only by the kill_cow and kill_dragon kill predicates.
     */
    private final HolderGetter<EntityType<?>> entities;

    /**
     * Both lookups must come from the same bootstrap context that super() stores as output,
     * because every save() call in this class writes into that output.
     */
    public MiteAdvancements(BootstrapContext<Advancement> output) {
        super(output);
        this.items = output.lookup(Registries.ITEM);
        this.entities = output.lookup(Registries.ENTITY_TYPE);
    }

    /**
     * Builds the whole tree in one pass, and the order matters: a holder must exist before it can
     * be passed as a parent, so each branch is created top-down.
     */
    @Override
    public void generate() {
        // The root's three false flags, in the same order add() passes them, mean no toast, no
        // chat announcement and not hidden. Its single tick criterion is met on any player tick,
        // so the root is granted almost as soon as a player exists.
        AdvancementHolder root = Advancement.Builder.advancement()
            .rootDisplay(Items.FLINT, title("root"), description("root"),
                Identifier.withDefaultNamespace("gui/advancements/backgrounds/stone"),
                AdvancementType.TASK, false, false, false)
            .addCriterion("tick", PlayerTrigger.TriggerInstance.tick())
            .save(output, MiteMod.id("root").toString());

        // ---- The very beginning ----
        AdvancementHolder stick = add(root, "stick_picker", Items.STICK,
            has(Items.STICK));
        // A tag criterion, so any item in the common seeds tag counts, not only wheat seeds.
        add(root, "seeds", Items.WHEAT_SEEDS,
            has(Tags.Items.SEEDS));
        add(root, "eggs", Items.EGG,
            has(Tags.Items.EGGS));
        // The stick holder is used only as the display parent of flint_finder, and flint in turn
        // parents cutting_edge and build_axe.
        AdvancementHolder flint = add(stick, "flint_finder", Items.FLINT,
            has(Items.FLINT));
        add(flint, "cutting_edge", MiteMod.item("flint_knife"),
            crafted(MiteMod.item("flint_knife")));
        // Matches through ItemTags.AXES, which itemTags fills with the mod's axes and hatchets, so
        // crafting a flint hatchet completes it even though hatchets are not vanilla axes.
        AdvancementHolder axe = add(flint, "build_axe", MiteMod.item("flint_hatchet"),
            crafted(ItemTags.AXES));
        // Any item in the logs tag satisfies this; the oak log is only the icon.
        AdvancementHolder wood = add(axe, "mine_wood", Items.OAK_LOG,
            has(ItemTags.LOGS));
        // matching() keeps every hardscrabble item whose path is some text followed by _workbench,
        // for example hardscrabble:copper_workbench, and then appends the vanilla crafting table.
        // The ".+" needs at least one character, so a path that is exactly "_workbench" would not
        // match.
        AdvancementHolder bench = add(wood, "build_workbench", Items.CRAFTING_TABLE,
            crafted(matching("hardscrabble", ".+_workbench", Items.CRAFTING_TABLE)));
        add(wood, "build_club", MiteMod.item("wooden_cudgel"),
            crafted(MiteMod.item("wooden_cudgel")));
        add(bench, "build_shovel", MiteMod.item("flint_shovel"),
            crafted(ItemTags.SHOVELS));
        add(bench, "build_torches", Items.TORCH,
            crafted(Items.TORCH));
        // Parented to the axe rather than the workbench, and its holder then parents the whole
        // metal-tools branch through better_tools.
        AdvancementHolder nuggets = add(axe, "nuggets", Items.IRON_NUGGET,
            has(Tags.Items.NUGGETS));
        // Clay oven holder parents bread, flour and fine_dining.
        AdvancementHolder oven = add(bench, "build_oven", MiteMod.item("clay_furnace"),
            crafted(MiteMod.item("clay_furnace")));
        AdvancementHolder bread = add(oven, "make_bread", Items.BREAD,
            has(Items.BREAD));
        add(bread, "bake_cake", Items.CAKE,
            crafted(Items.CAKE));
        add(oven, "flour", FarmingContent.FLOUR.get(),
            has(FarmingContent.FLOUR.get()));
        // Every DeferredHolder in DISHES is resolved with get() at generation time, so all dishes
        // must already be registered. The combined predicate matches when the eaten item is any
        // one of them.
        AdvancementHolder dish = add(oven, "fine_dining", FarmingContent.BEEF_STEW.get(),
            ConsumeItemTrigger.TriggerInstance.usedItem(item(FarmingContent.DISHES
                .stream().map(DeferredHolder::get).toArray(ItemLike[]::new))));
        // A custom event criterion keyed by the string "supersize_me". It is granted only when
        // MiteTriggers.EVENT is triggered with exactly this string, so the two spellings must stay
        // identical.
        add(dish, "supersize_me", Items.COOKED_BEEF, AdvancementType.GOAL,
            MiteTriggers.Event.of("supersize_me"));
        // ---- Copper era & beyond ----
        AdvancementHolder metalBench = add(nuggets, "better_tools", MiteMod.item("copper_workbench"),
            crafted(matching("hardscrabble", "(copper|silver|gold|iron|ancient_metal|mithril|adamantium)_workbench")));
        // Uses the hoe tag, which itemTags extends with the mod's hoes and mattocks.
        AdvancementHolder hoe = add(metalBench, "build_hoe", Items.COPPER_HOE,
            crafted(ItemTags.HOES));
        // Any hardscrabble item whose path ends in _scythe, such as copper_scythe, completes this.
        add(hoe, "build_scythe", MiteMod.item("copper_scythe"),
            crafted(matching("hardscrabble", ".+_scythe")));
        // Event criterion; the string "plant_doctor" must match the name used wherever this event
        // is triggered.
        add(hoe, "plant_doctor", Items.WHEAT, MiteTriggers.Event.of("plant_doctor"));
        // Same event mechanism as plant_doctor, keyed by "soil_enrichment".
        add(hoe, "soil_enrichment", FarmingContent.MANURE.get(), MiteTriggers.Event.of("soil_enrichment"));
        // Granted when the player kills an entity of the cow type; its holder parents the armour
        // branch.
        AdvancementHolder cow = add(axe, "kill_cow", Items.BEEF,
            KilledTrigger.TriggerInstance.playerKilledEntity(
                EntityPredicate.Builder.entity().of(entities, EntityTypes.COW)));
        // Pickaxe tag criterion, so mod pickaxes count once itemTags has added them.
        AdvancementHolder pickaxe = add(metalBench, "build_pickaxe", Items.COPPER_PICKAXE,
            crafted(ItemTags.PICKAXES));
        // Furnace holder leads to acquire_iron, which parents crystal_breaker, emeralds,
        // bookshelves and the portal branch.
        AdvancementHolder furnace = add(pickaxe, "build_furnace", Items.FURNACE,
            crafted(Items.FURNACE));
        // Holds the iron holder used as the parent of the obsidian furnace, ore, book and
        // dimension advancements.
        AdvancementHolder iron = add(furnace, "acquire_iron", Items.IRON_INGOT,
            has(Items.IRON_INGOT));
        AdvancementHolder obsidianFurnace = add(iron, "obsidian_furnace", MiteMod.item("obsidian_furnace"),
            crafted(MiteMod.item("obsidian_furnace")));
        // GOAL frame, so add() also announces it in chat.
        AdvancementHolder mithril = add(obsidianFurnace, "mithril_ingot", MiteMod.item("mithril_ingot"),
            AdvancementType.GOAL, has(MiteMod.item("mithril_ingot")));
        AdvancementHolder netherrackFurnace = add(mithril, "netherrack_furnace", MiteMod.item("netherrack_furnace"),
            crafted(MiteMod.item("netherrack_furnace")));
        // CHALLENGE frame at the end of the furnace chain, which also means it is announced in
        // chat.
        add(netherrackFurnace, "adamantium_ingot", MiteMod.item("adamantium_ingot"),
            AdvancementType.CHALLENGE, has(MiteMod.item("adamantium_ingot")));
        // Placed under mithril in the tree even though its only requirement is holding a diamond.
        add(mithril, "diamonds", Items.DIAMOND, has(Items.DIAMOND));
        // Completed by the BreakBlockEvent listener in register(), which fires "crystal_breaker"
        // when isCrystalOre accepts the broken block.
        add(iron, "crystal_breaker", Items.DIAMOND_ORE,
            MiteTriggers.Event.of("crystal_breaker"));
        // Plain inventory check for a single emerald.
        add(iron, "emeralds", Items.EMERALD, has(Items.EMERALD));

        // ---- Armour branch ----
        AdvancementHolder leather = add(cow, "wear_leather", Items.LEATHER_CHESTPLATE,
            wearing(Items.LEATHER_HELMET, null, null, null),
            wearing(null, Items.LEATHER_CHESTPLATE, null, null),
            wearing(null, null, Items.LEATHER_LEGGINGS, null),
            wearing(null, null, null, Items.LEATHER_BOOTS));
        // The namespace regex accepts exactly hardscrabble or minecraft, because String.matches
        // must match the whole string. ".*" may be empty, so minecraft:chainmail_chestplate
        // matches just as a prefixed mod item would.
        AdvancementHolder chain = add(leather, "build_chain_mail", Items.CHAINMAIL_CHESTPLATE,
            crafted(matching("(hardscrabble|minecraft)", ".*chainmail_.+")));
        // Each slot accepts any of these metal plate pieces.
        String plate = "(copper|iron|golden|silver|rusted_iron|ancient_metal|mithril|adamantium)_";
        // One located criterion sets all four slots, so the whole set must be worn at the same
        // time. Each slot is matched on its own, so pieces can be mixed: an iron helmet, a golden
        // chestplate and copper leggings and boots together qualify.
        AdvancementHolder plateArmor = add(chain, "wear_all_plate_armor", Items.IRON_CHESTPLATE,
            AdvancementType.GOAL, PlayerTrigger.TriggerInstance.located(
                EntityPredicate.Builder.entity().equipment(EntityEquipmentPredicate.Builder.equipment()
                    .head(item(matching("(hardscrabble|minecraft)", plate + "helmet")))
                    .chest(item(matching("(hardscrabble|minecraft)", plate + "chestplate")))
                    .legs(item(matching("(hardscrabble|minecraft)", plate + "leggings")))
                    .feet(item(matching("(hardscrabble|minecraft)", plate + "boots"))))));
        // Same four-slot check, but each slot accepts only the adamantium piece for that slot.
        add(plateArmor, "wear_all_adamantium_plate_armor", MiteMod.item("adamantium_chestplate"),
            AdvancementType.CHALLENGE, PlayerTrigger.TriggerInstance.located(
                EntityPredicate.Builder.entity().equipment(EntityEquipmentPredicate.Builder.equipment()
                    .head(item(MiteMod.item("adamantium_helmet")))
                    .chest(item(MiteMod.item("adamantium_chestplate")))
                    .legs(item(MiteMod.item("adamantium_leggings")))
                    .feet(item(MiteMod.item("adamantium_boots"))))));

        // ---- Leisure & knowledge ----
        add(bench, "fishing_rod", Items.FISHING_ROD,
            crafted(matching("hardscrabble", ".+_fishing_rod", Items.FISHING_ROD)));
        // The books holder parents enchanter and enlightenment.
        AdvancementHolder books = add(iron, "bookshelves", Items.BOOKSHELF,
            crafted(Items.BOOKSHELF));
        // Any enchantment of any item completes this, with no item or level predicate.
        add(books, "enchanter", Items.ENCHANTING_TABLE,
            EnchantedItemTrigger.TriggerInstance.enchantedItem());
        // Boat tag criterion, so any boat in the tag counts.
        add(bench, "seaworthy", Items.OAK_BOAT,
            crafted(ItemTags.BOATS));

        // ---- Worlds beyond ----
        AdvancementHolder portal = add(iron, "portal", Items.OBSIDIAN, AdvancementType.GOAL,
            ChangeDimensionTrigger.TriggerInstance.changedDimensionTo(UnderworldContent.LEVEL));
        // changedDimension checks both ends, so only a trip that starts in the Underworld and ends
        // in the Nether counts; entering the Nether from the Overworld does not.
        AdvancementHolder nether = add(portal, "portal_to_nether", Items.NETHERRACK, AdvancementType.GOAL,
            ChangeDimensionTrigger.TriggerInstance.changedDimension(UnderworldContent.LEVEL, Level.NETHER));
        // Placed after the Nether step in the tree, but it is granted by the kill alone.
        add(nether, "kill_dragon", Items.DRAGON_HEAD, AdvancementType.CHALLENGE,
            KilledTrigger.TriggerInstance.playerKilledEntity(
                EntityPredicate.Builder.entity().of(entities, EntityTypes.ENDER_DRAGON)));

        // ---- Event-triggered ----
        add(mithril, "runegate", Runegate.MITHRIL_RUNESTONE.get(), AdvancementType.GOAL,
            MiteTriggers.Event.of("runegate"));
        // Completed by checkExplorer, which register() calls every 100 ticks for each server
        // player.
        add(root, "explorer", Items.COMPASS, AdvancementType.CHALLENGE,
            MiteTriggers.Event.of("explorer"));
        // Event criterion keyed by "enlightenment"; the name must match the string used wherever
        // this event is triggered.
        add(books, "enlightenment", Items.WRITTEN_BOOK,
            MiteTriggers.Event.of("enlightenment"));

        // Saved under MiteSleep's id; shows a toast but is not announced in chat.
        Advancement.Builder.advancement()
            .parent(root)
            .display(Items.STRAW_BED, title("well_rested"), description("well_rested"),
                AdvancementType.TASK, true, false, false)
            .addCriterion("slept", MiteTriggers.Event.of("well_rested"))
            .save(output, MiteSleep.WELL_RESTED.toString());
    }

    /**
     * Shorthand for the common case; TASK advancements show a toast but are not announced in chat.
     */
    private AdvancementHolder add(AdvancementHolder parent, String name, ItemLike icon, Criterion<?>... anyOf) {
        return add(parent, name, icon, AdvancementType.TASK, anyOf);
    }

    /**
     * One name drives the id, both translation keys and the TEXT row. The flags mean a toast is
     * always shown, a chat announcement only for GOAL and CHALLENGE frames, and nothing is hidden.
     */
    private AdvancementHolder add(AdvancementHolder parent, String name, ItemLike icon,
            AdvancementType type, Criterion<?>... anyOf) {
        // The icon is turned into its Item here, so blocks and deferred items can both be passed.
        Advancement.Builder b = Advancement.Builder.advancement().parent(parent)
            .display(icon.asItem(), title(name), description(name), type, true,
                type != AdvancementType.TASK, false);
        // The id uses MiteMod.id(name), so for example "build_axe" is saved in the mod's namespace
        // under that path.
        return anyOf(b, anyOf).save(output, MiteMod.id(name).toString());
    }

    /**
     * Shared by both providers. Criteria are named by position and joined with OR, so with
     * wear_leather's four criteria (c0 to c3) wearing any one leather piece grants the
     * advancement.
     */
    private static Advancement.Builder anyOf(Advancement.Builder b, Criterion<?>... criteria) {
        // Positional names only need to be unique within one advancement, which counting from zero
        // guarantees.
        for (int i = 0; i < criteria.length; i++) {
            b.addCriterion("c" + i, criteria[i]);
        }
        return b.requirements(AdvancementRequirements.Strategy.OR);
    }

    /**
     * For example "explorer" becomes advancements.hardscrabble.explorer.title.
     */
    private static Component title(String name) {
        return Component.translatable("advancements.hardscrabble." + name + ".title");
    }

    /**
     * Uses the same key prefix as title(), ending in .description.
     */
    private static Component description(String name) {
        return Component.translatable("advancements.hardscrabble." + name + ".description");
    }

    // ---- Trigger helpers -------------------------------------------------------------------

    private static ItemLike[] matching(String namespace, String path, ItemLike... extra) {
        // Both arguments are regular expressions matched against the whole namespace and path.
        // Only items already in the built-in registry when this runs are seen. Sorting by id gives
        // a fixed order whatever order the key set iterates in, and the extra items are always
        // appended after the matches.
        Stream<Item> found = BuiltInRegistries.ITEM.keySet()
            .stream()
            .filter(k -> k.getNamespace().matches(namespace) && k.getPath().matches(path))
            .sorted()
            .map(BuiltInRegistries.ITEM::getValue);
        // Extra items are converted with asItem(), so a block or an item can be passed the same
        // way.
        return Stream.concat(found, Arrays.stream(extra).map(ItemLike::asItem)).toArray(ItemLike[]::new);
    }

    /**
     * Binds the given items through the registry lookup held by this provider; a stack matches
     * when it is any one of them.
     */
    private ItemPredicate.Builder item(ItemLike... of) {
        return ItemPredicate.Builder.item().of(items, of);
    }

    /**
     * Each call in generate() passes a single item, so the criterion means holding that item.
     */
    private Criterion<?> has(ItemLike... of) {
        return InventoryChangeTrigger.TriggerInstance.hasItems(of);
    }

    /**
     * Builds one tag predicate, so holding any item of the tag is enough.
     */
    private Criterion<?> has(TagKey<Item> tag) {
        return InventoryChangeTrigger.TriggerInstance.hasItems(ItemPredicate.Builder.item().of(items, tag));
    }

    /**
     * Wraps the predicate in the mod's crafted criterion, which is fed by the ItemCraftedEvent
     * listener in register().
     */
    private Criterion<?> crafted(ItemLike... of) {
        return MiteTriggers.Crafted.of(item(of).build());
    }

    /**
     * Same as the item version, but any member of the tag counts, including entries added by
     * itemTags.
     */
    private Criterion<?> crafted(TagKey<Item> tag) {
        return MiteTriggers.Crafted.of(ItemPredicate.Builder.item().of(items, tag).build());
    }

    /**
     * A null slot is left unconstrained, so a call that fills one slot checks only that slot.
     * wear_leather passes four such single-slot criteria, and the OR in anyOf turns them into "any
     * one piece".
     */
    private Criterion<?> wearing(@Nullable Item head, @Nullable Item chest,
            @Nullable Item legs, @Nullable Item feet) {
        // Slots are added only when given; a predicate with no slots set would not constrain
        // equipment at all.
        EntityEquipmentPredicate.Builder e = EntityEquipmentPredicate.Builder.equipment();
        if (head != null) {
            e.head(item(head));
        }
        if (chest != null) {
            e.chest(item(chest));
        }
        if (legs != null) {
            e.legs(item(legs));
        }
        if (feet != null) {
            e.feet(item(feet));
        }
        // The located player trigger re-checks the player's state on its own schedule, so the
        // advancement is granted while the equipment is worn, not when it is put on.
        return PlayerTrigger.TriggerInstance.located(EntityPredicate.Builder.entity().equipment(e));
    }

    /**
     * Fires the explorer event when an overworld player is at least {@link #EXPLORER_DISTANCE}
     * blocks from the world spawn, measured horizontally.
     */
    static void checkExplorer(ServerPlayer p) {
        // Other dimensions are skipped, so distance travelled in the Underworld or the Nether
        // never counts.
        if (p.level().dimension() != Level.OVERWORLD) {
            return;
        }
        // The spawn point comes from the level's respawn data; height is ignored below.
        BlockPos spawn = p.level().getRespawnData().pos();
        double dx = p.getX() - spawn.getX();
        double dz = p.getZ() - spawn.getZ();
        // Compares squared distances so no square root is needed. For example dx = 6000 and dz =
        // 8000 give 36e6 + 64e6 = 100e6, which equals the squared threshold and, because of >=,
        // fires.
        if (dx * dx + dz * dz >= (double) EXPLORER_DISTANCE * EXPLORER_DISTANCE) {
            // Fires on every check the player is still far enough away, not only the first time.
            MiteTriggers.EVENT.get().trigger(p, "explorer");
        }
    }

    /** Diamond, emerald and quartz ores. */
    static boolean isCrystalOre(BlockState state) {
        // Each ore tag is read through the block side of the common block/item tag pairs, and
        // matching any one of the three is enough.
        return state.is(Tags.BlockItems.ORES_DIAMOND.block())
            || state.is(Tags.BlockItems.ORES_EMERALD.block())
            || state.is(Tags.BlockItems.ORES_QUARTZ.block());
    }

    /** Adds our tools to the vanilla tool tags. */
    public static void itemTags(Function<TagKey<Item>, TagAppender<Item>> tag) {
        // Sorted by item id so the tag entries are written in the same order on every run.
        List<Map.Entry<Item, ToolStats.ToolInfo>> tools = ToolStats.all()
            .entrySet().stream()
            .sorted(Comparator.comparing(e -> BuiltInRegistries.ITEM.getKey(e.getKey())))
            .toList();
        // Only the mod's own tools are added; entries from other namespaces are skipped.
        for (var e : tools) {
            if (!BuiltInRegistries.ITEM.getKey(e.getKey()).getNamespace().equals("hardscrabble")) {
                continue;
            }
            // Hatchets join the axe tag and mattocks the hoe tag, so the build_axe and build_hoe
            // criteria accept them. Any other tool type maps to null and is left out of every tag.
            TagKey<Item> t = switch (e.getValue().type()) {
                case PICKAXE -> ItemTags.PICKAXES;
                case AXE, HATCHET -> ItemTags.AXES;
                case HOE, MATTOCK -> ItemTags.HOES;
                case SHOVEL -> ItemTags.SHOVELS;
                default -> null;
            };
            if (t != null) {
                // The resource key comes from an item already in the registry, so orElseThrow is
                // not expected to throw here.
                tag.apply(t).add(BuiltInRegistries.ITEM.getResourceKey(e.getKey()).orElseThrow());
            }
        }
    }

    /** Vanilla story advancements redefined to accept the mod's items. */
    public static final class Story extends AdvancementSubProvider {
        /**
         * Item lookup used for the pickaxe tag predicate in upgrade_tools.
         */
        private final HolderGetter<Item> items;

        /**
         * Stores the lookup from the same context whose output save() writes to.
         */
        public Story(BootstrapContext<Advancement> output) {
            super(output);
            this.items = output.lookup(Registries.ITEM);
        }

        /**
         * Writes exactly two vanilla story advancements, each under its vanilla id.
         */
        @Override
        public void generate() {
            // Any pickaxe counts.
            story("upgrade_tools", "mine_stone", Items.COPPER_PICKAXE,
                InventoryChangeTrigger.TriggerInstance.hasItems(
                    ItemPredicate.Builder.item().of(items, ItemTags.PICKAXES)));
            // Four single-item criteria joined by OR, so holding any one mithril armour piece
            // grants the vanilla shiny_gear advancement.
            story("shiny_gear", "mine_diamond", MiteMod.item("mithril_chestplate"),
                Stream.of("helmet", "chestplate", "leggings", "boots")
                    .map(s -> InventoryChangeTrigger.TriggerInstance.hasItems(MiteMod.item("mithril_" + s)))
                    .toArray(Criterion[]::new));
        }

        /**
         * The parent holder carries only the vanilla story id and a null advancement, which is
         * enough to link by id. The display uses the vanilla translation keys, always shows a
         * toast and always announces. Saving under minecraft:story/<name> makes this definition
         * replace the vanilla one with that id.
         */
        private void story(String name, String parent, ItemLike icon, Criterion<?>... anyOf) {
            Advancement.Builder b = Advancement.Builder.advancement()
                .parent(new AdvancementHolder(
                    Identifier.withDefaultNamespace("story/" + parent), null))
                .display(icon.asItem(),
                    Component.translatable("advancements.story." + name + ".title"),
                    Component.translatable("advancements.story." + name + ".description"),
                    AdvancementType.TASK, true, true, false);
            // anyOf applies the same c0, c1, … naming and OR rule as the mod's own advancements.
            anyOf(b, anyOf).save(output, "minecraft:story/" + name);
        }
    }

    // ---- Trigger wiring --------------------------------------------------------------------

    public static void register(IEventBus modBus) {
        // The custom triggers are registered on the mod bus, while the listeners below go on the
        // game event bus.
        MiteTriggers.register(modBus);

        // Only server players are passed on, because the trigger call needs a ServerPlayer.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.ItemCraftedEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer p) {
                // The crafted stack is checked against the item or tag predicates built by
                // crafted().
                MiteTriggers.CRAFTED.get().trigger(p, e.getCrafting());
            }
        });

        // Each player is checked when its own tickCount is a multiple of 100, about every five
        // seconds at 20 ticks per second, so players are not all checked on the same tick.
        NeoForge.EVENT_BUS.addListener((PlayerTickEvent.Post e) -> {
            if (e.getEntity() instanceof ServerPlayer p && p.tickCount % 100 == 0) {
                checkExplorer(p);
            }
        });

        // Breaking a crystal ore fires the crystal_breaker event.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (BreakBlockEvent e) -> {
            // The block state passed in is the one being broken, so a diamond, emerald or quartz
            // ore triggers the event whatever tool is used.
            if (e.getPlayer() instanceof ServerPlayer p && isCrystalOre(e.getState())) {
                MiteTriggers.EVENT.get().trigger(p, "crystal_breaker");
            }
        });
    }
}
