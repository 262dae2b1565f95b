package dev.mite.metallurgy;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.AbstractFurnaceScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(modid = "hardscrabble", value = Dist.CLIENT)
public final class MetallurgyClient {
    private MetallurgyClient() {}

    /**
     * Draws the furnace heat readout on furnace screens. The text itself
     * lives in the lang keys.
     */
    @SubscribeEvent
    static void onRender(final ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof AbstractFurnaceScreen<?> furnace)) {
            return;
        }
        // The furnace menu exposes its packed heat status via FurnaceHeat.Status.
        if (!(furnace.getMenu() instanceof FurnaceHeat.Status status)) {
            return;
        }

        // Bits 0-3: effective heat, bits 4-7: required heat,
        // bit 8: input refused, bit 9: fuel refused.
        final int raw = status.mite$heatStatus();
        // Both heat values are 4 bits, so they range from 0 to 15. For example, raw 0x153 gives
        // effective 3, required 5 and input refused.
        final int effective = raw & 0xF;
        final int required = (raw >> 4) & 0xF;
        // A required heat of zero means nothing is smelting, so nothing is drawn.
        if (required == 0) {
            return; // idle
        }

        final boolean refusalBlocked = (raw & (1 << 8)) != 0;
        final boolean cold = effective < required;
        final boolean fuelBlocked = (raw & (1 << 9)) != 0;
        // An input refusal outranks everything else. A fuel refusal is shown only while the
        // furnace is too cold; otherwise the heat values are shown.
        final Component text = refusalBlocked
                ? Component.translatable("gui.hardscrabble.furnace.food_only")
                : (cold && fuelBlocked)
                        ? Component.translatable("gui.hardscrabble.furnace.fuel_refused")
                        : Component.translatable(
                                cold ? "gui.hardscrabble.furnace.too_cold" : "gui.hardscrabble.furnace.heat",
                                effective,
                                required
                        );

        final Font font = Minecraft.getInstance().font;
        // Right-aligned text, wrapped at 96 pixels; two lines start a bit
        // higher. Red when blocked or too cold, dark gray otherwise.
        final List<FormattedCharSequence> lines = font.split(text, 96);
        // With two lines the text starts 3 pixels higher, so it stays roughly centered at the same
        // height.
        int y = furnace.getTopPos() + (lines.size() > 1 ? 57 : 60);
        for (final FormattedCharSequence line : lines) {
            event.getGuiGraphics().text(
                    font,
                    line,
                    furnace.getLeftPos() + 170 - font.width(line),
                    y,
                    refusalBlocked || cold ? 0xFFAA0000 : 0xFF404040,
                    false
            );
            // Each line moves down 9 pixels, the font's line height.
            y += 9;
        }
    }
}
