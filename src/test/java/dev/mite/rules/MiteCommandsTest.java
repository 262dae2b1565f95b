/*
 * Sends real command lines through the server's dispatcher and checks two things: the text each
 * sender gets back, and the changes left in the world. Player commands are run as the host player
 * via Host.run. /mitedev is run inside MiteGameTests.withConfig with DEV_PROFILE on, since outside
 * such a block the dispatcher treats it as unknown. Tests that change the host player's XP,
 * health, nutrients or position set them back afterwards, so later tests find the player as it
 * was.
 */
package dev.mite.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mite.Host;
import dev.mite.config.MiteConfig;
import dev.mite.core.Formulas;
import dev.mite.core.Metabolism;
import dev.mite.gametest.MiteGameTests;
import dev.mite.metabolism.MetabolismService;
import dev.mite.player.ProgressionService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** J4: the player commands and /mitedev, run through the dispatcher. */
class MiteCommandsTest {

    @Test
    void playerCommandsAnswerAndStatsIsWrittenToTheWorld() throws Exception {
        ServerPlayer p = Host.player();
        // The player's XP is saved here and written back in the finally block, because the setXp
        // below would otherwise leak into other tests.
        int xp = ProgressionService.xp(p);
        try {
            ProgressionService.setXp(p, 750);
            String out = Host.run("stats", "state", "villages", "commands");
            // The XP still needed is computed from Formulas.xpForLevel(11) rather than written as
            // a number. With 750 XP at level 10, the expected text therefore follows any change to
            // the level curve.
            String level = "Level 10 (750 XP, " + (Formulas.xpForLevel(11) - 750) + " to the next level)";
            // Host.run joins the output of all four commands in order. So the /stats block must
            // open the text and the /commands list must close it, as the endsWith check below
            // requires.
            assertTrue(out.startsWith(level + "\nMax health 10, food cap "), out);
            assertTrue(out.contains("Statistics written to players/stats/Player.txt\n"), out);
            assertTrue(out.contains("Satiety ") && out.contains("Strict mode ") && out.contains("Day "), out);
            assertTrue(out.contains("Villages are locked") || out.contains("Villages are unlocked"), out);
            assertTrue(out.endsWith("/stats: progression statistics\n/state: nutrition and nutrients\n"
                    + "/villages: village unlock conditions\n/commands: this list\n"), out);
            Path file = Host.WORLD.resolve("players/stats/Player.txt");
            // The file writes "Level:" with a colon where chat shows "Level". The replace turns
            // the expected chat line into the file's form, e.g. "Level: 10 (750 XP, ...".
            assertTrue(Files.readString(file).contains(level.replace("Level", "Level:")));
            Host.gameTest("stats_written_to_file");
            Host.gameTest("state_rules_and_moon");
        } finally {
            ProgressionService.setXp(p, xp);
        }
    }

    @Test
    void commandsNeedingAPlayerFailFromTheConsole() {
        MinecraftServer server = Host.server();
        float health = Host.player().getHealth();
        MiteGameTests.withConfig(MiteConfig.DEV_PROFILE, true, () -> {
            for (String line : List.of("stats", "state", "mitedev heal", "mitedev dungeon")) {
                // The console message count is taken before each command, so the one new message
                // that follows can be picked out and checked.
                int seen = server.consoleMessages().size();
                // The server's own command source stack is the console, which has no player entity
                // behind it.
                server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
                assertEquals(seen + 1, server.consoleMessages().size(), line);
                // The refusal is recognised by its translation key appearing in the rendered
                // message text.
                assertTrue(Host.LOADER.text(server.consoleMessages().get(seen)).contains("permissions.requires.player"), line);
            }
            return null;
        });
        // Unchanged health shows that "mitedev heal" from the console did nothing to the player.
        assertEquals(health, Host.player().getHealth());
    }

    @Test
    void mitedevOnlyWithTheDevProfileAndOperatorRights() {
        ServerPlayer p = Host.player();
        // Outside withConfig the command gets the dispatcher's unknown-command reply, so it is
        // hidden rather than refused.
        assertTrue(Host.run("mitedev heal").startsWith("Unknown or incomplete command"), "hidden without dev profile");
        MiteGameTests.withConfig(MiteConfig.DEV_PROFILE, true, () -> {
            int seen = p.receivedMessages().size();
            // With NO_PERMISSIONS the player's source loses its operator level. Even with the dev
            // profile on, the command must then stay hidden.
            Host.server().getCommands().performPrefixedCommand(
                    p.createCommandSourceStack().withPermission(PermissionSet.NO_PERMISSIONS), "mitedev heal");
            assertTrue(Host.LOADER.text(p.receivedMessages().get(seen)).startsWith("Unknown or incomplete command"),
                    "hidden without operator rights");
            return null;
        });
        Host.gameTest("mitedev_nourish");
        Host.gameTest("mitedev_dungeon");
    }

    @Test
    void mitedevSubcommandsChangeTheWorld() {
        ServerPlayer p = Host.player();
        Vec3 home = p.position();
        GameTestHelper h = Host.area();
        BlockPos at = h.absolutePos(new BlockPos(8, 1, 8));
        try {
            // The player is centred on area block (8,1,8). The zombie stands two blocks east, the
            // cow two west, the wheat diagonally adjacent and the spawner three blocks along z.
            p.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
            // Health starts at 1, so the heal command has a visible effect to check.
            p.setHealth(1.0F);
            Zombie zombie = h.spawn(EntityTypes.ZOMBIE, 10, 1, 8);
            Cow cow = h.spawn(EntityTypes.COW, 6, 1, 8);
            // The wheat is set on farmland so the crop has valid ground under it.
            h.setBlock(new BlockPos(9, 0, 9), Blocks.FARMLAND);
            h.setBlock(new BlockPos(9, 1, 9), Blocks.WHEAT);
            h.setBlock(new BlockPos(8, 1, 11), Blocks.SPAWNER);
            String out = MiteGameTests.withConfig(MiteConfig.DEV_PROFILE, true, () -> Host.run(
                    "mitedev heal", "mitedev malnourish", "mitedev killmobs", "mitedev grow", "mitedev dungeon"));
            // Each of the five commands gives one line, in the order they were run.
            List<String> lines = out.lines().toList();
            assertEquals(5, lines.size(), out);
            assertEquals("Health restored", lines.get(0));
            assertEquals(p.getMaxHealth(), p.getHealth());
            assertEquals("Protein and phytonutrients emptied", lines.get(1));
            Metabolism m = MetabolismService.get(p);
            assertTrue(m.protein == 0 && m.phyto == 0);
            // Only a positive count is required, not an exact one; the test checks that the zombie
            // in particular died and the cow did not.
            assertTrue(lines.get(2).matches("[1-9]\\d* hostile mobs killed"), lines.get(2));
            assertFalse(zombie.isAlive(), "zombie killed");
            assertTrue(cow.isAlive(), "cow spared");
            // The wheat is the only crop placed, so the count is exactly one.
            assertEquals("1 plants grown", lines.get(3));
            assertTrue(((CropBlock) Blocks.WHEAT).isMaxAge(h.getBlockState(new BlockPos(9, 1, 9))));
            // The spawner is at (8,1,11) and the player at (8,1,8), which gives the expected
            // distance of 3.
            assertTrue(lines.get(4).startsWith("Nearest spawner: ") && lines.get(4).contains(", 3 blocks away"), lines.get(4));
            // Undoes the malnourish step so the player's protein and phytonutrients are not left
            // empty for later tests.
            MiteCommands.nourish(p);
        } finally {
            // Only the position is restored here; the spawned mobs and placed blocks stay in the
            // area.
            p.snapTo(home.x, home.y, home.z);
        }
    }
}
