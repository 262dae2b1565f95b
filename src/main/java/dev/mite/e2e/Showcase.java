package dev.mite.e2e;

import dev.mite.MiteMod;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.server.IntegratedServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Client-side screenshot tour. It is only active when the hardscrabble.showcase property is set,
 * and it stops the game when done.
 */
@EventBusSubscriber(modid = "hardscrabble", value = Dist.CLIENT)
public final class Showcase {

    private Showcase() {
    }

    /**
     * One shot or clip. After {@code setup} runs the scene waits
     * {@code waitTicks}; a shot then grabs one image, a clip runs {@code tick}
     * before each of its frames and grabs one every {@code every} ticks.
     */
    public record Scene(String name, int waitTicks, Runnable setup,
            int frames, int every, Runnable tick) {

        /**
         * Zero frames marks a single shot. The every value and the no-op tick are not used for
         * shots.
         */
        public static Scene shot(String name, int waitTicks, Runnable setup) {
            return new Scene(name, waitTicks, setup, 0, 1, () -> {
            });
        }

        public static Scene gif(String name, int waitTicks, Runnable setup,
                int frames, int every, Runnable tick) {
            return new Scene(name, waitTicks, setup, frames, every, tick);
        }
    }

    // Insertion-ordered so groups play in the order they were registered.
    public static final Map<String, List<Scene>> GROUPS = new LinkedHashMap<>();

    /**
     * Scenes keep their call order within a group. The list index is what the queue stores to find
     * a scene again.
     */
    public static void add(String group, Scene scene) {
        GROUPS.computeIfAbsent(group, g -> new ArrayList<>()).add(scene);
    }

    // {group, index} per planned scene.
    private static List<String[]> queue;

    // Defaults give the world time to come up before the first setup runs.
    private static int sceneIndex = -1;
    private static int wait = 200;
    private static int frame;
    private static int untilFrame;

    private static void load() {
        // Force class init in one place so registrations happen in a fixed order.
        for (String cls : new String[] {"ShowcaseMobs", "ShowcaseItems", "ShowcaseUi",
                "ShowcaseWorld", "ShowcaseMechanics"}) {
            try {
                Class.forName("dev.mite.e2e." + cls);
            } catch (ClassNotFoundException e) {
                // missing scene classes are skipped
            }
        }
        // The value is "all" or comma-separated group names. Names are matched exactly, with no
        // trimming, so "a, b" does not select group "b".
        String wanted = System.getProperty("hardscrabble.showcase", "all");
        queue = new ArrayList<>();
        GROUPS.forEach((g, sc) -> {
            if (wanted.equals("all") || List.of(wanted.split(",")).contains(g)) {
                for (int i = 0; i < sc.size(); i++) {
                    queue.add(new String[] {g, String.valueOf(i)});
                }
            }
        });
    }

    /** Runs a command with the server's own command source on the singleplayer server. */
    public static void run(String command) {
        IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
        if (server != null) {
            // The command is handed to the server thread, because this is called from the client
            // thread.
            server.execute(() -> server.getCommands().performPrefixedCommand(
                    server.createCommandSourceStack(), command));
        }
    }

    /** As {@link #run(String)}, but as and at the nearest player. */
    public static void runAsPlayer(String command) {
        run("execute as @p at @s run " + command);
    }

    /** Shows or hides the HUD. */
    public static void hud(boolean shown) {
        Hud h = Minecraft.getInstance().gui.hud;
        // Toggle only when the current state differs from the one asked for; hidden equal to shown
        // means it differs.
        if (h.isHidden() == shown) {
            h.toggle();
        }
    }

    private static Scene current() {
        String[] q = queue.get(sceneIndex);
        return GROUPS.get(q[0]).get(Integer.parseInt(q[1]));
    }

    private static void grab(String file) {
        Minecraft mc = Minecraft.getInstance();
        // File names carry group and scene subfolders, so parent folders must exist before the
        // grab writes there.
        new File(mc.gameDirectory, "screenshots/" + file).getParentFile().mkdirs();
        Screenshot.grab(mc.gameDirectory, file, mc.gameRenderer.mainRenderTarget(), 1, msg -> {
        });
    }

    @SubscribeEvent
    static void onTick(ClientTickEvent.Post event) {
        if (System.getProperty("hardscrabble.showcase") == null) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Keep the game running while the window is not focused.
        mc.options.pauseOnLostFocus = false;
        // Nothing happens until a world is joined.
        if (mc.player == null || mc.level == null) {
            return;
        }
        if (queue == null) {
            load();
        }
        if (--wait > 0) {
            return;
        }
        // A scene index of 0 or more means the current scene's wait has elapsed and it is due for capture.
        if (sceneIndex >= 0) {
            Scene s = current();
            String id = queue.get(sceneIndex)[0] + "/" + s.name();
            if (s.frames() > 0 && frame < s.frames()) {
                // Between clip frames, untilFrame counts down every-1 ticks. With every = 3,
                // frames are grabbed on ticks 0, 3, 6, …
                if (untilFrame-- > 0) {
                    return;
                }
                s.tick().run();
                grab("showcase/" + id + String.format(Locale.ROOT, "/f%03d.png", frame++));
                untilFrame = s.every() - 1;
                // The tour stays on this clip until the last frame. After that it falls through to
                // log the scene and advance.
                if (frame < s.frames()) {
                    return;
                }
            } else if (s.frames() == 0) {
                grab("showcase/" + id + ".png");
            }
            MiteMod.LOGGER.info("SHOWCASE {} OK every={}", id, s.every());
        }

        // Running past the last scene stops the client, which ends the run.
        if (++sceneIndex >= queue.size()) {
            MiteMod.LOGGER.info("SHOWCASE DONE");
            mc.stop();
            return;
        }
        Scene s = current();
        // Counters are reset before setup, so a new clip starts at f000 with no gap.
        frame = 0;
        untilFrame = 0;
        s.setup().run();
        // The wait is at least 1, so even a zero wait gives the setup commands one tick before
        // capture.
        wait = Math.max(1, s.waitTicks());
    }
}
