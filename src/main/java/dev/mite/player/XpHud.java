/*
 * Replaces the vanilla experience-level layer with one that reads the level from PlayerLevel.
 * Negative levels are drawn in red and positive ones in green. Nothing is drawn when the HUD is
 * hidden, there is no player, the game mode has no experience, or the level is zero.
 */
package dev.mite.player;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Draws the level as signed, because vanilla draws only positive values.
 */
@EventBusSubscriber(modid = "hardscrabble", value = Dist.CLIENT)
public final class XpHud {

  private XpHud() { }

  @SubscribeEvent
  static void registerLayers(RegisterGuiLayersEvent event) {
    // Replacing the layer rather than adding one keeps vanilla's own number from being drawn under
    // this label.
    event.replaceLayer(VanillaGuiLayers.EXPERIENCE_LEVEL, XpHud::render);
  }

  private static void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
    Minecraft mc = Minecraft.getInstance();

    if (mc.gui.hud.isHidden() || mc.player == null || !mc.gameMode.hasExperience()) {
      return;
    }

    int level = PlayerLevel.get(mc.player);
    // Zero gets no label at all, while both negative and positive levels do.
    if (level == 0) {
      return;
    }

    Component label = Component.translatable("gui.experience.level", level);
    // Centres the label horizontally; for example, a gui width of 320 and a label width of 12 give
    // x = 154.
    int x = (graphics.guiWidth() - mc.font.width(label)) / 2;
    // With a gui height of 240, this places the label at y = 205.
    int y = graphics.guiHeight() - 24 - 9 - 2;

    // Vanilla's black outline as four offset draws, then the tinted text over it.
    graphics.text(mc.font, label, x + 1, y, 0xFF000000, false);
    graphics.text(mc.font, label, x - 1, y, 0xFF000000, false);
    graphics.text(mc.font, label, x, y + 1, 0xFF000000, false);
    graphics.text(mc.font, label, x, y - 1, 0xFF000000, false);
    // All colours are ARGB with full alpha. The four black copies drawn first form the outline
    // that this tinted copy sits on.
    graphics.text(mc.font, label, x, y, level < 0 ? 0xFFFF5555 : 0xFF80FF20, false);
  }
}
