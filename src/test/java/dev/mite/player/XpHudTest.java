/*
 * Checks the replacement for vanilla's experience-level HUD layer by rendering it into a 427 by
 * 240 GuiGraphicsExtractor and reading back what it drew. The layer is found among the registered
 * GUI layers by the vanilla EXPERIENCE_LEVEL id. A client player with its XP attachment set is
 * installed into the Minecraft instance for the test and removed again in finally.
 */
package dev.mite.player;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;

import dev.mite.Host;
import dev.mite.core.Formulas;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import org.junit.jupiter.api.Test;

/** J38/J10: the replaced experience-level layer draws signed levels, red below zero. */
class XpHudTest {
    static { Host.server(); }

    /**
     * Each call draws into a fresh extractor, so separate draws never mix; the second render
     * argument is passed as null.
     */
    private static List<GuiGraphicsExtractor.Drawn> draw(GuiLayer layer) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(427, 240);
        layer.render(g, null);
        return g.drawn;
    }

    @Test
    void signedLevelAboveTheXpBar() {
        GuiLayer layer = Host.LOADER.event(RegisterGuiLayersEvent.class).getLayers().stream()
                .filter(l -> l.id().equals(VanillaGuiLayers.EXPERIENCE_LEVEL)).findFirst().orElseThrow().layer();
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = new LocalPlayer(new ClientLevel(Level.OVERWORLD), new GameProfile(UUID.randomUUID(), "Cli"));
        try {
            mc.player = player;
            mc.gameMode = new MultiPlayerGameMode();
            player.setData(ProgressionService.PROGRESSION, Formulas.xpForLevel(-3));
            List<GuiGraphicsExtractor.Drawn> d = draw(layer);
            // There are five draws: four black ones first, then the level text last at index 4.
            assertEquals(5, d.size());
            GuiGraphicsExtractor.Drawn top = d.get(4);
            assertEquals("gui.experience.level[-3]", top.text());
            // Level -3 is drawn in red 0xFFFF5555, 35 pixels above the bottom edge (240 - 35 =
            // 205), and centred at x = (427 - width) / 2.
            assertEquals(0xFFFF5555, top.color());
            assertEquals(240 - 35, top.y());
            assertEquals((427 - top.width()) / 2, top.x());
            assertEquals(List.of(0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000), d.subList(0, 4).stream().map(GuiGraphicsExtractor.Drawn::color).toList());

            player.setData(ProgressionService.PROGRESSION, Formulas.xpForLevel(4));
            // A positive level is drawn in green 0xFF80FF20, with its signed number as the text
            // argument.
            assertEquals(0xFF80FF20, draw(layer).get(4).color());
            assertEquals("gui.experience.level[4]", draw(layer).get(4).text());
            // Level 0 draws nothing, and neither does a positive level in creative mode.
            player.setData(ProgressionService.PROGRESSION, 0);
            assertEquals(List.of(), draw(layer)); // level 0 draws nothing
            player.setData(ProgressionService.PROGRESSION, Formulas.xpForLevel(4));
            mc.gameMode.localPlayerMode = GameType.CREATIVE;
            assertEquals(List.of(), draw(layer));
        } finally {
            // The Minecraft instance is reset so other tests don't find this player or game mode.
            mc.player = null;
            mc.gameMode = null;
        }
    }
}
