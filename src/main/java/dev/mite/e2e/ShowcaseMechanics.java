package dev.mite.e2e;

import dev.mite.farming.FarmingRules;

import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.tutorial.TutorialSteps;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The mechanics scenes, one stage each: build a small pocket of the world out
 * of commands around the player, then show the mechanic on camera, driven
 * either by commands or by client-side input and item use.
 */
final class ShowcaseMechanics {
    private static final String SCENE_GROUP = "mechanics";

    private ShowcaseMechanics() {}

    /** Where the pocket is centred; taken from the player's position on the first stage. */
    private static int bx, bz;
    private static boolean placed;

    /** The action currently running, ticked off the client tick event. */
    private static IntConsumer perTick = t -> {};
    private static int tick, length;

    static {
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Pre e) -> {
            if (Minecraft.getInstance().player == null) return;
            // Once the pocket exists, toasts and chat are wiped every tick so neither shows on
            // camera.
            if (placed) {
                Minecraft.getInstance().gui.toastManager().clear();
                Minecraft.getInstance().gui.hud.getChat().clearMessages(false);
            }
            // length is 0 after stage() and until during() sets it, so no action runs between
            // scenes.
            if (tick >= length) return;
            perTick.accept(tick++);
            // Held keys and block breaking are let go the tick the action ends, so nothing carries
            // over after the recording stops.
            if (tick >= length) release();
        });

        Showcase.add(SCENE_GROUP, Showcase.Scene.gif("no_bare_hand_logs", 40, () -> {
            stage(6000, true);
            log(1, 1);
            tp(0, 0, 0, -45, 15);
            // Mine the trunk bare-handed first; the hatchet is handed over mid-take.
            during(115, t -> {
                // Sixty ticks of bare-handed mining come first, then the hatchet takes over the
                // rest of the 115-tick take.
                if (t == 60) Showcase.run("item replace entity @p weapon.mainhand with hardscrabble:flint_hatchet");
                // Called every tick, because continueDestroyBlock advances the breaking progress
                // by one tick only.
                mine(pos(1, 201, 1), Direction.NORTH);
            });
        }, 38, 3, () -> {}));

        Showcase.add(SCENE_GROUP, Showcase.Scene.gif("gravel_flint", 10, () -> {
            stage(6000, false);
            Showcase.run("fill " + fill(-1, 200, 2, 1, 200, 5) + " minecraft:gravel");
            tp(0, 1, 0, 38);
            // Break one gravel block every six ticks, row by row towards the player.
            during(90, t -> {
                if (t % 6 != 0) return;
                // Twelve breaks, one per six ticks, so the last comes at t = 66. n % 3 - 1 walks
                // dx -1, 0, 1 and 5 - n / 3 steps z from 5 down to 2, the nearest row last.
                int n = t / 6;
                if (n >= 12) return;
                Showcase.run("setblock " + at((n % 3) - 1, 200, 5 - n / 3) + " minecraft:air destroy");
            });
        }, 32, 3, () -> {}));

        Showcase.add(SCENE_GROUP, Showcase.Scene.gif("dirt_gravity", 10, () -> {
            stage(6000, false);
            // Two brick pillars carrying a plank beam with a wall of dirt on top.
            Showcase.run("fill " + at(-4, 200, 6) + " " + at(-4, 202, 6) + " minecraft:stone_bricks");
            Showcase.run("fill " + at(4, 200, 6) + " " + at(4, 202, 6) + " minecraft:stone_bricks");
            Showcase.run("fill " + at(-3, 202, 6) + " " + at(3, 202, 6) + " minecraft:oak_planks");
            Showcase.run("fill " + at(-3, 203, 6) + " " + at(3, 205, 6) + " minecraft:dirt");
            tp(0, 0, 0, -12);
            during(120, t -> {
                // Remove the planks one at a time from left to right.
                if (t < 10 || t % 14 != 10 || (t - 10) / 14 >= 7) return;
                int n = (t - 10) / 14;
                Showcase.run("setblock " + at(n - 3, 202, 6) + " minecraft:air destroy");
            });
        }, 40, 3, () -> {}));

        Showcase.add(SCENE_GROUP, Showcase.Scene.gif("zombies_dig", 90, () -> {
            stage(6000, false);
            // A brick tunnel whose near side is sealed with dirt, so the zombies
            // inside have to dig their way out towards the player.
            Showcase.run("fill " + at(-4, 200, 5) + " " + at(4, 202, 8) + " minecraft:stone_bricks");
            Showcase.run("fill " + at(-3, 200, 6) + " " + at(3, 201, 7) + " minecraft:air");
            Showcase.run("fill " + at(-3, 200, 5) + " " + at(3, 201, 5) + " minecraft:dirt");
            for (int i = -2; i <= 2; i += 2)
                summon("minecraft:zombie", i, 200, 6, "equipment:{head:{id:\"minecraft:leather_helmet\"}}");
            tp(0, 0, -1, 8);
            // Runs on the server after the zombies are summoned, and only reaches mobs within 32
            // blocks.
            targetPlayer();
        }, 42, 3, () -> {}));

        Showcase.add(SCENE_GROUP, Showcase.Scene.gif("shadow_snuffs_lights", 20, () -> {
            stage(18000, false);
            // A barrier cell that holds the shadow, surrounded by candles and torches.
            Showcase.run("fill " + at(-1, 200, 4) + " " + at(1, 202, 6) + " minecraft:barrier");
            Showcase.run("setblock " + at(0, 200, 5) + " minecraft:air");
            Showcase.run("setblock " + at(0, 201, 5) + " minecraft:air");
            int[][] lights = {{-2, 3}, {2, 3}, {-3, 5}, {3, 5}, {-2, 7}, {2, 7}};
            for (int i = 0; i < lights.length; i++)
                Showcase.run("setblock " + at(lights[i][0], 200, lights[i][1]) + " "
                        + (i % 2 == 0 ? "minecraft:candle[candles=3,lit=true]" : "minecraft:torch"));
            summon("hardscrabble:shadow", 0, 200, 5, "");
            tp(0, 0, -1, 25);
        }, 45, 3, () -> {}));

        Showcase.add(SCENE_GROUP, Showcase.Scene.gif("campfire_goes_out", 10, () -> {
            stage(13000, true);
            Showcase.run("setblock " + at(0, 200, 1) + " minecraft:campfire[lit=true]");
            Showcase.run("item replace entity @p weapon.mainhand with minecraft:beef 8");
            tp(0, 0, 0, 55);
            during(110, t -> {
                // Fires at t = 10, 35, 60 and 85, one piece of beef each time.
                if (t % 25 != 10) return;
                Minecraft mc = Minecraft.getInstance();
                // Only put beef on the fire while it is still lit.
                BlockPos fire = pos(0, 200, 1);
                // The state may not have the lit property, for example once the campfire has burnt
                // away, and it then reads as unlit.
                if (!mc.level.getBlockState(fire).getOptionalValue(
                        CampfireBlock.LIT).orElse(false)) return;
                mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND,
                        new BlockHitResult(Vec3.atCenterOf(fire), Direction.UP, fire, false));
                mc.player.swing(InteractionHand.MAIN_HAND, mc.player.getMainHandItem().getInteractAnimation(), false);
            });
        }, 36, 3, () -> {}));

        Showcase.add(SCENE_GROUP, Showcase.Scene.gif("gem_sacrifice", 10, () -> {
            stage(6000, true);
            Showcase.run("item replace entity @p weapon.mainhand with minecraft:emerald 4");
            tp(0, 0, 0, -10);
            during(130, t -> {
                // Fires at t = 15, 40, 65, 90 and 115. The stack holds only four emeralds, so the
                // last use finds an empty hand.
                if (t % 25 != 15) return;
                Minecraft mc = Minecraft.getInstance();
                mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
                mc.player.swing(InteractionHand.MAIN_HAND, mc.player.getMainHandItem().getInteractAnimation(), false);
            });
        }, 42, 3, () -> {}));

        Showcase.add(SCENE_GROUP, Showcase.Scene.gif("crop_blight", 10, () -> {
            stage(6000, false);
            // Two beds of wheat either side of a row of water, one infected stem in each.
            Showcase.run("fill " + fill(-4, 199, 2, 4, 199, 8) + " minecraft:farmland[moisture=7]");
            Showcase.run("fill " + fill(-4, 199, 5, 4, 199, 5) + " minecraft:water");
            Showcase.run("fill " + fill(-4, 200, 2, 4, 200, 4) + " minecraft:wheat[age=2]");
            Showcase.run("fill " + fill(-4, 200, 6, 4, 200, 8) + " minecraft:wheat[age=2]");
            // Infection is set on the integrated server's own level, because it goes through
            // FarmingRules and no command does it.
            server(level -> {
                FarmingRules.infect(level, pos(-2, 200, 3));
                FarmingRules.infect(level, pos(2, 200, 7));
            });
            // Fast random ticks so the blight spreads within the recording.
            Showcase.run("gamerule random_tick_speed 1000");
            Showcase.run("setblock " + at(0, 200, 0) + " minecraft:green_concrete");
            tp(0, 1, 0, 50);
        }, 22, 3, () -> {}));

        Showcase.add(SCENE_GROUP, Showcase.Scene.gif("squid_smashes_boat", 55, () -> {
            stage(6000, false);
            // This must come after stage(), which puts the camera back to first person.
            Minecraft.getInstance().options.setCameraType(CameraType.THIRD_PERSON_BACK);
            // A stone basin filled with water, the player in a boat and a squid below.
            Showcase.run("fill " + fill(-7, 194, -3, 7, 199, 15) + " minecraft:stone");
            Showcase.run("fill " + fill(-6, 195, -2, 6, 199, 14) + " minecraft:water");
            tp(0, 0, 0, 20);
            Showcase.run("summon minecraft:oak_boat " + at(0, 200, 0) + " {Rotation:[0f,0f]}");
            // Matches the first boat found; stage() has just cleared every other non-player
            // entity, so it is the one summoned above.
            Showcase.run("ride @p mount @e[type=minecraft:oak_boat,limit=1]");
            summon("minecraft:squid", 0, 197, 7, "");
        }, 24, 2, () -> {}));

        Showcase.add(SCENE_GROUP, Showcase.Scene.gif("horse_shies", 10, () -> {
            stage(6000, false);
            summon("minecraft:horse", 0, 200, 7, "Rotation:[90f,0f],Variant:2");
            tp(0, 0, 0, 12);
            // Sneak towards the horse, then stop.
            during(140, t -> {
                Minecraft mc = Minecraft.getInstance();
                // Sneak stays held past the point where walking stops (t 60 to 75), so the player
                // halts while still crouched.
                mc.options.keyShift.setDown(t < 75);
                mc.options.keyUp.setDown(t > 10 && t < 60);
            });
        }, 45, 3, () -> {}));

        Showcase.add(SCENE_GROUP, Showcase.Scene.gif("jelly_digests_items", 10, () -> {
            stage(6000, false);
            // Two rows of single items laid out between the player and the jelly.
            String[] items = {"minecraft:beef", "minecraft:stick", "minecraft:leather", "minecraft:porkchop",
                    "minecraft:iron_ingot", "minecraft:mutton"};
            for (int i = 0; i < items.length; i++)
                Showcase.run(String.format(Locale.ROOT,
                        "summon minecraft:item %.2f 200.05 %.2f {Item:{id:\"%s\",count:1},PickupDelay:32767,Motion:[0d,0d,0d]}",
                        bx + 0.5 + ((i % 3) - 1) * 0.5, bz + 2.5 + (i / 3) * 0.7, items[i]));
            summon("hardscrabble:jelly", 0, 200, 7, "Size:2");
            tp(0, 0, -3, 22);
            targetPlayer();
        }, 30, 3, () -> {}));

        Showcase.add(SCENE_GROUP, Showcase.Scene.gif("earth_elemental_heated", 10, () -> {
            stage(6000, false);
            Showcase.run("fill " + fill(1, 199, 2, 3, 199, 5) + " minecraft:lava");
            summon("hardscrabble:earth_elemental", -1, 200, 4, "NoAI:1b,Rotation:[160f,0f]");
            tp(0, 0, -1, 15);
            during(150, t -> {
                if (t == 15) Showcase.run("summon minecraft:lightning_bolt " + at(-1, 200, 4));
                // Then move the elemental into the lava.
                if (t == 60) Showcase.run("tp @e[type=hardscrabble:earth_elemental] " + at(2, 199, 4) + " 160 0");
            });
        }, 36, 3, () -> {}));

        Showcase.add(SCENE_GROUP, Showcase.Scene.gif("fire_elemental_water", 10, () -> {
            stage(13000, true);
            Showcase.run("fill " + fill(-3, 199, 4, 3, 199, 8) + " minecraft:lava");
            summon("hardscrabble:fire_elemental", 0, 200, 2, "NoAI:1b");
            // Douse it first with a water bucket, later with a water bowl.
            Showcase.run("item replace entity @p weapon.mainhand with minecraft:water_bucket");
            tp(0, 0, 0, 15);
            during(150, t -> {
                if (t == 60) Showcase.run("item replace entity @p weapon.mainhand with hardscrabble:water_bowl");
                // Two douses: at t = 25 with the bucket, then at t = 80 with the bowl handed over
                // at t = 60.
                if (t == 25 || t == 80) interact("fire_elemental");
            });
        }, 38, 3, () -> {}));
    }

    /** Use the held item on the first nearby mob whose type id has the given path, client-side. */
    private static void interact(String path) {
        Minecraft mc = Minecraft.getInstance();
        // Searches up to six blocks around the player and takes the first match in whatever order
        // the list gives.
        mc.level.getEntitiesOfClass(Mob.class, mc.player.getBoundingBox().inflate(6),
                        m -> BuiltInRegistries.ENTITY_TYPE.getKey(
                                m.getType()).getPath().equals(path))
                .stream().findFirst().ifPresent(m -> {
                    mc.gameMode.interact(mc.player, m,
                            new EntityHitResult(m, m.getBoundingBox().getCenter()),
                            InteractionHand.MAIN_HAND);
                    mc.player.swing(InteractionHand.MAIN_HAND, mc.player.getMainHandItem().getInteractAnimation(), false);
                });
    }

    // ---- pocket helpers ---------------------------------------------------

    private static BlockPos pos(int dx, int y, int dz) {
        return new BlockPos(bx + dx, y, bz + dz);
    }

    private static String at(int dx, int y, int dz) {
        BlockPos p = pos(dx, y, dz);
        return p.getX() + " " + p.getY() + " " + p.getZ();
    }

    private static String fill(int x1, int y1, int z1, int x2, int y2, int z2) {
        return at(x1, y1, z1) + " " + at(x2, y2, z2);
    }

    /**
     * The first stage fixes the pocket's centre and sets the quiet game rules
     * once; every stage then releases held input, clears entities and blocks,
     * lays a green concrete floor and resets the player.
     */
    private static void stage(int time, boolean hud) {
        Minecraft mc = Minecraft.getInstance();
        // The centre is fixed only once, so later scenes reuse the same pocket even when the
        // player ends a scene elsewhere.
        if (!placed) {
            bx = mc.player.getBlockX();
            bz = mc.player.getBlockZ();
            placed = true;
            Showcase.run("gamerule send_command_feedback false");
            Showcase.run("gamerule show_advancement_messages false");
            Showcase.run("gamerule spawn_mobs false");
            Showcase.run("gamerule advance_time false");
            Showcase.run("gamerule advance_weather false");
            Showcase.run("gamerule mob_drops false");
            Showcase.run("gamerule fire_spread_radius_around_player 0");
            Showcase.run("weather clear");
            // Hide the tutorial hints.
            mc.getTutorial().setStep(TutorialSteps.NONE);
        }
        // Any action still running from the scene before is dropped before the pocket is rebuilt.
        perTick = t -> {};
        length = 0;
        release();
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        Showcase.hud(hud);

        // Move every other entity far below before killing it, so nothing drops into the pocket.
        Showcase.run("tp @e[type=!player] " + at(0, -200, 0));
        Showcase.run("kill @e[type=!player]");
        // Air fills y 194 to 213 over 33 by 33 blocks, covering the deepest basin (y 194) and the
        // tallest build (y 205).
        Showcase.run("fill " + fill(-16, 194, -16, 16, 213, 16) + " minecraft:air");
        Showcase.run("fill " + fill(-16, 199, -16, 16, 199, 16) + " minecraft:green_concrete");
        Showcase.run("time set " + time);
        // Any raised tick speed from an earlier scene, such as crop_blight's 1000, is put back
        // here.
        Showcase.run("gamerule random_tick_speed 3");
        Showcase.run("clear @p");
        Showcase.run("effect clear @p");
        // Keep the player alive and fed for the whole recording.
        Showcase.run("effect give @p minecraft:resistance infinite 255 true");
        Showcase.run("effect give @p minecraft:saturation infinite 0 true");
        Showcase.run("effect give @p minecraft:regeneration infinite 255 true");
    }

    /** Teleport the player to a pocket offset, facing south with the given pitch. */
    private static void tp(double dx, double dy, double dz, float pitch) {
        tp(dx, dy, dz, 0f, pitch);
    }

    private static void tp(double dx, double dy, double dz, float yaw, float pitch) {
        // The 0.5 puts the player on the block centre; y is measured from 200, the pocket's floor
        // top.
        Showcase.run(String.format(Locale.ROOT, "tp @p %.2f %.2f %.2f %.1f %.1f",
                bx + dx + 0.5, 200.0 + dy, bz + dz + 0.5, yaw, pitch));
    }

    /** Summon a persistent entity at a pocket offset, with optional extra NBT. */
    private static void summon(String type, int dx, int y, int dz, String nbt) {
        Showcase.run("summon " + type + " " + at(dx, y, dz)
                + " {PersistenceRequired:1b,Rotation:[180f,0f]" + (nbt.isEmpty() ? "" : "," + nbt) + "}");
    }

    /** A small oak tree with persistent leaves at a pocket offset. */
    private static void log(int dx, int dz) {
        // The crown first, then the trunk.
        Showcase.run("fill " + fill(dx - 2, 203, dz - 1, dx + 2, 204, dz + 3)
                + " minecraft:oak_leaves[persistent=true]");
        Showcase.run("fill " + fill(dx - 1, 205, dz, dx + 1, 205, dz + 2)
                + " minecraft:oak_leaves[persistent=true]");
        Showcase.run("fill " + fill(dx, 200, dz, dx, 204, dz) + " minecraft:oak_log");
    }

    private static void server(Consumer<ServerLevel> action) {
        IntegratedServer s = Minecraft.getInstance().getSingleplayerServer();
        // Queued on the server thread, so it runs later than this call. Nothing happens when there
        // is no integrated server.
        if (s != null) s.execute(() -> action.accept(s.overworld()));
    }

    /** Make every mob near the player target the player. */
    private static void targetPlayer() {
        server(level -> {
            // Only the first player in the level is used; this throws if the overworld has no
            // players.
            ServerPlayer player = level.players().getFirst();
            level.getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(32))
                    .forEach(m -> m.setTarget(player));
        });
    }

    /** Drive an action once a tick for a fixed number of ticks. */
    private static void during(int ticks, IntConsumer action) {
        perTick = action;
        tick = 0;
        length = ticks;
    }

    /** Advance breaking a block by one tick, swinging the arm while it progresses. */
    private static void mine(BlockPos pos, Direction face) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.gameMode.continueDestroyBlock(pos, face))
            mc.player.swing(InteractionHand.MAIN_HAND, mc.player.getMainHandItem().getAttackAnimation(), false);
    }

    /** Release all held keys and stop any block breaking in progress. */
    private static void release() {
        Minecraft mc = Minecraft.getInstance();
        mc.options.keyUse.setDown(false);
        mc.options.keyUp.setDown(false);
        mc.options.keyShift.setDown(false);
        // gameMode can be null while the client has no level loaded, so it is checked before use.
        if (mc.gameMode != null && mc.gameMode.isDestroying()) mc.gameMode.stopDestroyBlock();
    }

}
