/*
 * Renders the food-level HUD layer against a client-side player and checks every sprite and text
 * it draws, with positions. `draw` renders the layer once on a 427×240 canvas and turns each
 * recorded draw into "sprite@x,y", with the food sprite prefix cut off. The single test installs
 * one `Metabolism` as the player's data, then edits it between draws for four cases: plain, hunger
 * effect, indicators off, and creative. `rightHeight` grows with each render, so it is reset
 * before every draw. The `finally` block restores the client's player, game mode and height for
 * later tests.
 */
package dev.mite.metabolism;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;

import dev.mite.Host;
import dev.mite.config.MiteClientConfig;
import dev.mite.core.Metabolism;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import org.junit.jupiter.api.Test;

/** J38/J12: the food bar sized by the nutrition cap, filled by nutrition, with the nutrient badge. */
class MetabolismHudTest {
    static { Host.server(); }

    private static List<String> draw(GuiLayer layer) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(427, 240);
        layer.render(g, null);
        // Cutting the prefix turns "minecraft:hud/food_full" into "full"; badge text has no such
        // prefix and stays whole.
        return g.drawn.stream().map(d -> d.text().replace("minecraft:hud/food_", "") + "@" + d.x() + "," + d.y()).toList();
    }

    @Test
    void foodBarIconsAndBadge() {
        // Takes the first layer registered under the vanilla food-level id; `orElseThrow` fails
        // the test if none was registered.
        GuiLayer layer = Host.LOADER.event(RegisterGuiLayersEvent.class).getLayers().stream()
                .filter(l -> l.id().equals(VanillaGuiLayers.FOOD_LEVEL)).findFirst().orElseThrow().layer();
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = new LocalPlayer(new ClientLevel(Level.OVERWORLD), new GameProfile(UUID.randomUUID(), "Cli"));
        // The starting height is both the value to restore and the baseline for the row's y, 240
        // minus it.
        int height = mc.gui.hud.rightHeight;
        try {
            mc.player = player;
            mc.gameMode = new MultiPlayerGameMode();
            Metabolism m = new Metabolism();
            m.nutrition = 3;
            m.protein = 0;
            m.insulinLevel = 2;
            player.setData(MetabolismContent.METABOLISM, m);
            // Level 0: cap 6, three icons from x 213+91-9 leftwards; nutrition 3 = one full, one half.
            int y = 240 - height;
            // The badge (untranslated here: protein missing, insulin 2) right-aligned 11 px left of the last icon.
            String badge = "hud.hardscrabble.protein hud.hardscrabble.insulin[2]";
            // Each icon draws its empty background, then its fill. Icons step 8 px leftwards: 295,
            // 287, 279. Nutrition 3 gives full at 295, half at 287, and only the background at
            // 279. The badge ends at 304 − 24 − 11, then shifts left by its own width, one pixel
            // lower than the icons.
            assertEquals(List.of("empty@295," + y, "full@295," + y, "empty@287," + y, "half@287," + y, "empty@279," + y,
                    badge + "@" + (304 - 3 * 8 - 11 - mc.font.width(badge)) + "," + (y + 1)), draw(layer));
            // Rendering claims one 10 px row of the right-hand HUD stack.
            assertEquals(height + 10, mc.gui.hud.rightHeight);

            mc.gui.hud.rightHeight = height;
            m.protein = 5;
            m.insulinLevel = 0;
            // The hunger effect swaps every sprite for its _hunger variant. With protein above
            // zero and insulin 0 no badge follows, so only the five icon draws remain.
            player.addEffect(new MobEffectInstance(MobEffects.HUNGER, 100));
            assertEquals(List.of("empty_hunger@295," + y, "full_hunger@295," + y, "empty_hunger@287," + y, "half_hunger@287," + y,
                    "empty_hunger@279," + y), draw(layer));
            mc.gui.hud.rightHeight = height;
            m.protein = 0;
            // With indicators off the badge is dropped even though protein is 0 again. The flag is
            // set back in `finally` so a failure cannot leak it into other tests.
            MiteClientConfig.SHOW_INDICATORS.set(false);
            try {
                assertEquals(5, draw(layer).size());
            } finally {
                MiteClientConfig.SHOW_INDICATORS.set(true);
            }

            mc.gui.hud.rightHeight = height;
            mc.gameMode.localPlayerMode = GameType.CREATIVE;
            assertEquals(List.of(), draw(layer));
            assertEquals(height, mc.gui.hud.rightHeight); // nothing drawn, no row reserved
        } finally {
            mc.player = null;
            mc.gameMode = null;
            mc.gui.hud.rightHeight = height;
        }
    }
}
