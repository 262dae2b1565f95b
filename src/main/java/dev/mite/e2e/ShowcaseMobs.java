package dev.mite.e2e;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.tutorial.TutorialSteps;
import net.minecraft.core.UUIDUtil;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Mob portraits, group shots and animated scenes for {@link Showcase}, registered under the {@code "mobs"} group.
 */
final class ShowcaseMobs {
    private static final String SCENE_GROUP = "mobs";

    private static final String OW = "minecraft:overworld";
    private static final String NETHER = "minecraft:the_nether";

    /** Origin of the underground cave stage in the overworld. */
    private static final int CAVE_X = 200;
    private static final int CAVE_Y = 180;

    private ShowcaseMobs() {
    }

    /** Prefix a command to run in {@code dim} — the vanilla {@code /execute in} subcommand with a trailing {@code run}. */
    private static String in(String dim) {
        return "execute in " + dim + " run ";
    }

    /** {@code String.format} pinned to the root locale — the coordinates must come out as {@code 0.50} on every machine. */
    private static String f(String fmt, Object... args) {
        return String.format(Locale.ROOT, fmt, args);
    }

    /**
     * Put the world and the player back into the state every scene starts from.
     *
     * @param nightVision whether the player gets night vision
     */
    private static void reset(boolean nightVision, long time) {
        Showcase.hud(false);
        // Moves every non-player entity, including mobs from the previous scene, far below the
        // world so each scene starts empty.
        Showcase.run("tp @e[type=!player] 0 -150 0");
        Showcase.run("gamemode survival @p");
        Showcase.run("effect clear @p");
        // Keep the player alive and fed while surrounded by mobs.
        Showcase.run("effect give @p minecraft:resistance infinite 255 true");
        Showcase.run("effect give @p minecraft:saturation infinite 255 true");
        if (nightVision) {
            Showcase.run("effect give @p minecraft:night_vision infinite 0 true");
        }
        Showcase.run("time set " + time);
        Showcase.run("weather clear");
    }

    /** An open platform at y=199 high above the overworld, with a small smooth stone slab at y=240. */
    private static void skyStage(boolean nightVision, long time) {
        skyStage(nightVision, time, "smooth_stone");
    }

    private static void skyStage(boolean nightVision, long time, String floor) {
        reset(nightVision, time);
        // Drawn before the air fill, which only reaches up to y=209, so this slab survives.
        Showcase.run(in(OW) + "fill -3 240 -2 3 240 24 minecraft:smooth_stone");
        Showcase.run(in(OW) + "fill -24 200 -12 24 209 40 minecraft:air");
        // A null floor means light gray concrete with the grid drawn below.
        Showcase.run(in(OW) + "fill -24 199 -12 24 199 40 minecraft:"
                + (floor == null ? "light_gray_concrete" : floor));
        if (floor == null) {
            // Smooth stone grid lines every 4 blocks over the concrete floor.
            for (int i = -24; i <= 40; i += 4) {
                // The floor spans x -24..24 but z -12..40, so x-lines stop at 24 while z-lines run
                // the whole loop.
                if (i <= 24) {
                    Showcase.run(in(OW)
                            + f("fill %d 199 -12 %d 199 40 minecraft:smooth_stone", i, i));
                }
                Showcase.run(in(OW)
                        + f("fill -24 199 %d 24 199 %d minecraft:smooth_stone", i, i));
            }
        }
    }

    private static void caveStage() {
        reset(true, 6000L);
        // Hollow deepslate box with an air interior.
        Showcase.run(in(OW)
                + f("fill %d %d -8 %d %d 22 minecraft:deepslate hollow", CAVE_X - 12, CAVE_Y - 1, CAVE_X + 12, CAVE_Y + 9));
        Showcase.run(in(OW)
                + f("fill %d %d -7 %d %d 21 minecraft:air", CAVE_X - 11, CAVE_Y, CAVE_X + 11, CAVE_Y + 8));
        // A tuff strip in the far part of the floor and a cobbled deepslate band on the back wall.
        Showcase.run(in(OW)
                + f("fill %d %d 14 %d %d 21 minecraft:tuff", CAVE_X - 11, CAVE_Y - 1, CAVE_X + 11, CAVE_Y - 1));
        Showcase.run(in(OW) + f("fill %d %d 21 %d %d 21 minecraft:cobbled_deepslate",
                CAVE_X - 11, CAVE_Y, CAVE_X + 11, CAVE_Y + 3));
        // Cobwebs and lanterns as set dressing, offsets relative to the cave origin.
        for (int[] w : new int[][] {{-5, 8, 20}, {-4, 7, 20}, {-5, 0, 20}, {5, 8, 20}, {6, 7, 19}, {6, 0, 20},
                {-8, 2, 12}, {8, 3, 10}}) {
            Showcase.run(in(OW) + f("setblock %d %d %d minecraft:cobweb",
                    CAVE_X + w[0], CAVE_Y + w[1], w[2]));
        }
        Showcase.run(in(OW) + f("setblock %d %d 20 minecraft:lantern", CAVE_X - 3, CAVE_Y));
        Showcase.run(in(OW) + f("setblock %d %d 20 minecraft:lantern", CAVE_X + 4, CAVE_Y));
    }

    /**
     * A closed Nether chamber with a lava pool, a magma strip and glowstone lights. {@code walls} picks the wall block;
     * night vision is only given with netherrack walls.
     */
    private static void netherStage() {
        netherStage("netherrack");
    }

    private static void netherStage(String walls) {
        // Night vision is given only for netherrack walls; the black concrete stage stays unlit by
        // the effect.
        reset(walls.equals("netherrack"), 6000L);
        Showcase.run(in(NETHER) + "fill -12 99 -8 12 109 24 minecraft:" + walls + " hollow");
        Showcase.run(in(NETHER) + "fill -11 100 -7 11 108 23 minecraft:air");
        // The lava replaces part of the hollow box's floor at y=99, so it is contained by the
        // surrounding walls.
        Showcase.run(in(NETHER) + "fill -6 99 16 6 99 21 minecraft:lava");
        Showcase.run(in(NETHER) + "fill -11 99 10 11 99 13 minecraft:magma_block");
        Showcase.run(in(NETHER) + "fill -11 100 23 11 103 23 minecraft:nether_bricks");
        for (int x = -9; x <= 9; x += 6) {
            Showcase.run(in(NETHER) + f("setblock %d 109 %d minecraft:glowstone", x, 12));
        }
    }

    /** Move the player — the camera is the player's own view, so this is the whole of camera control. */
    private static void cam(String dim, double x, double y, double z, float yaw, float pitch) {
        Showcase.run(in(dim) + f("tp @p %.2f %.2f %.2f %.1f %.1f", x, y, z, yaw, pitch));
    }

    /** Set the client's field of view. */
    private static void fov(int degrees) {
        Minecraft.getInstance().options.fov().set(degrees);
    }

    /**
     * Summon a mob, freeze it unless {@code ai} is set, tag it as part of the cast and turn it to {@code faceDeg}.
     */
    private static void mob(String dim, String id, double x, double y, double z, float faceDeg,
                            boolean ai, String tags) {
        // Only overworld mobs above y=190 are on the sky stage; a 5x5 patch at y=240 centred on
        // the mob's block is filled, e.g. x=0.5, z=5.7 covers x -2..2, z 3..7.
        if (dim.equals(OW) && y > 190) {
            // Cover the spot above a sky-stage mob with smooth stone at y=240.
            Showcase.run(in(OW) + f("fill %d 240 %d %d 240 %d minecraft:smooth_stone",
                    (int) Math.floor(x) - 2, (int) Math.floor(z) - 2,
                    (int) Math.floor(x) + 2, (int) Math.floor(z) + 2));
        }
        // The summon runs in dim but not at the mob's position, so the selectors below need the
        // positioned execute to find this mob.
        Showcase.run(in(dim) + f("summon %s %.2f %.2f %.2f", id, x, y, z));
        // sort=nearest with limit=1 picks the newly summoned mob only because the later commands
        // are positioned at the summon point; two mobs of the same type at one spot would be
        // ambiguous.
        String sel = f("@e[type=%s,limit=1,sort=nearest]", id);
        String at = f("execute in %s positioned %.2f %.2f %.2f run ", dim, x, y, z);
        // NoAI is 1b unless ai is set; tags is appended inside the compound, so it must be empty
        // or start with a comma.
        Showcase.run(at + f("data merge entity %s {NoAI:%db,PersistenceRequired:1b,IsBaby:0b,CanPickUpLoot:0b,Tags:[\"cast\"]%s}",
                sel, ai ? 0 : 1, tags));
        // Turn the mob to the requested yaw.
        Showcase.run(at + f("tp %s %.2f %.2f %.2f %.1f 0", sel, x, y, z, faceDeg));
    }

    /** Names without a namespace belong to hardscrabble. */
    private static String id(String name) {
        return name.contains(":") ? name : "hardscrabble:" + name;
    }

    /** Camera framing: mob distance, camera pitch, mob height offset, whether it stands on a plinth, and mob yaw. */
    private record Frame(double dist, float pitch, double y, boolean plinth, float yaw) {
    }

    private static final Frame TALL = new Frame(5.2, 7f, 0.0, false, 150f);
    private static final Frame BEAST = new Frame(4.0, 14f, 0.0, false, 150f);
    private static final Frame CUBE = new Frame(4.8, 11f, 0.0, false, 150f);
    /** Small mobs stand on a plinth, one block up. */
    private static final Frame TINY = new Frame(2.4, 12f, 1.0, true, 115f);
    private static final Frame BAT = new Frame(2.7, 0f, 1.2, false, 155f);
    private static final Frame BIG_BAT = new Frame(4.0, 0f, 1.0, false, 155f);
    private static final Frame FLOATING = new Frame(6.0, 2f, 0.0, false, 150f);

    /** Send every entity that is not part of the cast out of the way. */
    private static void solo() {
        Showcase.run("tp @e[type=!player,tag=!cast] 0 -150 0");
    }

    /** Frame counter for animated scenes; {@link #wake()} unfreezes the cast on the first frame only. */
    private static int frameNo;

    private static void wake() {
        // The post-increment makes only the first call after frameNo is reset to 0 wake the cast;
        // each gif setup resets frameNo so its first frame wakes again.
        if (frameNo++ == 0) {
            // Limited to cast members within 40 blocks of the player, so frozen mobs from other
            // stages stay frozen.
            Showcase.run("execute at @p as @e[tag=cast,distance=..40] run "
                    + "data merge entity @s {NoAI:0b}");
        }
    }

    /** Single-mob portrait on the sky stage. */
    private static void portrait(String name, Frame fr, String tags) {
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot(name, 50, () -> {
            skyStage(true, 6000L);
            fov(30);
            cam(OW, 0.5, 200, 0.5, 0f, fr.pitch);
            if (fr.plinth) {
                // The plinth sits under the mob's block: with TINY, z = floor(0.5 + 2.4) = 2,
                // matching the mob at z 2.9.
                Showcase.run(in(OW) + f("setblock 0 200 %d minecraft:polished_andesite",
                        (int) Math.floor(0.5 + fr.dist)));
            }
            // fr.y raises the mob, e.g. by 1.0 so a TINY mob stands on top of the plinth.
            mob(OW, id(name), 0.5, 200 + fr.y, 0.5 + fr.dist, fr.yaw, false, tags);
            solo();
        }));
    }

    /** Single-mob portrait in the cave stage. */
    private static void cavePortrait(String name, Frame fr, String tags) {
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot(name, 50, () -> {
            caveStage();
            fov(30);
            // The camera stands on the cave floor at CAVE_Y, the lowest air layer inside the box.
            cam(OW, CAVE_X + 0.5, CAVE_Y, 0.5, 0f, fr.pitch);
            mob(OW, id(name), CAVE_X + 0.5, CAVE_Y, 0.5 + fr.dist, fr.yaw, false, tags);
            solo();
        }));
    }

    private static void netherPortrait(String name, Frame fr, String tags) {
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot(name, 60, () -> {
            netherStage();
            fov(30);
            cam(NETHER, 0.5, 100, 0.5, 0f, fr.pitch);
            if (fr.plinth) {
                Showcase.run(in(NETHER) + f("setblock 0 100 %d minecraft:polished_blackstone",
                        (int) Math.floor(0.5 + fr.dist)));
            }
            mob(NETHER, id(name), 0.5, 100 + fr.y, 0.5 + fr.dist, fr.yaw, false, tags);
            solo();
        }));
    }

    /**
     * Line mobs up along x, centred on 0.5, each turned slightly toward the middle.
     *
     * @param y      body level
     * @param z      how far in the row stands; closer is bigger
     * @param spread blocks between neighbours
     * @param tags   NBT shared by the whole row
     */
    private static void row(String dim, double y, double z, double spread, String tags, String... names) {
        for (int i = 0; i < names.length; i++) {
            // Centres the row on 0: with 4 names and spread 1.9, offsets are -2.85, -0.95, 0.95,
            // 2.85.
            double off = (i - (names.length - 1) / 2.0) * spread;
            // Yaw 180 makes a mob face -z, i.e. straight at the camera.
            mob(dim, id(names[i]), 0.5 + off, y, z, (float) (180.0 - off * 4.0), false, tags);
        }
    }

    /** Owner NBT naming the local player, followed by {@code extra}. */
    private static String tamed(String extra) {
        // Needs a client player; called only from scene setup while one is present.
        int[] o = UUIDUtil.uuidToIntArray(Minecraft.getInstance().player.getUUID());
        // The UUID is written as the four-int array form that Owner NBT expects.
        return f(",Owner:[I;%d,%d,%d,%d]%s", o[0], o[1], o[2], o[3], extra);
    }

    /** Wolf armour with the given damage, dyed unless {@code colour} is negative. */
    private static String armour(int colour, int damage) {
        // Colour -1 leaves the dyed_color component out, so the armour keeps its default look.
        String dye = colour < 0 ? "" : f("\"minecraft:dyed_color\":%d,", colour);
        return f(",equipment:{body:{id:\"minecraft:wolf_armor\",components:{%s\"minecraft:damage\":%d}}}",
                dye, damage);
    }

    private static final String[] UNDEAD = {
            "ghoul", "wight", "revenant", "shadow", "invisible_stalker", "longdead",
            "longdead_guardian", "bone_lord", "ancient_bone_lord",
    };

    private static final String[] SPIDERS = {"wood_spider", "black_widow", "phase_spider", "demon_spider"};
    private static final String[] CUBES = {"jelly", "blob", "ooze", "pudding"};
    private static final String[] BATS = {"vampire_bat", "giant_vampire_bat", "nightwing"};
    private static final String[] SILVERFISH = {"copperspine", "netherspawn", "hoary_silverfish"};
    private static final String FLY = ",NoGravity:1b,BatFlags:0b";

    static {
        // While the showcase runs, keep toasts and the tutorial off the screen every tick.
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Pre e) -> {
            Minecraft mc = Minecraft.getInstance();
            // Does nothing unless the hardscrabble.showcase system property is set and a player
            // exists.
            if (System.getProperty("hardscrabble.showcase") == null || mc.player == null) {
                return;
            }
            mc.gui.toastManager().clear();
            mc.options.tutorialStep = TutorialSteps.NONE;
        });

        // Game rules, forceloaded stages, advancements and recipes.
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("setup", 120, () -> {
            for (String rule : new String[]{
                    "send_command_feedback", "show_advancement_messages", "spawn_mobs",
                    "advance_time", "advance_weather", "log_admin_commands", "show_death_messages",
                    "command_block_output",
            }) {
                // Stops mob spawning, time and weather changes and chat noise from disturbing the
                // shots.
                Showcase.run("gamerule " + rule + " false");
            }
            // Covers the sky stage's x -24..24, z -12..40 footprint.
            Showcase.run(in(OW) + "forceload add -32 -16 32 48");
            // The cave spans x 188..212, inside this 184..216 forceload range.
            Showcase.run(in(OW) + f("forceload add %d -16 %d 32", CAVE_X - 16, CAVE_X + 16));
            Showcase.run(in(NETHER) + "forceload add -16 -16 16 32");
            Showcase.run("advancement grant @p everything");
            Showcase.run("recipe give @p *");
        }));

        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("warmup", 80, () -> {
            skyStage(true, 6000L);
            cam(OW, 0.5, 200, 0.5, 0f, 10f);
        }));

        portrait("dire_wolf", BEAST, "");
        for (String n : new String[]{"ghoul", "wight", "revenant", "shadow", "earth_elemental", "clay_golem",
                "longdead", "longdead_guardian", "bone_lord", "ancient_bone_lord", "infernal_creeper"}) {
            portrait(n, TALL, "");
        }
        // Glowing, so the invisible mob still shows its outline.
        cavePortrait("invisible_stalker", TALL, ",Glowing:1b");
        for (String n : CUBES) {
            portrait(n, CUBE, ",Size:2");
        }
        portrait("vampire_bat", BAT, FLY);
        portrait("giant_vampire_bat", BIG_BAT, FLY);
        portrait("copperspine", TINY, "");
        portrait("hoary_silverfish", TINY, "");
        for (String n : SPIDERS) {
            cavePortrait(n, BEAST, "");
        }
        netherPortrait("hellhound", BEAST, "");
        netherPortrait("fire_elemental", FLOATING, "");
        netherPortrait("nightwing", BIG_BAT, FLY);
        netherPortrait("netherspawn", TINY, "");

        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("family_undead", 60, () -> {
            skyStage(true, 6000L);
            fov(43);
            cam(OW, 0.5, 200, 0.5, 0f, 3f);
            row(OW, 200, 9.0, 1.2, "", UNDEAD);
            solo();
        }));

        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("family_elementals", 60, () -> {
            skyStage(true, 6000L);
            fov(40);
            cam(OW, 0.5, 200, 0.5, 0f, 4f);
            row(OW, 200, 6.5, 1.5, "", "earth_elemental", "fire_elemental", "clay_golem");
        }));

        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("family_spiders", 60, () -> {
            caveStage();
            fov(45);
            cam(OW, CAVE_X + 0.5, CAVE_Y, 0.5, 0f, 14f);
            for (int i = 0; i < SPIDERS.length; i++) {
                // Placed by hand rather than with row(), each turned 8 degrees toward the middle.
                mob(OW, id(SPIDERS[i]), CAVE_X + 0.5 + (i - 1.5) * 1.9, CAVE_Y, 5.5,
                        (float) (180.0 + (1.5 - i) * 8.0), false, "");
            }
            solo();
        }));
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("family_cubes", 60, () -> {
            skyStage(true, 6000L);
            fov(40);
            cam(OW, 0.5, 200, 0.5, 0f, 10f);
            row(OW, 200, 7.0, 1.9, ",Size:2", CUBES);
        }));
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("family_bats", 60, () -> {
            skyStage(true, 6000L);
            fov(40);
            cam(OW, 0.5, 200, 0.5, 0f, 0f);
            row(OW, 201.1, 5.0, 1.6, FLY, BATS);
        }));
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("family_silverfish", 60, () -> {
            skyStage(true, 6000L);
            fov(30);
            cam(OW, 0.5, 200, 0.5, 0f, 10f);
            // A three-block plinth for the silverfish to stand on.
            Showcase.run(in(OW) + "fill -1 200 4 1 200 4 minecraft:polished_andesite");
            for (int i = 0; i < SILVERFISH.length; i++) {
                // Silverfish stand at x 1.5, 0.5 and -0.5, one per block of the three-block plinth
                // at z 4.
                mob(OW, id(SILVERFISH[i]), 0.5 + (1 - i), 201, 4.5, 125f, false, "");
            }
        }));

        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("lineup", 80, () -> {
            skyStage(true, 6000L);
            fov(55);
            // A barrier for the raised camera to stand on.
            Showcase.run(in(OW) + "setblock 0 203 -3 minecraft:barrier");
            cam(OW, 0.5, 204, -2.5, 0f, 27f);
            // Back row: tall mobs; middle row: beasts; front row: small mobs; bats above.
            row(OW, 200, 11.0, 1.15, "", "infernal_creeper", "earth_elemental", "clay_golem",
                    "ghoul", "wight", "revenant", "shadow", "invisible_stalker", "longdead",
                    "longdead_guardian", "bone_lord", "ancient_bone_lord", "fire_elemental");
            row(OW, 200, 7.6, 1.8, "", "dire_wolf", "hellhound", "wood_spider", "black_widow",
                    "phase_spider", "demon_spider");
            String[] front = {"jelly", "blob", "copperspine", "netherspawn", "hoary_silverfish", "ooze", "pudding"};
            for (int i = 0; i < front.length; i++) {
                // The cubes get Size:0, the silverfish in the middle take no extra NBT.
                mob(OW, id(front[i]), 0.5 + (i - 3) * 1.15, 200, 4.5, 180f, false,
                        i >= 2 && i <= 4 ? "" : ",Size:0");
            }
            row(OW, 200 + 2.6, 13.5, 2.4, FLY, BATS);
            solo();
        }));

        /* ==== Behaviour ==== */
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("dire_wolf_tamed", 60, () -> {
            skyStage(true, 6000L);
            fov(35);
            cam(OW, 0.5, 200, 0.5, 0f, 12f);
            mob(OW, "hardscrabble:dire_wolf", 2.4, 200, 6.3, 205f, false,
                    tamed(",CollarColor:14b"));
            mob(OW, "hardscrabble:dire_wolf", 0.4, 200, 6.0, 160f, false,
                    tamed(",CollarColor:4b" + armour(0x3C44AA, 0)));
            mob(OW, "hardscrabble:dire_wolf", -1.6, 200, 6.3, 150f, false,
                    tamed(",CollarColor:11b,Sitting:1b" + armour(0xB02E26, 0)));
        }));

        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("dire_wolf_cracked", 60, () -> {
            skyStage(true, 6000L);
            fov(30);
            cam(OW, 0.5, 200, 0.5, 0f, 14f);
            // Undyed armour with damage 22, 40 and 58.
            for (int i = 0; i < 3; i++) {
                // Damage steps 22, 40, 58; z alternates 6.0, 6.6, 6.0 so the wolves do not line
                // up.
                mob(OW, "hardscrabble:dire_wolf", 2.3 - i * 1.8, 200, 6 + i % 2 * 0.6, 120f, false,
                        tamed(",CollarColor:14b" + armour(-1, 22 + i * 18)));
            }
        }));

        // Spiders at night, without night vision.
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("spider_eyes_night", 80, () -> {
            // Time 18000 is midnight, and without night vision the scene stays dark.
            skyStage(false, 18000L);
            fov(45);
            cam(OW, 0.5, 200, 0.5, 0f, 9f);
            for (int i = 0; i < SPIDERS.length; i++) {
                mob(OW, id(SPIDERS[i]), 0.5 + (i - 1.5) * 1.8, 200, 6.5, (float) (180.0 + (1.5 - i) * 8.0),
                        false, "");
            }
            solo();
        }));

        /* ==== Motion ==== */
        Showcase.add(SCENE_GROUP, Showcase.Scene.gif("ghoul_walk", 40, () -> {
            // Reset so wake() unfreezes the cast on this gif's first frame.
            frameNo = 0;
            skyStage(true, 6000L, null);
            fov(50);
            cam(OW, 0.5, 200, 0.5, 0f, 6f);
            mob(OW, "hardscrabble:ghoul", 0.5, 200, 11, 180f, false, "");
            solo();
        }, 34, 2, ShowcaseMobs::wake));
        Showcase.add(SCENE_GROUP, Showcase.Scene.gif("cube_bounce", 40, () -> {
            frameNo = 0;
            skyStage(true, 6000L, null);
            fov(40);
            cam(OW, 0.5, 200, 0.5, 0f, 9f);
            mob(OW, "hardscrabble:jelly", -2.0, 200, 12, 180f, false, ",Size:2");
            mob(OW, "hardscrabble:blob", 0.5, 200, 14, 180f, false, ",Size:2");
            mob(OW, "hardscrabble:ooze", 3.0, 200, 12.5, 180f, false, ",Size:2");
        }, 40, 2, ShowcaseMobs::wake));
        Showcase.add(SCENE_GROUP, Showcase.Scene.gif("dire_wolf_pack", 40, () -> {
            frameNo = 0;
            skyStage(true, 6000L, null);
            fov(45);
            cam(OW, 0.5, 200, 0.5, 0f, 8f);
            for (int i = 0; i < 4; i++) {
                // z alternates 11 and 12.5 so neighbouring wolves stagger.
                mob(OW, "hardscrabble:dire_wolf", -1.5 + i * 1.4, 200, 11 + i % 2 * 1.5, 180f, false, "");
            }
        }, 30, 2, ShowcaseMobs::wake));
        Showcase.add(SCENE_GROUP, Showcase.Scene.gif("fire_elemental_alive", 60, () -> {
            frameNo = 0;
            // Black concrete walls and floor, with the lava pool laid back in.
            netherStage("black_concrete");
            // Covers the magma strip laid by netherStage; the lava is placed again because this
            // fill replaced it.
            Showcase.run(in(NETHER) + "fill -11 99 -7 11 99 23 minecraft:black_concrete");
            Showcase.run(in(NETHER) + "fill -6 99 16 6 99 21 minecraft:lava");
            fov(40);
            cam(NETHER, 0.5, 100, 0.5, 0f, 0f);
            mob(NETHER, "hardscrabble:fire_elemental", 0.5, 100, 8, 180f, false, "");
        }, 30, 2, ShowcaseMobs::wake));
    }
}
