/*
 * Runs a fixed, ordered list of scenes on every client tick, only when the
 * `hardscrabble.clientE2e` property is true. onTick waits until a player and level exist, counts
 * `wait` down, screenshots and logs the scene of the current `step`, then advances `step`, runs
 * the next step's action and reloads `wait` from it. The static fields `step`, `wait` and
 * `waitingTicks` carry this progress between ticks. Step order matters: "items" closes the screen
 * "inventory" opened, "models" and "blocks" clear earlier mobs, and "moondog" relies on the
 * first-person camera that "bloodmoon" restored.
 */
package dev.mite.e2e;

import dev.mite.MiteMod;
import dev.mite.entity.mob.MobContent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/// Self-driving in-game visual sweep. Enabled by the `hardscrabble.clientE2e`
/// system property. Each step sets up a scene via commands queued on the
/// singleplayer server, waits, screenshots to `e2e_<step>.png`, and the client
/// quits after the last step.
@EventBusSubscriber(modid = "hardscrabble", value = Dist.CLIENT)
public final class ClientE2e {

    private ClientE2e() {}

    /**
     * `name` becomes the screenshot file and log tag, `waitTicks` is how long the scene settles
     * before its screenshot, and `action` runs once when the step starts.
     */
    private record Step(String name, int waitTicks, Runnable action) {}

    private static final List<Step> STEPS = new ArrayList<>();
    /**
     * Screenshots are taken only while this is 0 or more, so the initial wait produces no image.
     */
    private static int step = -1;   // -1 = initial wait, then per scripted step
    private static int wait = 200;  // world/menu load grace before the first step
    /**
     * Counts ticks spent without a player; it is used only to log a waiting line every 200 such
     * ticks.
     */
    private static int waitingTicks;

    static {
        // HUD look with resistance and night vision, in the morning.
        STEPS.add(new Step("hud", 40, () -> {
            // Infinite duration keeps the effect for the rest of the sweep; the trailing true
            // hides its particles.
            run("effect give @p minecraft:resistance infinite 255 true");
            run("effect give @p minecraft:night_vision infinite 0 true");
            run("time set 1000");
        }));
        // Inventory screen.
        STEPS.add(new Step("inventory", 20, () -> {
            // Opened directly on the client, since a screen cannot be opened by a server command.
            Minecraft mc = Minecraft.getInstance();
            mc.gui.setScreen(new InventoryScreen(mc.player));
        }));
        STEPS.add(new Step("items", 40, () -> {
            Minecraft.getInstance().gui.setScreen(null);
            run("give @p hardscrabble:flint_hatchet");
            run("give @p hardscrabble:copper_workbench");
            run("give @p hardscrabble:mithril_pickaxe");
            run("give @p hardscrabble:silver_coin 8");
            run("give @p hardscrabble:raw_mithril 16");
            run("give @p hardscrabble:silver_ingot 32");
        }));
        // Every registered mob in an arc on a cleared floor, at night.
        STEPS.add(new Step("mobs", 80, () -> {
            // A 19 by 19 floor one block under the feet level of 200, with eleven layers of air
            // cleared above it.
            run("execute at @p run fill ~-9 199 ~-9 ~9 199 ~9 minecraft:smooth_stone");
            run("execute at @p run fill ~-9 200 ~-9 ~9 210 ~9 minecraft:air");
            // Puts the player on that floor with yaw 0 and pitch 10.
            run("execute at @p run tp @p ~ 200 ~ 0 10");
            run("time set 18000");
            int i = 0;
            for (var type : MobContent.MOBS) {
                // Spreads the mobs evenly over an arc from 0.15π to 0.85π: with 5 mobs, i = 0
                // gives 0.15π and i = 4 gives 0.85π. x = -cos and z = sin at radius 7 put them all
                // on the positive z side, in front of a yaw-0 player, and rotation 180 turns them
                // back toward the player.
                double angle = Math.PI * (0.15 + 0.7 * i++ / (MobContent.MOBS.size() - 1));
                // Locale.ROOT keeps a decimal point in %.1f so the command parses in every locale.
                run(String.format(java.util.Locale.ROOT,
                        "execute at @p run summon %s ~%.1f 200 ~%.1f "
                                + "{NoAI:1b,PersistenceRequired:1b,Rotation:[180f,0f]}",
                        net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(type.get()),
                        -Math.cos(angle) * 7.0, Math.sin(angle) * 7.0));
            }
        }));
        // Modelled mobs in two close rows, plus two dire wolves owned by the
        // player (owner set via the Owner int-array NBT).
        STEPS.add(new Step("models", 60, () -> {
            run("kill @e[type=!player]");
            run("time set 6000");
            run("execute at @p run tp @p ~ 200 ~ 0 15");
            // A smooth stone layer at y 204, above the area from z+1 to z+11 where the wolves and
            // rows stand.
            run("execute at @p run fill ~-12 204 ~1 ~12 204 ~11 minecraft:smooth_stone");
            String[] modelled = {
                "minecraft:zombie",
                "hardscrabble:ghoul", "hardscrabble:earth_elemental", "hardscrabble:clay_golem",
                "hardscrabble:revenant", "hardscrabble:wight", "hardscrabble:shadow",
                "hardscrabble:invisible_stalker",
                "hardscrabble:longdead", "hardscrabble:longdead_guardian", "hardscrabble:bone_lord",
                "hardscrabble:ancient_bone_lord", "hardscrabble:dire_wolf", "hardscrabble:hellhound",
                "hardscrabble:phase_spider", "hardscrabble:black_widow", "hardscrabble:demon_spider",
                "hardscrabble:wood_spider", "hardscrabble:infernal_creeper", "hardscrabble:fire_elemental",
                "hardscrabble:jelly", "hardscrabble:ooze", "hardscrabble:vampire_bat",
                "hardscrabble:copperspine"};
            // The Owner NBT takes the UUID as four ints, which are formatted into both wolf
            // summons below.
            int[] owner = net.minecraft.core.UUIDUtil.uuidToIntArray(
                    Minecraft.getInstance().player.getUUID());
            // Two tamed wolves in wolf armor near the front: one with a collar and
            // dyed, damaged armor, one sitting in plain armor.
            run(String.format(java.util.Locale.ROOT,
                    "execute at @p run summon hardscrabble:dire_wolf ~-2 200 ~3 "
                            + "{NoAI:1b,PersistenceRequired:1b,Rotation:[120f,0f],"
                            + "Owner:[I;%d,%d,%d,%d],CollarColor:14b,"
                            + "equipment:{body:{id:\"minecraft:wolf_armor\","
                            + "components:{\"minecraft:dyed_color\":3949738,"
                            + "\"minecraft:damage\":52}}}}",
                    owner[0], owner[1], owner[2], owner[3]));
            run(String.format(java.util.Locale.ROOT,
                    "execute at @p run summon hardscrabble:dire_wolf ~2 200 ~3 "
                            + "{NoAI:1b,PersistenceRequired:1b,Rotation:[240f,0f],"
                            + "Owner:[I;%d,%d,%d,%d],Sitting:1b,"
                            + "equipment:{body:{id:\"minecraft:wolf_armor\"}}}",
                    owner[0], owner[1], owner[2], owner[3]));
            // Two rows facing the player.
            int perRow = (modelled.length + 1) / 2;
            // perRow is the rounded-up half, 12 for these 24 names. The first 12 stand at z+9 and
            // the rest at z+5; x runs from (perRow-1)/2·1.3 ≈ 7.15 down to about -7.15 in 1.3
            // steps, centring each row on the player.
            for (int i = 0; i < modelled.length; i++) {
                run(String.format(java.util.Locale.ROOT,
                        "execute at @p run summon %s ~%.1f 200 ~%d "
                                + "{NoAI:1b,PersistenceRequired:1b,Rotation:[165f,0f]}",
                        modelled[i], ((perRow - 1) / 2.0 - i % perRow) * 1.3, i < perRow ? 9 : 5));
            }
        }));
        // Blocks in rows of seven in front of the player, looked down at.
        STEPS.add(new Step("blocks", 60, () -> {
            run("kill @e[type=!player]");
            run("time set 6000");
            String[] blocks = {
                    "hardscrabble:copper_workbench", "hardscrabble:iron_workbench",
                    "hardscrabble:mithril_workbench", "hardscrabble:adamantium_workbench",
                    "hardscrabble:clay_furnace", "hardscrabble:obsidian_furnace",
                    "hardscrabble:netherrack_furnace", "hardscrabble:silver_ore",
                    "hardscrabble:mithril_ore", "hardscrabble:adamantium_ore",
                    "hardscrabble:deepslate_mithril_ore", "hardscrabble:silver_block",
                    "hardscrabble:mithril_block", "hardscrabble:adamantium_block",
                    "hardscrabble:ancient_metal_block", "hardscrabble:copper_anvil",
                    "hardscrabble:mithril_anvil", "hardscrabble:silver_strongbox",
                    "hardscrabble:mithril_runestone"};
            // x = i % 7 - 3 gives -3 to 3 and z = 4 + (i / 7)·2 gives 4, 6, 8, so the 19 blocks
            // fill two rows of seven and a third of five.
            for (int i = 0; i < blocks.length; i++) {
                run(String.format(java.util.Locale.ROOT,
                        "execute at @p run setblock ~%d 200 ~%d %s", i % 7 - 3, 4 + i / 7 * 2, blocks[i]));
            }
            // A pitch of 35 tilts the view down onto the rows.
            Minecraft.getInstance().player.setXRot(35);
        }));
        // Body armor and a weapon on the player, third-person front view.
        STEPS.add(new Step("armor", 60, () -> {
            run("item replace entity @p armor.head with hardscrabble:mithril_helmet");
            run("item replace entity @p armor.chest with hardscrabble:adamantium_chestplate");
            run("item replace entity @p armor.legs with hardscrabble:silver_chainmail_leggings");
            run("item replace entity @p armor.feet with hardscrabble:ancient_metal_boots");
            run("item replace entity @p weapon.mainhand with hardscrabble:mithril_battle_axe");
            Minecraft mc = Minecraft.getInstance();
            // Front third-person view shows the equipped armor and main-hand weapon facing the
            // camera.
            mc.options.setCameraType(net.minecraft.client.CameraType.THIRD_PERSON_FRONT);
            mc.player.setXRot(10);
        }));
        // Bloodmoon sky, first-person, looking up.
        STEPS.add(new Step("bloodmoon", 60, () -> {
            // Restores first person from the armor step; the following sky steps keep it.
            Minecraft.getInstance().options.setCameraType(net.minecraft.client.CameraType.FIRST_PERSON);
            run("kill @e[type=!player]");
            run("time set 762000");
            // A pitch of -85 looks almost straight up at the sky.
            Minecraft.getInstance().player.setXRot(-85);
        }));
        // Moondog night sky, looking up.
        STEPS.add(new Step("moondog", 60, () -> {
            run("time set 2874000");
            Minecraft.getInstance().player.setXRot(-85);
        }));
        // Glass platform in the underworld at the origin.
        STEPS.add(new Step("underworld", 200, () -> {
            // Force-loading the chunks around the origin lets the platform be built before the
            // player arrives; the 200-tick wait covers the dimension change.
            run("execute in hardscrabble:underworld run forceload add -16 -16 16 16");
            // A 7 by 7 glass floor at y -61 with air from -60 to -56 above it, matching the
            // teleport to y -60.
            run("execute in hardscrabble:underworld run fill -3 -61 -3 3 -61 3 minecraft:glass");
            run("execute in hardscrabble:underworld run fill -3 -60 -3 3 -56 3 minecraft:air");
            run("execute in hardscrabble:underworld run tp @p 0 -60 0 0 10");
        }));
        // Nether: glass platform with a glowstone wall ahead, at y=70.
        STEPS.add(new Step("nether", 200, () -> {
            run("execute in minecraft:the_nether run forceload add -16 -16 16 16");
            run("execute in minecraft:the_nether run fill -3 69 -3 3 69 3 minecraft:glass");
            run("execute in minecraft:the_nether run fill -3 70 -3 3 74 3 minecraft:air");
            // The glowstone wall is at z+3, in front of the player, who is teleported facing yaw
            // 0.
            run("execute in minecraft:the_nether run fill -3 70 3 3 72 3 minecraft:glowstone");
            run("execute in minecraft:the_nether run tp @p 0 70 0 0 10");
        }));
    }

    /**
     * Commands are queued onto the server thread and run later, so an action returns before its
     * effects apply; the step's wait absorbs that. Without an integrated server the command is
     * silently dropped.
     */
    private static void run(String command) {
        IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
        if (server != null) {
            server.execute(() -> server.getCommands().performPrefixedCommand(
                    server.createCommandSourceStack(), command));
        }
    }

    @SubscribeEvent
    static void onTick(ClientTickEvent.Post event) {
        // Boolean.getBoolean is true only when the property's value is "true", ignoring case.
        if (!Boolean.getBoolean("hardscrabble.clientE2e")) return;
        Minecraft mc = Minecraft.getInstance();
        // The sweep runs unattended, often unfocused; an auto-pause menu would
        // stall the whole run.
        mc.options.pauseOnLostFocus = false;
        // Logs the current screen class and title every 200 ticks while no player exists yet.
        if (mc.player == null && ++waitingTicks % 200 == 0) {
            MiteMod.LOGGER.info("CLIENT_E2E waiting screen={} title={}",
                    mc.gui.screen() == null ? "none" : mc.gui.screen().getClass().getName(),
                    mc.gui.screen() == null ? "" : mc.gui.screen().getTitle().getString());
        }
        if (mc.player == null || mc.level == null) return;
        // A scene's screenshot comes on the waitTicks-th tick after its action: waitTicks 40
        // returns on 39 ticks and proceeds when `wait` reaches 0.
        if (--wait > 0) return;

        // Shoot the scene that just settled before moving on.
        if (step >= 0) {
            String name = STEPS.get(step).name();
            // Grabs the main render target at scale 1; the result message is ignored.
            Screenshot.grab(mc.gameDirectory, "e2e_" + name + ".png", mc.gameRenderer.mainRenderTarget(), 1,
                    msg -> {
                    });
            // Logs the moon value, fog end distance, dimension, player block, the block three
            // south of the player, whether the player's chunk is loaded, and the open screen.
            MiteMod.LOGGER.info("CLIENT_E2E {} OK moon={} fog={} dim={} pos={} ahead={} chunk={} screen={}",
                    name, dev.mite.lunar.Lunar.moon(mc.level),
                    mc.level.environmentAttributes()
                            .getValue(EnvironmentAttributes.FOG_END_DISTANCE, mc.player.position()),
                    mc.level.dimension().identifier(), mc.player.blockPosition().toShortString(),
                    net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(
                            mc.level.getBlockState(mc.player.blockPosition().south(3)).getBlock()),
                    mc.level.getChunkSource().hasChunk(
                            mc.player.blockPosition().getX() >> 4, mc.player.blockPosition().getZ() >> 4),
                    mc.gui.screen() == null ? "none" : mc.gui.screen().getClass().getSimpleName());
        }

        // After the last screenshot the client is stopped instead of starting another step.
        if (++step >= STEPS.size()) {
            MiteMod.LOGGER.info("CLIENT_E2E DONE");
            mc.stop();
            return;
        }
        Step s = STEPS.get(step);
        s.action().run();
        // The new step's settle time replaces the countdown that just reached zero.
        wait = s.waitTicks();
    }
}
