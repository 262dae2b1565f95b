/*
 * Registers the world and atmosphere scenes of the showcase: moon phases and moonrise, morning
 * fog, underworld landscape and fog, a mantle cross-section, ore close-ups, a dungeon spawner,
 * portals, the nether core, a village and a runegate. Each scene's setup lambda sends client-side
 * commands through Showcase.run and world edits through server(), which queues work on the
 * integrated server thread. The scenes share static state: moon_normal records the spawn camera in
 * sx/sy/sz, underworld_landscape writes underworldView and fogView, and village writes
 * villageCenter. Later scenes read these values, so they rely on those scenes having run first.
 */
package dev.mite.e2e;

import com.mojang.datafixers.util.Pair;

import dev.mite.core.MoonCalendar;
import dev.mite.dimension.UnderworldContent;
import dev.mite.farming.FarmingContent;
import dev.mite.lunar.MiteSky;
import dev.mite.worldgen.village.VillageLock;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** World and atmosphere showcases: moons, underworld setpieces, caves, the village, runegates. */
final class ShowcaseWorld {

    private ShowcaseWorld() {}

    /**
     * Group name passed with every scene this class adds, including the ones built by moon() and
     * oreCloseup().
     */
    private static final String SCENE_GROUP = "world";
    /**
     * Dimension id spliced into every "execute in" command that targets the underworld.
     */
    private static final String UNDERWORLD = "hardscrabble:underworld";
    /**
     * These stay zero until moon_normal's server task fills them in, so the moon, fog, portal,
     * runegate and overworld ore scenes depend on that scene.
     */
    private static int sx, sy, sz; // world spawn x/z and a camera height above it

    private static String underworldView = "0 -60 0 0 10";
    private static String fogView = "0 -60 0 0 10";

    /**
     * Written by the village scene's server task and null until a village is found; the dead-crop
     * scene skips its work while it is null.
     */
    private static volatile BlockPos villageCenter;

    static {
        // Besides the shot itself, this setup prepares the world for all later scenes: it turns
        // off gamerules, gives the player effects, removes non-player entities and records the sky
        // camera position.
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("moon_normal", 200, () -> {
            Showcase.hud(false);
            skyCamera(true);
            // freeze time, weather and mobs, and silence chat feedback
            for (String rule : new String[] {"send_command_feedback", "show_advancement_messages",
                    "advance_time", "advance_weather", "spawn_mobs"}) {
                Showcase.run("gamerule " + rule + " false");
            }
            // Amplifier 255 with hidden particles keeps the camera player from being hurt or
            // showing effect particles in frame.
            Showcase.run("effect give @p minecraft:resistance infinite 255 true");
            Showcase.run("effect give @p minecraft:saturation infinite 0 true");
            Showcase.run("kill @e[type=!player]");
            Showcase.run("weather clear");
            // Tick 13200 of day 8, which time() turns into (8 - 1) * TICKS_PER_DAY + 13200.
            time(8, 13200);
            server(s -> {
                fly(s);
                ServerLevel o = s.overworld();
                BlockPos spawn = o.getRespawnData().pos();
                sx = spawn.getX();
                sz = spawn.getZ();
                // The camera hangs 14 blocks above the highest motion-blocking block at spawn,
                // ignoring leaves.
                sy = o.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sx, sz) + 14;
                // facing east, tilted slightly up toward the sky
                cmd(s, "execute in minecraft:overworld run tp @p %d %d %d -90 -8", sx, sy, sz);
            });
        }));

        // Each phase's day number is passed to moon(), which schedules a shot at tick 13200 of
        // that day. The default arm covers moon_blue.
        for (String moon : new String[] {"moon_harvest", "moon_blood", "moon_dog", "moon_blue"}) {
            long day = switch (moon) {
                case "moon_harvest" -> 24;
                case "moon_blood" -> 32;
                case "moon_dog" -> 120;
                default -> 128;
            };
            moon(moon, day);
        }
        // Between frames, hold() keeps the player flying and the clock moves forward 30 ticks, so
        // the moon climbs from frame to frame, starting at tick 12300 of day 32.
        Showcase.add(SCENE_GROUP, Showcase.Scene.gif("moon_rise", 40, () -> {
            Minecraft.getInstance().options.fov().set(50);
            time(32, 12300);
            // Reuses the sky camera that moon_normal recorded.
            Showcase.run(String.format(Locale.ROOT, "execute in minecraft:overworld run tp @p %d %d %d -90 -8", sx, sy, sz));
        }, 40, 2, () -> {
            hold();
            Showcase.run("time add 30");
        }));
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("morning_fog", 80, () -> {
            skyCamera(false);
            // The search walks forward one day at a time, sampling the fog at tick 2000 of each
            // day. For example, if only day 3 reaches 1f, the loop tests days 1 and 2 and then
            // stops at 3.
            long day = 1; // the first day whose morning fog is at full strength
            while (MiteSky.morningFog((day - 1) * MoonCalendar.TICKS_PER_DAY + 2000) < 1f) day++;
            time(day, 2000);
            // Ten blocks below the sky camera, facing west (yaw 90) and tilted down by 8 degrees.
            Showcase.run(String.format(Locale.ROOT, "execute in minecraft:overworld run tp @p %d %d %d 90 8", sx, sy - 10, sz));
        }));

        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("underworld_landscape", 300, () -> {
            time(16, 6000);
            nightVision(false);
            // Force-loading x and z from -96 to 96 gives the scan below generated blocks to read.
            Showcase.run("execute in " + UNDERWORLD + " run forceload add -96 -96 96 96");
            server(s -> {
                ServerLevel u = s.getLevel(UnderworldContent.LEVEL);
                // scout the loaded area for open air: the widest view for the landscape
                // shot and a view with walls at middle distance for the fog shots
                int best = -1;
                int bestMid = -1;
                // The grid samples every 8 blocks: 21 x values, 21 z values and 23 y values, which
                // makes 10143 candidate points.
                for (int x = -80; x <= 80; x += 8) {
                    for (int z = -80; z <= 80; z += 8) {
                        for (int y = -96; y <= 80; y += 8) {
                            BlockPos pos = new BlockPos(x, y, z);
                            // A candidate needs air at its own block and at the block above it,
                            // leaving room for the player's body and head.
                            if (!u.getBlockState(pos).isAir()
                                    || !u.getBlockState(pos.above()).isAir()) {
                                continue;
                            }
                            // The score is the air below, up to 48, plus the four horizontal rays,
                            // up to 96 each, so the most it can reach is 432.
                            int score = ray(u, pos, Direction.DOWN, 48);
                            int mid = 0;
                            Direction far = Direction.NORTH;
                            Direction midDir = Direction.NORTH;
                            int farD = -1;
                            int midD = 999;
                            for (Direction d : Direction.Plane.HORIZONTAL) {
                                int r = ray(u, pos, d, 96);
                                score += r;
                                // Only rays that hit a wall add to mid, each capped at 40. For
                                // example, rays of 30, 50, 96 and 96 give mid = 30 + 40 = 70.
                                mid += r < 96 ? Math.min(r, 40) : 0;
                                // Because midD starts at 999, the first direction always wins at
                                // first. After that the direction whose wall distance is closest
                                // to 36 is kept.
                                if (Math.abs(r - 36) < Math.abs(midD - 36)) {
                                    midD = r;
                                    midDir = d;
                                }
                                if (r > farD) {
                                    farD = r;
                                    far = d;
                                }
                            }
                            // The strict comparison keeps the earliest point in x, z, y scan order
                            // when scores tie; the view aims along the longest horizontal ray.
                            if (score > best) {
                                best = score;
                                underworldView = String.format(Locale.ROOT, "%d %d %d %.0f 15",
                                        x, y, z, far.toYRot());
                            }
                            // fog views look toward the wall closest to ~36 blocks away
                            if (mid > bestMid) {
                                bestMid = mid;
                                fogView = String.format(Locale.ROOT, "%d %d %d %.0f 10",
                                        x, y, z, midDir.toYRot());
                            }
                        }
                    }
                }
                // If no candidate qualified, these parse the default views.
                String[] v = underworldView.split(" ");
                BlockPos cam = new BlockPos(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]));
                // Light blocks go in every 4 blocks through a 129 x 97 x 129 box around each
                // camera, so the dark scenes stay visible without night vision.
                light(u, cam.offset(-64, -48, -64), cam.offset(64, 48, 64), 4);
                v = fogView.split(" ");
                cam = new BlockPos(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]));
                light(u, cam.offset(-48, -32, -48), cam.offset(48, 32, 48), 4);
                // The view's yaw and pitch become the teleport rotation, and cmd() puts the player
                // into flight after the teleport.
                cmd(s, "execute in %s run tp @p %s", UNDERWORLD, underworldView);
                fly(s);
            });
        }));
        // Uses the fog view chosen by the landscape scene; only the day differs from the fog
        // cycle's starting time.
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("underworld_fog_dense", 100, () -> {
            time(32, 6000);
            Showcase.run("execute in " + UNDERWORLD + " run tp @p " + fogView);
        }));
        // Each frame re-teleports to the fog view and then adds 12000 ticks, so successive frames
        // show different times of day from the same spot.
        Showcase.add(SCENE_GROUP, Showcase.Scene.gif("underworld_fog_cycle", 40, () -> time(16, 6000), 32, 3, () -> {
            hold();
            Showcase.run("execute in " + UNDERWORLD + " run tp @p " + fogView);
            Showcase.run("time add 12000");
        }));
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("underworld_mantle", 300, () -> {
            time(16, 6000);
            nightVision(false);
            server(s -> {
                ServerLevel u = s.getLevel(UnderworldContent.LEVEL);
                // strip all but bedrock and mantle, then the mantle too in one half,
                // so the layers show in section
                cutaway(u, new BlockPos(100, -128, 100), new BlockPos(139, -84, 139),
                        st -> st.is(Blocks.BEDROCK)
                                || st.is(UnderworldContent.MANTLE.get()));
                // This second pass covers x 100 to 119 and keeps only mantle, so bedrock is
                // removed there as well; x 120 to 139 keeps both bedrock and mantle.
                cutaway(u, new BlockPos(100, -128, 100), new BlockPos(119, -84, 139),
                        st -> st.is(UnderworldContent.MANTLE.get()));
                light(u, new BlockPos(100, -128, 100), new BlockPos(139, -84, 139), 3);
                // The camera stands just inside one corner of the cut box and looks toward a point
                // deeper and nearer its centre.
                cmd(s, "execute in %s run tp @p 101 -98 101 facing 125 -118 125", UNDERWORLD);
            });
        }));

        // Scans y -124 to -64 within 80 blocks of the underworld origin.
        oreCloseup("adamantium_ore", "adamantium_ore", UnderworldContent.LEVEL, -124, -64);

        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("underworld_dungeon", 300, () -> {
            nightVision(true);
            server(s -> {
                ServerLevel u = s.getLevel(UnderworldContent.LEVEL);
                BlockPos spawner = null;
                int bestAir = -1;
                // pick the spawner with the most air above it (flood fill capped at 400)
                for (int cx = -6; cx <= 6 && bestAir <= 400; cx++) {
                    for (int cz = -6; cz <= 6 && bestAir <= 400; cz++) {
                        // getChunk loads the chunk, or generates it if needed, before its block
                        // entities are read.
                        for (BlockEntity be : u.getChunk(cx, cz).getBlockEntities().values()) {
                            if (!(be instanceof SpawnerBlockEntity)) {
                                continue;
                            }
                            HashSet<BlockPos> seen = new HashSet<>();
                            ArrayDeque<BlockPos> queue = new ArrayDeque<>();
                            queue.add(be.getBlockPos().above());
                            // Breadth-first fill through air in six directions, starting above the
                            // spawner. The queue can hold duplicates, but seen.add filters them.
                            // Since each step adds at most one block, the count tops out at 401.
                            while (!queue.isEmpty() && seen.size() <= 400) {
                                BlockPos p = queue.poll();
                                if (u.getBlockState(p).isAir() && seen.add(p)) {
                                    for (Direction d : Direction.values()) {
                                        queue.add(p.relative(d));
                                    }
                                }
                            }
                            // Ties keep the first spawner found; any spawner beats the starting
                            // value of -1.
                            if (seen.size() > bestAir) {
                                bestAir = seen.size();
                                spawner = be.getBlockPos();
                            }
                        }
                    }
                }
                // With no spawner in range, the scene keeps the camera wherever it already is.
                if (spawner == null) {
                    return;
                }
                // a long Delay keeps the spawner from spawning during the shot
                cmd(s, "execute in %s run data merge block %d %d %d {Delay:30000s}",
                        UNDERWORLD, spawner.getX(), spawner.getY(), spawner.getZ());
                cmd(s, "kill @e[type=!player]");
                // stand two blocks out from the spawner, on the side opposite the
                // chests, so they show behind it in the frame
                BlockPos cam = null;
                int bestScore = Integer.MIN_VALUE;
                // Only the outer ring of the 5 x 5 square is tried, which is 16 spots one block
                // above the spawner and two out on at least one axis.
                for (int dx = -2; dx <= 2; dx++) {
                    for (int dz = -2; dz <= 2; dz++) {
                        if (Math.abs(dx) < 2 && Math.abs(dz) < 2) {
                            continue; // only the outer ring
                        }
                        BlockPos c = spawner.offset(dx, 1, dz);
                        if (!u.getBlockState(c).isAir() || !u.getBlockState(c.above()).isAir()) {
                            continue;
                        }
                        // Each chest adds the dot product of its offset with the negated camera
                        // offset, so chests behind the spawner, as seen from the camera, count
                        // positive. For example, a camera at dx = 2 and a chest at x - 2 adds (-2)
                        // * (-2) = 4.
                        int score = 0;
                        for (BlockPos p : BlockPos.betweenClosed(
                                spawner.offset(-3, 0, -3), spawner.offset(3, 0, 3))) {
                            if (u.getBlockEntity(p) instanceof ChestBlockEntity) {
                                score += (p.getX() - spawner.getX()) * -dx
                                        + (p.getZ() - spawner.getZ()) * -dz;
                            }
                        }
                        if (score > bestScore) {
                            bestScore = score;
                            cam = c;
                        }
                    }
                }
                // Used when no ring spot has two air blocks.
                if (cam == null) {
                    cam = spawner.above();
                }
                // The camera is centred on its block and aims 0.3 above the spawner block's base.
                cmd(s, "execute in %s run tp @p %.1f %d %.1f facing %.1f %.1f %.1f",
                        UNDERWORLD, cam.getX() + 0.5, cam.getY(), cam.getZ() + 0.5,
                        spawner.getX() + 0.5, spawner.getY() + 0.3, spawner.getZ() + 0.5);
            });
        }));

        // a portal built on a bedrock floor near spawn
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("portal_bedrock", 200, () -> {
            time(16, 6000);
            nightVision(true);
            server(s -> {
                // The build sits 20 blocks north of spawn, and only the chunk containing that
                // point is force-loaded.
                int x = sx, z = sz - 20;
                cmd(s, "execute in minecraft:overworld run forceload add %d %d", x, z);
                cmd(s, "execute in minecraft:overworld run fill %d -61 %d %d -61 %d minecraft:bedrock",
                        x - 5, z - 4, x + 5, z + 8);
                cmd(s, "execute in minecraft:overworld run fill %d -60 %d %d -53 %d minecraft:air",
                        x - 5, z - 4, x + 5, z + 8);
                // This makes a solid obsidian wall 4 wide and 5 tall at y -60 to -56; the next
                // fill swaps its inner 2 x 3 for portal blocks, which leaves the frame.
                cmd(s, "execute in minecraft:overworld run fill %d -60 %d %d -56 %d minecraft:obsidian",
                        x - 2, z, x + 1, z);
                cmd(s, "execute in minecraft:overworld run fill %d -59 %d %d -57 %d minecraft:nether_portal[axis=x]",
                        x - 1, z, x, z);
                // The camera stands 6.5 blocks south of the frame, facing north (yaw 180).
                cmd(s, "execute in minecraft:overworld run tp @p %d.0 -60 %.1f 180 8", x, z + 6.5);
            });
        }));
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("portal_travel", 300, () -> {
            server(s -> {
                ServerPlayer p = player(s);
                // Turning flight off lets the player fall into the portal. The tp below goes
                // through cmd(), though, which calls fly() again afterwards.
                p.getAbilities().flying = false;
                p.onUpdateAbilities();
                // step into the portal and let it carry the player through
                cmd(s, "execute in minecraft:overworld run tp @p %d.0 -59 %.1f 180 0", sx, sz - 19.5);
            });
        }));
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("portal_arrival", 100, () -> {
            server(s -> {
                ServerPlayer p = player(s);
                // Read after the travel, so this is whichever dimension the player arrived in.
                ServerLevel level = p.level();
                fly(s);
                BlockPos portal = null;
                for (BlockPos pos : BlockPos.betweenClosed(
                        p.blockPosition().offset(-6, -4, -6), p.blockPosition().offset(6, 4, 6))) {
                    if (level.getBlockState(pos).is(Blocks.NETHER_PORTAL)) {
                        // betweenClosed reuses one mutable position, so it is copied before being
                        // kept.
                        portal = pos.immutable();
                        break;
                    }
                }
                if (portal == null) {
                    return; // no portal nearby: leave the camera where it landed
                }
                Direction.Axis axis = level.getBlockState(portal).getValue(NetherPortalBlock.AXIS);
                // look at the portal face-on, from the side with more room
                Direction out = axis == Direction.Axis.X ? Direction.SOUTH : Direction.EAST;
                if (ray(level, portal, out, 5) < ray(level, portal, out.getOpposite(), 5)) {
                    out = out.getOpposite();
                }
                // The camera backs off by the free distance on that side, but never less than 2
                // blocks, even when there is less air.
                BlockPos cam = portal.relative(out, Math.max(2, ray(level, portal, out, 5)));
                // The arrival dimension's id is used, so the teleport stays in the dimension the
                // portal led to.
                cmd(s, "execute in %s run tp @p %.1f %d %.1f facing %.1f %.1f %.1f",
                        level.dimension().identifier(), cam.getX() + 0.5, portal.getY(), cam.getZ() + 0.5,
                        portal.getX() + 0.5, portal.getY() + 1.0, portal.getZ() + 0.5);
            });
        }));

        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("nether_core", 300, () -> {
            nightVision(true);
            // Force-loads blocks 0 to 48 on x and z so the cut area below is present.
            Showcase.run("execute in minecraft:the_nether run forceload add 0 0 48 48");
            server(s -> {
                ServerLevel n = s.getLevel(Level.NETHER);
                // clear everything but bedrock
                cutaway(n, new BlockPos(0, 1, 0), new BlockPos(47, 22, 47), st -> st.is(Blocks.BEDROCK));
                // then the near half entirely, bedrock included
                cutaway(n, new BlockPos(0, 1, 0), new BlockPos(47, 22, 23), st -> false);
                // look into the cut from its open side
                cmd(s, "execute in minecraft:the_nether run tp @p 24 16 1 facing 24 0 30");
            });
        }));

        // Overworld ores are searched within 80 blocks of spawn, between y -60 and 20.
        oreCloseup("mithril_ore", "mithril_ore", Level.OVERWORLD, -60, 20);
        oreCloseup("silver_ore", "silver_ore", Level.OVERWORLD, -60, 20);

        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("village", 400, () -> {
            nightVision(false);
            Showcase.run("weather clear");
            time(40, 5000);
            server(s -> {
                VillageLock.unlock(s);
                ServerLevel o = s.overworld();
                HolderSet.Named<Structure> villages = s.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                        .getOrThrow(StructureTags.VILLAGE);
                // Searches outward from (30000, 64, 30000) with radius 100 for any structure in
                // the village tag; skipExisting is false.
                Pair<BlockPos, Holder<Structure>> found = o.getChunkSource().getGenerator().findNearestMapStructure(
                        o, villages, new BlockPos(30000, 64, 30000), 100, false);
                if (found == null) {
                    return;
                }
                BlockPos c = found.getFirst();
                // getChunk(c) loads the chunk, so the structure manager can see its start.
                o.getChunk(c); // load the chunk so its structure start is available
                StructureStart start = o.structureManager().getStructureAt(c, found.getSecond().value());
                // If the start is not valid, the raw position from the search is used instead.
                if (start.isValid()) {
                    c = start.getBoundingBox().getCenter();
                }
                // The centre height is the surface at the chosen column.
                int y = o.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, c.getX(), c.getZ());
                villageCenter = new BlockPos(c.getX(), y, c.getZ());
                // look down at the village centre from 30 blocks out on both axes, 24 up
                cmd(s, "execute in minecraft:overworld run tp @p %d %d %d facing %d %d %d",
                        c.getX() - 30, y + 24, c.getZ() - 30, c.getX(), y, c.getZ());
            });
        }));
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("village_dead_crops", 100, () -> {
            server(s -> {
                if (villageCenter == null) {
                    return; // village scene found nothing
                }
                // aim down at the first dead crop near the village
                ServerLevel o = s.overworld();
                // The camera aims at the first dead crop in iteration order within 48 blocks
                // horizontally and 12 vertically of the centre. It stands 4 blocks back on both x
                // and z and 2 up, and looks at a point one block past the crop diagonally.
                for (BlockPos pos : BlockPos.betweenClosed(
                        villageCenter.offset(-48, -12, -48), villageCenter.offset(48, 12, 48))) {
                    if (o.getBlockState(pos).getBlock() instanceof FarmingContent.DeadCropBlock) {
                        cmd(s, "execute in minecraft:overworld run tp @p %d %d %d facing %d %d %d",
                                pos.getX() - 4, pos.getY() + 2, pos.getZ() - 4,
                                pos.getX() + 1, pos.getY(), pos.getZ() + 1);
                        return;
                    }
                }
            });
        }));

        // an obsidian frame with mithril runestones at its corners, placed beside spawn
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot("runegate", 200, () -> {
            nightVision(false);
            time(16, 6000);
            server(s -> {
                ServerLevel o = s.overworld();
                // The build sits 16 blocks south of spawn; shifting right by 4 turns block
                // coordinates into chunk coordinates for the load.
                int x = sx, z = sz + 16;
                o.getChunk(x >> 4, z >> 4);
                int y = o.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                // clear a strip and lay an even floor of the local ground block
                cmd(s, "fill %d %d %d %d %d %d minecraft:air", x - 5, y, z - 3, x + 5, y + 8, z + 9);
                // Reading the block at y - 1 is unaffected by the clear, which starts at y. That
                // block's id then paves the whole floor.
                String ground = BuiltInRegistries.BLOCK
                        .getKey(o.getBlockState(new BlockPos(x, y - 1, z)).getBlock()).toString();
                cmd(s, "fill %d %d %d %d %d %d %s", x - 5, y - 1, z - 3, x + 5, y - 1, z + 9, ground);
                cmd(s, "fill %d %d %d %d %d %d minecraft:obsidian", x - 2, y, z, x + 1, y + 4, z);
                // The four corners of the 4 x 5 obsidian wall become runestones; the portal fill
                // then replaces its inner 2 x 3.
                for (int[] c : new int[][] {{x - 2, y}, {x + 1, y}, {x - 2, y + 4}, {x + 1, y + 4}}) {
                    cmd(s, "setblock %d %d %d hardscrabble:mithril_runestone", c[0], c[1], z);
                }
                cmd(s, "fill %d %d %d %d %d %d minecraft:nether_portal[axis=x]", x - 1, y + 1, z, x, y + 3, z);
                // The camera stands seven blocks south of the frame, facing north and tilted down
                // by 5 degrees.
                cmd(s, "tp @p %d.0 %d %d.5 180 5", x, y + 1, z + 7);
            });
        }));
    }

    // ---- shared setpiece helpers --------------------------------------

    /** Runs {@code fn} on the integrated server thread if a singleplayer server is running. */
    private static void server(Consumer<MinecraftServer> fn) {
        // Without an integrated server, for example when connected to a remote one, fn is dropped
        // silently. Otherwise it runs later on the server thread, not during this call.
        MinecraftServer s = Minecraft.getInstance().getSingleplayerServer();
        if (s != null) {
            s.execute(() -> fn.accept(s));
        }
    }

    /** Runs a formatted command as the server. */
    private static void cmd(MinecraftServer s, String fmt, Object... args) {
        // Arguments are formatted with Locale.ROOT, so decimals use a dot whatever the system
        // locale is.
        s.getCommands().performPrefixedCommand(s.createCommandSourceStack(),
                String.format(Locale.ROOT, fmt, args));
        // keep the camera airborne after every teleport
        if (fmt.contains("tp @p")) {
            fly(s);
        }
    }

    private static ServerPlayer player(MinecraftServer s) {
        // List.getFirst throws on an empty list, so this needs a player to be connected.
        return s.getPlayerList().getPlayers().getFirst();
    }

    /** Lets the player fly and puts them in flight so the camera hangs still. */
    private static void fly(MinecraftServer s) {
        ServerPlayer p = player(s);
        p.getAbilities().mayfly = true;
        p.getAbilities().flying = true;
        // Sends the changed abilities to the client.
        p.onUpdateAbilities();
    }

    /** Closes any open screen and keeps the player flying between gif frames. */
    private static void hold() {
        Minecraft mc = Minecraft.getInstance();
        // A screen that opened between frames, such as a menu, would otherwise cover the capture.
        if (mc.gui.screen() != null) {
            mc.gui.setScreen(null);
        }
        server(ShowcaseWorld::fly);
    }

    private static void nightVision(boolean on) {
        // With infinite duration, amplifier 0 and hidden particles, the effect lasts until a later
        // call clears it.
        Showcase.run(on ? "effect give @p minecraft:night_vision infinite 0 true"
                : "effect clear @p minecraft:night_vision");
    }

    /** Sets the clock to {@code tick} ticks into game day {@code day} (counted from 1). */
    private static void time(long day, int tick) {
        // The day is counted from 1, so day 1 starts at tick 0. For example, time(8, 13200) sets 7
        // * TICKS_PER_DAY + 13200.
        Showcase.run("time set " + ((day - 1) * MoonCalendar.TICKS_PER_DAY + tick));
    }

    private static String id(BlockState state) {
        // Only the path is returned and the namespace is dropped, so the ore matching works for
        // blocks from any namespace.
        return BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
    }

    private static boolean ore(BlockState state) {
        return id(state).endsWith("_ore");
    }

    /** Replaces every non-air block the predicate does not keep with air. */
    private static void cutaway(ServerLevel level, BlockPos from, BlockPos to,
            Predicate<BlockState> keep) {
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) {
            BlockState state = level.getBlockState(pos);
            if (!state.isAir() && !keep.test(state)) {
                // Flag 18 is 2 | 16: the change goes to clients, but neighbours get no update or
                // shape update.
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), 18);
            }
        }
    }

    /** Places light blocks in the air of a region on a grid of {@code step}. */
    private static void light(ServerLevel level, BlockPos from, BlockPos to, int step) {
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) {
            // Java's % gives 0 for negative multiples too, as in -4 % 4, so the grid lines up with
            // absolute coordinates, not with the region's corner.
            if (pos.getX() % step == 0 && pos.getY() % step == 0 && pos.getZ() % step == 0
                    && level.getBlockState(pos).isAir()) {
                // Flag 2 only sends the change to clients, without neighbour updates.
                level.setBlock(pos, Blocks.LIGHT.defaultBlockState(), 2);
            }
        }
    }

    /** Counts the air blocks from {@code pos} in {@code dir}, up to {@code max}. */
    private static int ray(ServerLevel level, BlockPos pos, Direction dir, int max) {
        int d = 0;
        // The start block itself is not checked. Counting stops at the first non-air block, so air
        // at distances 1 and 2 and stone at 3 returns 2.
        while (d < max && level.getBlockState(pos.relative(dir, d + 1)).isAir()) {
            d++;
        }
        return d;
    }

    private static void skyCamera(boolean on) {
        Options options = Minecraft.getInstance().options;
        // The sky look uses a 50 field of view with no clouds; everything else uses 70 with fancy
        // clouds.
        options.fov().set(on ? 50 : 70);
        options.cloudStatus().set(on ? CloudStatus.OFF : CloudStatus.FANCY);
    }

    private static void moon(String phase, long day) {
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot(phase, 60, () -> {
            // moon_dog gets the wider 70 field of view; the other phases use 50.
            Minecraft.getInstance().options.fov().set(phase.equals("moon_dog") ? 70 : 50);
            Showcase.run("weather clear");
            time(day, 13200);
            // Same spawn camera as moon_normal.
            Showcase.run(String.format(Locale.ROOT, "execute in minecraft:overworld run tp @p %d %d %d -90 -8", sx, sy, sz));
        }));
    }

    /** Finds the densest ore cluster in range, clears the rock around it and aims the camera at it. */
    private static void oreCloseup(String name, String ore, ResourceKey<Level> dimension,
            int minY, int maxY) {
        Showcase.add(SCENE_GROUP, Showcase.Scene.shot(name, 200, () -> {
            nightVision(false);
            server(s -> {
                ServerLevel o = s.getLevel(dimension);
                boolean overworld = dimension == Level.OVERWORLD;
                // In the overworld the search centres on spawn; in other dimensions it centres on
                // the origin.
                int cx = overworld ? sx : 0;
                int cz = overworld ? sz : 0;
                // Substring match, so any block whose path contains the ore name, such as a
                // prefixed variant, counts as ore.
                Predicate<BlockPos> isOre = p -> id(o.getBlockState(p)).contains(ore);
                BlockPos best = null;
                int bestCount = 0;
                // Every ore block in the box is scored by the ore blocks in the 5 x 5 x 5 cube
                // around it, itself included. bestCount starts at 0, so the first ore found always
                // qualifies, and ties keep the earlier one.
                for (BlockPos pos : BlockPos.betweenClosed(
                        new BlockPos(cx - 80, minY, cz - 80), new BlockPos(cx + 80, maxY, cz + 80))) {
                    if (!isOre.test(pos)) {
                        continue;
                    }
                    int count = 0;
                    for (BlockPos q : BlockPos.betweenClosed(pos.offset(-2, -2, -2), pos.offset(2, 2, 2))) {
                        if (isOre.test(q)) {
                            count++;
                        }
                    }
                    if (count > bestCount) {
                        bestCount = count;
                        best = pos.immutable();
                    }
                }
                if (best == null) {
                    return;
                }
                // The cleared and lit box is 13 x 9 x 13 around the densest ore.
                BlockPos a = best.offset(-6, -4, -6);
                BlockPos b = best.offset(6, 4, 6);
                // clear the rock around the vein, keeping the ore, bedrock and mantle
                cutaway(o, a, b, st -> id(st).contains(ore)
                        || st.is(Blocks.BEDROCK)
                        || st.is(UnderworldContent.MANTLE.get()));
                light(o, a, b, 3);
                // The camera stands 4 blocks out on x and z and one block up, aimed at the ore
                // block's centre.
                cmd(s, "execute in %s run tp @p %d %d %d facing %.1f %.1f %.1f",
                        dimension.identifier(), best.getX() + 4, best.getY() + 1, best.getZ() + 4,
                        best.getX() + 0.5, best.getY() + 0.5, best.getZ() + 0.5);
            });
        }));
    }
}
