package dev.mite.e2e;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.CameraType;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/// Item scenes for the screenshot showcase ([Showcase]). Every item a scene
/// shows is recorded in [#SHOWN]. Owns the coordinate helpers that map a
/// scene-local offset onto [#origin].
final class ShowcaseItems {
    private ShowcaseItems() {}

    private static final String SCENE_GROUP = "items";

    private static final String HARDSCRABBLE_NS = "hardscrabble:";
    private static final String MINECRAFT_NS = "minecraft:";
    /// World height the scenes stand on.
    private static final int BASE_Y = 200;
    /// Depth of the backdrop; readable boards stand just in front of it.
    private static final double WALL_Z = -10;

    /**
     * The vertical field of view is taken as 70 degrees, so this is the tangent of half of it,
     * about 0.700.
     */
    private static final double TAN_V = Math.tan(Math.toRadians(35));
    /**
     * The horizontal half-angle tangent assumes a 16:9 view, about 1.245. Frames sized with it fit
     * only at that aspect ratio.
     */
    private static final double TAN_H = TAN_V * 16.0 / 9.0;

    /// Scene origin (world block), captured once from the player's position in
    /// [reset].
    private static BlockPos origin;

    /// Every item id a scene shows; the misc scene lists the mod's items not in
    /// this set.
    private static final Set<String> SHOWN = new LinkedHashSet<>();

    private static final String[] MATERIALS = {
        "wooden", "flint", "obsidian", "copper", "silver", "gold",
        "rusted_iron", "iron", "ancient_metal", "mithril", "adamantium"
    };
    private static final String[] MATERIAL_NAMES = {
        "Wood", "Flint", "Obsidian", "Copper", "Silver", "Gold",
        "Rusted iron", "Iron", "Ancient metal", "Mithril", "Adamantium"
    };
    private static final String[] METALS = {"copper", "silver", "gold", "iron", "ancient_metal", "mithril", "adamantium"};
    private static final String[] METAL_NAMES = {"Copper", "Silver", "Gold", "Iron", "Ancient metal", "Mithril", "Adamantium"};

    /**
     * Only registered items count as existing. Block states and ids from other namespaces pass
     * through this same check.
     */
    private static boolean exists(String id) {
        return BuiltInRegistries.ITEM.containsKey(Identifier.parse(id));
    }

    /// First existing item id for `material` + `column` (a [#SPECIAL] entry
    /// first, then our mod, then vanilla), or null when there is none.
    private static String find(String material, String column) {
        // Candidates are tried in order and the first registered one wins. A SPECIAL entry
        // therefore overrides the naming scheme, and our namespace wins over vanilla for the same
        // path. For example, "iron"/"ore" tries minecraft:iron_ore, then hardscrabble:iron_ore,
        // then minecraft:iron_ore again.
        List<String> c = new ArrayList<>();
        if (SPECIAL.containsKey(material + ":" + column)) c.add(SPECIAL.get(material + ":" + column));
        // Vanilla names gold items "golden_" but some mod items use "gold_", so both spellings are
        // tried, "golden" first.
        List<String> prefixes = material.equals("gold") ? List.of("golden", "gold") : List.of(material);
        for (String prefix : prefixes) {
            // Raw ores put the material after the "raw_" prefix rather than before the column.
            String path = column.equals("raw") ? "raw_" + prefix : prefix + "_" + column;
            c.add(HARDSCRABBLE_NS + path);
            // Wooden items are only looked up in our namespace; the vanilla wooden bow is reached
            // through SPECIAL.
            if (!material.equals("wooden")) c.add(MINECRAFT_NS + path);
        }
        for (String id : c) if (exists(id)) return id;
        return null;
    }

    /// Irregular items the material/column naming scheme cannot name.
    private static final Map<String, String> SPECIAL = Map.of(
        "flint:arrow", MINECRAFT_NS + "arrow",
        "wooden:bow", MINECRAFT_NS + "bow",
        "iron:shears", MINECRAFT_NS + "shears",
        "iron:bucket", MINECRAFT_NS + "bucket",
        "iron:water_bucket", MINECRAFT_NS + "water_bucket",
        "iron:lava_bucket", MINECRAFT_NS + "lava_bucket",
        "iron:milk_bucket", MINECRAFT_NS + "milk_bucket",
        "iron:chain", MINECRAFT_NS + "iron_chain",
        "iron:ore", MINECRAFT_NS + "iron_ore",
        "gold:ore", MINECRAFT_NS + "gold_ore"
    );

    // ---------- scenes ----------

    static {
        // Each column code pairs by index with a header, so the two arrays must keep the same
        // length and order.
        String[] toolCols = {"pickaxe", "shovel", "axe", "hatchet", "hoe", "mattock", "scythe", "shears", "fishing_rod"};
        String[] toolHeads = {"Pickaxe", "Shovel", "Axe", "Hatchet", "Hoe", "Mattock", "Scythe", "Shears", "Fishing rod"};
        String[] weaponCols = {"sword", "dagger", "knife", "club", "cudgel", "battle_axe", "war_hammer", "bow", "arrow"};
        String[] weaponHeads = {"Sword", "Dagger", "Knife", "Club", "Cudgel", "Battle axe", "War hammer", "Bow", "Arrow"};
        // `table`, `grid`, `blocks` and `stands` record their items in SHOWN when they are called
        // here, not when a scene runs. The misc scene below depends on every other scene being
        // registered first.
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("tools", 240, table(MATERIALS, MATERIAL_NAMES, toolCols, toolHeads)));
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("weapons", 100, table(MATERIALS, MATERIAL_NAMES, weaponCols, weaponHeads)));
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("armour_sets", 100, stands(new String[][]{
            set("Leather", "minecraft:leather_"), set("Copper", "minecraft:copper_"),
            set("Silver", "hardscrabble:silver_"), set("Gold", "minecraft:golden_"),
            set("Rusted iron", "hardscrabble:rusted_iron_"), set("Iron", "minecraft:iron_"),
            set("Ancient metal", "hardscrabble:ancient_metal_"), set("Mithril", "hardscrabble:mithril_"),
            set("Adamantium", "hardscrabble:adamantium_")
        })));
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("chainmail_sets", 100, stands(new String[][]{
            set("Copper", "hardscrabble:copper_chainmail_"),
            set("Silver", "hardscrabble:silver_chainmail_"), set("Gold", "hardscrabble:golden_chainmail_"),
            set("Rusted iron", "hardscrabble:rusted_iron_chainmail_"), set("Iron", "minecraft:chainmail_"),
            set("Ancient metal", "hardscrabble:ancient_metal_chainmail_"),
            set("Mithril", "hardscrabble:mithril_chainmail_"),
            set("Adamantium", "hardscrabble:adamantium_chainmail_")
        })));
        // The player wears a full set, seen from the front in third person.
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("armour_worn", 100, () -> {
            // A null wall means no concrete backdrop; a floor and a plank wall at z -6 are built
            // here instead.
            reset(null);
            Showcase.run("fill " + blockCoords(-16, BASE_Y - 1, -16) + " " + blockCoords(16, BASE_Y - 1, 6) + " minecraft:polished_andesite");
            Showcase.run("fill " + blockCoords(-16, BASE_Y, -6) + " " + blockCoords(16, BASE_Y + 6, -6) + " minecraft:spruce_planks");
            Showcase.run("setblock " + blockCoords(-2, BASE_Y, -4) + " hardscrabble:mithril_workbench");
            Showcase.run("setblock " + blockCoords(2, BASE_Y, -4) + " hardscrabble:mithril_anvil[facing=north]");
            Showcase.run("setblock " + blockCoords(3, BASE_Y, -4) + " hardscrabble:mithril_strongbox");
            Showcase.run("setblock " + blockCoords(-3, BASE_Y, -4) + " hardscrabble:obsidian_furnace[facing=south,lit=true]");
            Showcase.run("item replace entity @p armor.head with hardscrabble:mithril_helmet");
            Showcase.run("item replace entity @p armor.chest with hardscrabble:mithril_chestplate");
            Showcase.run("item replace entity @p armor.legs with hardscrabble:mithril_leggings");
            Showcase.run("item replace entity @p armor.feet with hardscrabble:mithril_boots");
            Showcase.run("item replace entity @p weapon.mainhand with hardscrabble:mithril_battle_axe");
            Showcase.run("item replace entity @p weapon.offhand with hardscrabble:mithril_dagger");
            // The camera stands at z -1.5, facing the workbench row at z -4 with a slight downward
            // pitch. Third-person-front then turns the view around to show the player's front.
            cam(0.5, BASE_Y, -1.5, 0, 12);
            Minecraft.getInstance().options.setCameraType(CameraType.THIRD_PERSON_FRONT);
        }));
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("workbenches", 100, blocks(prefixed("",
            "minecraft:crafting_table", "hardscrabble:copper_workbench",
            "hardscrabble:silver_workbench", "hardscrabble:gold_workbench", "hardscrabble:iron_workbench",
            "hardscrabble:obsidian_workbench", "hardscrabble:ancient_metal_workbench",
            "hardscrabble:mithril_workbench", "hardscrabble:adamantium_workbench"),
            9, "minecraft:spruce_planks", true, 2.0)));
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("furnaces", 100, blocks(List.of(
            "hardscrabble:clay_furnace[facing=south,lit=true]",
            "hardscrabble:large_clay_furnace[facing=south,lit=true]",
            "hardscrabble:sandstone_furnace[facing=south,lit=true]",
            "hardscrabble:obsidian_furnace[facing=south,lit=true]",
            "hardscrabble:netherrack_furnace[facing=south,lit=true]"),
            5, "minecraft:stone_bricks", true, 2.0)));
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("anvils", 100, blocks(List.of(
            "hardscrabble:copper_anvil[facing=north]", "hardscrabble:silver_anvil[facing=north]",
            "hardscrabble:gold_anvil[facing=north]", "minecraft:anvil[facing=north]",
            "hardscrabble:ancient_metal_anvil[facing=north]", "hardscrabble:mithril_anvil[facing=north]",
            "hardscrabble:adamantium_anvil[facing=north]"),
            7, "minecraft:stone_bricks", true, 2.0)));
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("strongboxes", 100, blocks(prefixed(HARDSCRABBLE_NS,
            "copper_strongbox", "silver_strongbox", "gold_strongbox",
            "iron_strongbox", "ancient_metal_strongbox", "mithril_strongbox", "adamantium_strongbox"),
            7, "minecraft:spruce_planks", true, 2.0)));
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("metal_blocks", 100, blocks(List.of(
            "minecraft:copper_block", "hardscrabble:silver_block", "minecraft:gold_block",
            "minecraft:iron_block", "hardscrabble:ancient_metal_block", "hardscrabble:mithril_block",
            "hardscrabble:adamantium_block"),
            7, "minecraft:polished_andesite", true, 2.0)));
        // Doors are two-block stacks; bars are two blocks wide (see [#blocks]).
        List<String> doors = new ArrayList<>();
        // Iron doors and bars are vanilla, so only iron takes the minecraft namespace.
        for (String m : new String[]{"iron", "silver", "gold", "ancient_metal", "mithril", "adamantium"}) {
            String ns = m.equals("iron") ? MINECRAFT_NS : HARDSCRABBLE_NS;
            // The `|` joins the lower and upper halves into one entry, which `blocks` stacks at
            // heights 0 and 1.
            doors.add(ns + m + "_door[facing=south,half=lower]|" + ns + m + "_door[facing=south,half=upper]");
        }
        for (String m : new String[]{"iron", "silver", "gold", "ancient_metal", "mithril", "adamantium"}) {
            String ns = m.equals("iron") ? MINECRAFT_NS : HARDSCRABBLE_NS;
            // Bars repeat the same state twice, giving a two-block stack. `blocks` also places
            // `_bars` entries two blocks wide.
            doors.add(ns + m + "_bars|" + ns + m + "_bars");
        }
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("doors_bars", 100, blocks(doors, 6, "minecraft:polished_andesite", true, 3.0)));
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("ores", 100, blocks(prefixed(HARDSCRABBLE_NS,
            "silver_ore", "mithril_ore", "adamantium_ore", "deepslate_silver_ore",
            "deepslate_mithril_ore", "deepslate_adamantium_ore"),
            3, "minecraft:stone", true, 2.5)));
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("runestones", 100, blocks(prefixed(HARDSCRABBLE_NS,
            "mithril_runestone", "emerald_enchanting_table", "adamantium_runestone"),
            3, "minecraft:polished_deepslate", true, 2.5)));
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("mantle_core", 100, blocks(prefixed(HARDSCRABBLE_NS,
            "mantle", "core"), 2, "minecraft:blackstone", true, 3.0)));
        List<String> crops = new ArrayList<>();
        // This gives eight entries, ages 0 to 7, which fill exactly one row of 8.
        for (int age = 0; age < 8; age++) crops.add("hardscrabble:onions[age=" + age + "]");
        crops.addAll(prefixed(HARDSCRABBLE_NS, "dead_wheat", "dead_carrots", "dead_potatoes", "dead_onions"));
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("crops", 100, blocks(crops, 8, "minecraft:moss_block", false, 1.0)));
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("metals", 100, table(METALS, METAL_NAMES,
            new String[]{"ore", "raw", "nugget", "ingot", "coin", "chain", "block"},
            new String[]{"Ore", "Raw", "Nugget", "Ingot", "Coin", "Chain", "Block"})));
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("buckets", 100, table(METALS, METAL_NAMES,
            new String[]{"bucket", "water_bucket", "lava_bucket", "milk_bucket", "stone_bucket"},
            new String[]{"Empty", "Water", "Lava", "Milk", "Stone"})));
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("coins", 100, grid(prefixed(HARDSCRABBLE_NS,
            "copper_coin", "silver_coin", "gold_coin", "ancient_metal_coin",
            "mithril_coin", "adamantium_coin"), 6, 1.3, true)));
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("shards", 100, grid(prefixed(HARDSCRABBLE_NS,
            "flint_shard", "obsidian_shard", "glass_shard", "quartz_shard",
            "emerald_shard", "diamond_shard"), 6, 1.3, true)));
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("food", 100, grid(prefixed(HARDSCRABBLE_NS,
            "onion", "banana", "orange", "cheese", "chocolate", "flour", "dough",
            "worm", "cooked_worm", "water_bowl", "milk_bowl", "cereal", "porridge", "salad", "mashed_potatoes",
            "beef_stew", "chicken_soup", "vegetable_soup", "cream_of_vegetable_soup", "cream_of_mushroom_soup",
            "pumpkin_soup", "ice_cream", "sorbet"), 6, 1.0, true)));
        // Every remaining item of the mod that no scene above shows, except spawn eggs.
        List<String> misc = new ArrayList<>();
        // This must run after all the scenes above, since it reads SHOWN as they left it. Items
        // shown only by the `armour_worn` or `spin` commands are not in SHOWN, so they can still
        // appear here.
        for (Identifier id : BuiltInRegistries.ITEM.keySet()) {
            if (id.getNamespace().equals("hardscrabble") && !id.getPath().endsWith("_spawn_egg")
                    && !SHOWN.contains(id.toString())) {
                misc.add(id.toString());
            }
        }
        // Sorting by id makes the misc grid order stable from run to run.
        misc.sort(null);
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("misc", 100,
            grid(misc, Math.max(4, (int)Math.ceil(Math.sqrt(misc.size() * 1.6))), 1.0, true)));
        // An armoured stand turning in front of a half circle of workbenches.
        int[] frame = {0};
        Showcase.add(SCENE_GROUP, Showcase.Scene.gif("spin", 120, () -> {
            reset(null);
            Showcase.run("fill " + blockCoords(-30, BASE_Y - 1, -36) + " " + blockCoords(30, BASE_Y - 1, 24) + " minecraft:light_gray_concrete");
            Minecraft.getInstance().options.cloudStatus().set(CloudStatus.OFF);
            String[] benches = {"minecraft:crafting_table", "hardscrabble:copper_workbench",
                "hardscrabble:silver_workbench", "hardscrabble:gold_workbench", "hardscrabble:iron_workbench",
                "hardscrabble:obsidian_workbench", "hardscrabble:ancient_metal_workbench",
                "hardscrabble:mithril_workbench", "hardscrabble:adamantium_workbench"};
            for (int i = 0; i < benches.length; i++) {
                // With i running 0 to 8, the angle covers 0 to π in eighths, so the nine benches
                // form a half circle of radius 3.6 behind the stand at (0.5, -6.5).
                double angle = Math.PI * i / 8;
                Showcase.run("setblock " + blockCoords((int)Math.floor(0.5 - 3.6 * Math.cos(angle)), BASE_Y,
                    (int)Math.floor(-6.5 - 3.6 * Math.sin(angle))) + " " + benches[i]);
            }
            Showcase.run("setblock " + blockCoords(0, BASE_Y, -7) + " hardscrabble:adamantium_block");
            Showcase.run("summon minecraft:armor_stand " + worldPos(0.5, BASE_Y + 1.0, -6.5)
                + " {NoGravity:1b,ShowArms:1b,Rotation:[0f,0f],equipment:{head:{id:\"hardscrabble:adamantium_helmet\"},chest:{id:\"hardscrabble:adamantium_chestplate\"},legs:{id:\"hardscrabble:adamantium_leggings\"},feet:{id:\"hardscrabble:adamantium_boots\"},mainhand:{id:\"hardscrabble:adamantium_war_hammer\"},offhand:{id:\"hardscrabble:adamantium_dagger\"}}}");
            // Look down at the stand from eye height.
            cam(0.5, BASE_Y + 3, -0.5, 180, Math.toDegrees(Math.atan2(3.219999999999999, 6.0)));
            // The counter restarts whenever the scene is set up, so each capture starts the turn
            // from 0 degrees.
            frame[0] = 0;
        }, 36, 3,
            // Turns the stand 10 degrees per frame.
            () -> Showcase.run(String.format(Locale.ROOT, "tp @e[type=minecraft:armor_stand,limit=1] %s %d 0",
                worldPos(0.5, BASE_Y + 1.0, -6.5), frame[0]++ * 10))));
    }

    /// Translation key of the block for block items, else of the item. Rendered
    /// labels use it in a `translate` component, so they stay localized.
    private static String descriptionId(String id) {
        Identifier key = Identifier.parse(id);
        // Block items take the block's translation key, so a label reads the same as the block's
        // own name.
        return BuiltInRegistries.BLOCK.containsKey(key) && BuiltInRegistries.ITEM.getValue(key) instanceof BlockItem
            ? BuiltInRegistries.BLOCK.getValue(key).getDescriptionId()
            : BuiltInRegistries.ITEM.getValue(key).getDescriptionId();
    }

    /// Render position → absolute world coordinate (scene offsets onto [#origin]).
    private static String worldPos(double x, double y, double z) {
        // Only x and z are shifted by the origin; y is absolute. ROOT locale keeps a dot as the
        // decimal separator, which commands need.
        return String.format(Locale.ROOT, "%.3f %.3f %.3f", origin.getX() + x, y, origin.getZ() + z);
    }

    /// Integer offset block coordinate → absolute `fill`/`setblock` position.
    private static String blockCoords(int x, int y, int z) {
        // As with `worldPos`, y is absolute and only x and z follow the origin.
        return String.format(Locale.ROOT, "%d %d %d", origin.getX() + x, y, origin.getZ() + z);
    }

    /// Prepares a clean scene: hides the HUD, returns to first person with no
    /// screen open, freezes time, weather and mobs, gives lasting effects,
    /// empties the player's inventory and clears the scene column and its
    /// entities. A non-null `wall` fills a backdrop at z -11.
    private static void reset(String wall) {
        Minecraft mc = Minecraft.getInstance();
        // The origin is captured only on the first reset, so every later scene builds at the same
        // place even if the player has moved. A player must exist at that point.
        if (origin == null) origin = mc.player.blockPosition();
        Showcase.hud(false);
        // This undoes the third-person view that `armour_worn` leaves set.
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        mc.gui.setScreen(null);
        // Silent, still world: no daylight cycle drift, no rain, no mobs.
        for (String r : new String[]{
            "advance_time false", "advance_weather false", "spawn_mobs false",
            "send_command_feedback false", "show_advancement_messages false",
            "command_block_output false", "log_admin_commands false", "random_tick_speed 0"
        }) Showcase.run("gamerule " + r);
        Showcase.run("time set 6000");
        Showcase.run("weather clear");
        // Keep the player seeing clearly and unharmed.
        Showcase.run("effect give @p minecraft:night_vision infinite 0 true");
        // Resistance at amplifier 255 keeps the player from taking damage in built scenes.
        Showcase.run("effect give @p minecraft:resistance infinite 255 true");
        Showcase.run("effect give @p minecraft:saturation infinite 255 true");
        Showcase.run("clear @p");
        // Clear the scene column in 8-row bands, keeping each `fill` under its
        // block limit.
        for (int y = BASE_Y - 12; y < BASE_Y + 20; y += 8) Showcase.run("fill " + blockCoords(-16, y, -20) + " " + blockCoords(16, Math.min(y + 7, BASE_Y + 19), 8) + " minecraft:air");
        // Display, item and armour stand entities from the previous scene are removed; players
        // stay.
        Showcase.run("kill @e[type=!player]");
        // The wall occupies block z -11, so its front face lies at WALL_Z = -10, and the 0.6
        // offset used by the boards sits just in front of it.
        if (wall != null) Showcase.run("fill " + blockCoords(-16, BASE_Y - 12, -11) + " " + blockCoords(16, BASE_Y + 19, -11) + " " + wall);
    }

    /// Stands the player on a barrier at `(x, feetY, z)` facing `yaw`/`pitch`;
    /// eye height is `feetY + 1.62`.
    private static void cam(double x, int feetY, double z, double yaw, double pitch) {
        // The barrier under the feet keeps the player from falling, since every scene sets its
        // camera above empty air or at a custom height.
        Showcase.run("setblock " + blockCoords((int)Math.floor(x), feetY - 1, (int)Math.floor(z)) + " minecraft:barrier");
        Showcase.run(String.format(Locale.ROOT, "tp @p %s %.2f %.2f", worldPos(x, feetY, z), yaw, pitch));
    }

    private static void item(String id, double x, double y, double z, double scale) {
        // Every item rendered through this method is recorded, whether or not the scene ever runs.
        SHOWN.add(id);
        Showcase.run(String.format(Locale.ROOT,
            "summon minecraft:item_display %s {item:{id:\"%s\",count:1},item_display:\"gui\",brightness:{sky:15,block:15},transformation:{left_rotation:[0f,0f,0f,1f],right_rotation:[0f,0f,0f,1f],translation:[0f,0f,0f],scale:[%.2ff,%.2ff,%.2ff]}}",
            worldPos(x, y, z), id, scale, scale, scale));
    }

    /// Renders a text_display. `lineWidth` wraps the text; with `billboard` it
    /// faces the camera (`center`), otherwise it stays `fixed`.
    private static void text(String text, double x, double y, double z, double scale, int lineWidth, boolean billboard) {
        // `text` must already be a JSON text component, as produced by `quoted` or `translated`.
        Showcase.run(String.format(Locale.ROOT,
            "summon minecraft:text_display %s {text:%s,line_width:%d,billboard:\"%s\",shadow:1b,background:-1728053248,brightness:{sky:15,block:15},transformation:{left_rotation:[0f,0f,0f,1f],right_rotation:[0f,0f,0f,1f],translation:[0f,0f,0f],scale:[%.2ff,%.2ff,%.2ff]}}",
            worldPos(x, y, z), text, lineWidth, billboard ? "center" : "fixed", scale, scale, scale));
    }

    private static String quoted(String s) {
        // There is no escaping, so the text must not contain quotes or backslashes.
        return "\"" + s + "\"";
    }

    /// A translatable text_display component, rendered in the client's language.
    private static String translated(String id) {
        return "{translate:\"" + descriptionId(id) + "\"}";
    }

    /// Frames a `w`×`h` board centred on `cx` at depth `z`, backing off far
    /// enough that both axes fit (8% margin), looking straight at it.
    private static void frontCam(double cx, double w, double h, double z, int feetY) {
        // The distance is the larger of the distances needed to fit each axis, plus an 8% margin.
        // For a 10 × 5 board: 10/2.49 ≈ 4.02 and 5/1.40 ≈ 3.57, so the camera backs off 4.02 ×
        // 1.08 ≈ 4.34.
        double d = Math.max(w / (2 * TAN_H), h / (2 * TAN_V)) * 1.08;
        cam(cx, feetY, z + d, 180, 0);
    }

    /// A table of materials (rows) by item kinds (columns) in front of a
    /// concrete wall; rows without any matching item are left out.
    private static Runnable table(String[] codes, String[] names, String[] columns, String[] headers) {
        List<String> labels = new ArrayList<>();
        List<String[]> rows = new ArrayList<>();
        // `codes` and `names` pair by index; a row label is kept only together with its row.
        for (int r = 0; r < codes.length; r++) {
            String[] row = new String[columns.length];
            boolean any = false;
            for (int c = 0; c < columns.length; c++) {
                row[c] = find(codes[r], columns[c]);
                // A cell is null when no candidate item exists, and it renders as a blank.
                any |= row[c] != null;
            }
            // A material with no items at all would otherwise leave an empty labelled row.
            if (!any) continue;
            rows.add(row);
            labels.add(names[r]);
            for (String id : row) if (id != null) SHOWN.add(id);
        }

        return () -> {
            reset("minecraft:light_gray_concrete");
            double cw = 1.6;       // column pitch
            double lw = 3.0;       // label column
            double w = lw + columns.length * cw;
            // One unit per row, plus 0.9 for the header line above the first row.
            double h = rows.size() + 0.9;
            // The feet are fixed at y 204, so the eye is at 205.62 and the board is centred there
            // rather than on BASE_Y.
            int feetY = 204;
            double eye = feetY + 1.62;
            double x0 = 0.5 - w / 2;
            double z = WALL_Z + 0.6;

            // The first row sits at the top; the board is centred around eye height.
            double top = eye + h / 2 - 1.4;
            for (int c = 0; c < columns.length; c++)
                text(quoted(headers[c]), x0 + lw + (c + 0.5) * cw, top + 0.6, z, 0.95, 62, false);

            for (int r = 0; r < rows.size(); r++) {
                double y = top - r;
                // The row label sits 0.2 below the item line, centred in the label column.
                text(quoted(labels.get(r)), x0 + lw / 2, y - 0.2, z, 1.25, 200, false);
                for (int c = 0; c < columns.length; c++)
                    if (rows.get(r)[c] != null)
                        item(rows.get(r)[c], x0 + lw + (c + 0.5) * cw, y, z, 0.95);
            }
            // The extra 0.6 on each axis adds a border around the board before `frontCam` applies
            // its own margin.
            frontCam(0.5, w + 0.6, h + 0.6, z, feetY);
        };
    }

    /// A centred grid of items, optionally captioned. Captioned cells are wider,
    /// so the two are framed with their own geometry but through the same
    /// [#frontCam].
    private static Runnable grid(List<String> ids, int perRow, double scale, boolean names) {
        // Unlike `table`, ids are recorded without checking that they exist.
        SHOWN.addAll(ids);

        return () -> {
            reset("minecraft:light_gray_concrete");
            double cw = names ? 2 : 1.3;   // cell pitch: label cells are wide
            double ch = names ? 1.75 : 1.3;
            // This is ceiling division. For example, 23 items at 6 per row give 4 rows, the last
            // holding 5.
            int rows = (ids.size() + perRow - 1) / perRow;
            int feetY = 204;
            double eye = feetY + 1.62;
            double z = WALL_Z + 0.6;
            // A grid shorter than one row is framed to its real width, not to `perRow`.
            double w = Math.min(perRow, ids.size()) * cw;
            double h = rows * ch;
            // Captioned grids shift up 0.25 so the caption under the bottom row stays inside the
            // frame.
            double top = eye + h / 2 - ch / 2 + (names ? 0.25 : 0);

            for (int i = 0; i < ids.size(); i++) {
                int r = i / perRow;
                // A short last row is centred on its own count rather than left-aligned.
                int inRow = Math.min(perRow, ids.size() - r * perRow);
                double x = 0.5 - inRow * cw / 2 + ((i % perRow) + 0.5) * cw;
                double y = top - r * ch;
                item(ids.get(i), x, y, z, scale);
                // The caption goes below the item by half the item's scale, plus a gap.
                if (names) text(translated(ids.get(i)), x, y - scale * 0.5 - 0.45, z, 0.65, 95, false);
            }
            frontCam(0.5, w + 0.4, h + 0.4, z, feetY);
        };
    }

    // ---------- blocks ----------

    /// Places block states in rows on a `floor` deck, optionally labelled, and
    /// looks down at them at an angle. An entry is one state or a `|`-separated
    /// stack; `_bars` entries are two blocks wide and crops get farmland below.
    private static Runnable blocks(List<String> states, int perRow, String floor, boolean labels, double spacing) {
        for (String s : states) for (String part : s.split("\\|")) {
            // Block-state properties are stripped so that only the id is checked and recorded.
            String id = part.replaceAll("\\[.*", "");
            // Ids that are not items, such as crop blocks, are left out of SHOWN.
            if (exists(id)) SHOWN.add(id);
        }

        return () -> {
            reset(null);   // no backdrop wall
            // This is ceiling division, as in `grid`.
            int rows = (states.size() + perRow - 1) / perRow;
            // This is the span from the first to the last block centre in the widest row, plus one
            // block.
            double w = (Math.min(perRow, states.size()) - 1) * spacing + 1;
            // The deck under the rows.
            Showcase.run("fill " + blockCoords(-16, BASE_Y - 1, -16) + " " + blockCoords(16, BASE_Y - 1, 2) + " " + floor);

            for (int i = 0; i < states.size(); i++) {
                int r = i / perRow;
                int inRow = Math.min(perRow, states.size() - r * perRow);
                double fx = 0.5 - (inRow - 1) * spacing / 2 + (i % perRow) * spacing;
                // Positions snap to whole blocks, so a fractional spacing such as 2.5 gives uneven
                // gaps.
                int x = (int)Math.floor(fx);
                // Rows step back three blocks at a time, starting at z -6.
                int z = -6 - r * 3;   // later rows further back
                String[] parts = states.get(i).split("\\|");
                // The first part of a stack decides the width, the farmland and the label.
                String id = parts[0].replaceAll("\\[.*", "");
                int wide = id.endsWith("_bars") ? 2 : 1;
                // This match is by substring, so any id containing "onions" or "dead_" gets
                // farmland underneath.
                if (id.contains("onions") || id.contains("dead_")) Showcase.run("setblock " + blockCoords(x, BASE_Y - 1, z) + " minecraft:farmland[moisture=7]");
                for (int k = 0; k < parts.length; k++)
                    for (int dx = 0; dx < wide; dx++) Showcase.run("setblock " + blockCoords(x + dx, BASE_Y + k, z) + " " + parts[k]);
                // Only the ids that name a block get a label, which floats just above the top of
                // the stack.
                if (labels && BuiltInRegistries.BLOCK.containsKey(Identifier.parse(id)))
                    text("{translate:\"" + BuiltInRegistries.BLOCK.getValue(Identifier.parse(id)).getDescriptionId() + "\"}",
                        x + 0.5, BASE_Y + parts.length + 0.12, z + 0.5, 0.8, 70, true);
            }
            // Any loose item entities present after placing are removed before the capture.
            Showcase.run("kill @e[type=minecraft:item]");

            // Back off far enough that the widest row fits the 16:9 view,
            // centred on the depth of all rows.
            double cz = -6.0 - (rows - 1) * 1.5;
            double cy = BASE_Y + 0.8;
            // The width term fits the widest row with 25% spare. The `3.5 + rows` floor keeps
            // short scenes with several rows from being framed too tightly.
            double dist = Math.max((w + 2) * 1.25 / (2 * TAN_H), 3.5 + rows);
            // Look down at the rows at about 28 degrees.
            double pitch = Math.toRadians(28);
            // The eye snaps to a whole block height, so the pitch is recomputed from it.
            int feetY = (int)Math.round(cy + dist * Math.sin(pitch) - 1.62);
            double horiz = dist * Math.cos(pitch);
            // The pitch is recomputed from the rounded eye height so the view still aims at cy.
            // For the example above, that is atan2(2.82, 5.30), about 28 degrees.
            double realPitch = Math.toDegrees(Math.atan2(feetY + 1.62 - cy, horiz));
            cam(0.5, feetY, cz + 0.5 + horiz, 180, realPitch);
        };
    }

    /// Prefixes each path with `ns`.
    private static List<String> prefixed(String ns, String... paths) {
        List<String> l = new ArrayList<>();
        for (String s : paths) l.add(ns + s);
        return l;
    }

    // ---------- armour stands ----------

    /// A row of armour stands, each wearing one set and labelled with its name.
    private static Runnable stands(String[][] sets) {
        // Index 0 is the display name; indices 1 to 4 are the four armour pieces.
        for (String[] s : sets) for (int k = 1; k < 5; k++) SHOWN.add(s[k]);

        return () -> {
            reset(null);
            // Floor, and a plank wall at z -9 behind the stands.
            Showcase.run("fill " + blockCoords(-16, BASE_Y - 1, -16) + " " + blockCoords(16, BASE_Y - 1, 2) + " minecraft:polished_andesite");
            Showcase.run("fill " + blockCoords(-16, BASE_Y, -9) + " " + blockCoords(16, BASE_Y + 6, -9) + " minecraft:spruce_planks");

            double sp = 1.6;
            // This is the span between the outer stands' centres, plus one block.
            double w = (sets.length - 1) * sp + 1;
            for (int i = 0; i < sets.length; i++) {
                // The stands are centred on x 0.5 at a pitch of 1.6.
                double x = 0.5 - (sets.length - 1) * sp / 2 + i * sp;
                String[] entry = sets[i];
                Showcase.run(String.format(Locale.ROOT,
                    "summon minecraft:armor_stand %s {NoGravity:1b,ShowArms:1b,Rotation:[0f,0f],equipment:{head:{id:\"%s\"},chest:{id:\"%s\"},legs:{id:\"%s\"},feet:{id:\"%s\"}}}",
                    worldPos(x, BASE_Y, -5.5), entry[1], entry[2], entry[3], entry[4]));
                text(quoted(entry[0]), x, BASE_Y + 2.1, -5.5, 0.7, 60, false);
            }
            // Only the width is fitted, using the 16:9 horizontal angle with half a block of
            // margin on each side.
            double d = (w + 1) / (2 * TAN_H);
            // The eye is 0.3 above the stands' label height relative to the feet, so the camera
            // tips down by atan2(0.3, d).
            cam(0.5, BASE_Y + 1, -5.5 + d, 180, Math.toDegrees(Math.atan2(0.3, d)));
        };
    }

    private static String[] set(String name, String prefix) {
        // The order must be helmet, chestplate, leggings, boots, matching the head, chest, legs
        // and feet slots used by `stands`.
        return new String[]{name, prefix + "helmet", prefix + "chestplate", prefix + "leggings", prefix + "boots"};
    }
}
