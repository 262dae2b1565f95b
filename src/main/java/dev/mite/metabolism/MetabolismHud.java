/*
 * Draws the food row in place of vanilla's food-level layer on the client. registerLayers swaps
 * render in when GUI layers are registered. Each frame, render reads the player's Metabolism and
 * cap from MetabolismService, draws the slots from right to left, and places the badge left of
 * them. It shares the HUD's rightHeight with other right-side layers and raises it only when it
 * draws.
 */
package dev.mite.metabolism;

import dev.mite.config.MiteClientConfig;
import dev.mite.core.Metabolism;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Replaces the vanilla hunger bar with one sized by the player's nutrition cap,
 * using vanilla's food sprites, followed by a text marker for missing protein
 * or phyto, the insulin level and zero energy.
 */
@EventBusSubscriber(modid = "hardscrabble", value = Dist.CLIENT)
public final class MetabolismHud {
    private MetabolismHud() {}

    private static final Identifier EMPTY = Identifier.withDefaultNamespace("hud/food_empty");
    private static final Identifier HALF = Identifier.withDefaultNamespace("hud/food_half");
    private static final Identifier FULL = Identifier.withDefaultNamespace("hud/food_full");
    private static final Identifier EMPTY_HUNGER =
        Identifier.withDefaultNamespace("hud/food_empty_hunger");
    private static final Identifier HALF_HUNGER =
        Identifier.withDefaultNamespace("hud/food_half_hunger");
    private static final Identifier FULL_HUNGER =
        Identifier.withDefaultNamespace("hud/food_full_hunger");

    @SubscribeEvent
    static void registerLayers(RegisterGuiLayersEvent event) {
        // Replacing the layer rather than adding one keeps vanilla's hunger bar from also drawing
        // here.
        event.replaceLayer(VanillaGuiLayers.FOOD_LEVEL, MetabolismHud::render);
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        Hud hud = mc.gui.hud;
        // Returns without drawing or reserving height when the HUD is hidden, when the player
        // cannot be hurt, or when the camera is not on a player.
        if (hud.isHidden() || !mc.gameMode.canHurtPlayer()
                || !(mc.getCameraEntity() instanceof Player player)) {
            return;
        }
        // pass through when riding a living vehicle; vanilla shows its hearts here
        if (player.getVehicle() instanceof LivingEntity vehicle && vehicle.showVehicleHealth()) {
            return;
        }

        Metabolism m = MetabolismService.get(player);
        boolean hunger = player.hasEffect(MobEffects.HUNGER);
        // Each sprite covers two points, so a cap of 20 gives 10 slots and an odd cap of 7 gives
        // 3.
        int textures = MetabolismService.cap(player) / 2;
        int xRight = graphics.guiWidth() / 2 + 91;  // right edge of right-aligned icon row
        int y = graphics.guiHeight() - hud.rightHeight;

        for (int i = 0; i < textures; i++) {
            // Slots step 8 pixels left while each sprite is 9 pixels wide, so neighbouring slots
            // overlap by one pixel.
            int x = xRight - i * 8 - 9;
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED,
                hunger ? EMPTY_HUNGER : EMPTY, x, y, 9, 9);
            // With nutrition 7, slots 0 to 2 test 1, 3 and 5 and draw full, slot 3 tests 7 and
            // draws half, and later slots keep only the empty background.
            if (i * 2 + 1 < m.nutrition) {
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED,
                    hunger ? FULL_HUNGER : FULL, x, y, 9, 9);
            } else if (i * 2 + 1 == m.nutrition) {
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED,
                    hunger ? HALF_HUNGER : HALF, x, y, 9, 9);
            }
        }
        // marker left of the bar: missing protein/phyto, insulin level, zero energy
        String badge = (m.protein == 0
                ? Component.translatable("hud.hardscrabble.protein").getString() : "")
            + (m.phyto == 0
                ? Component.translatable("hud.hardscrabble.phyto").getString() : "")
            + (m.insulinLevel > 0 ? " " + Component.translatable("hud.hardscrabble.insulin",
                    m.insulinLevel).getString() : "")
            + (m.hasEnergy() ? "" : " " + Component.translatable("hud.hardscrabble.zero_energy").getString());
        // Removes the leading space left when no protein or phyto marker comes first.
        badge = badge.strip();
        if (!badge.isEmpty() && MiteClientConfig.SHOW_INDICATORS.getAsBoolean()) {
            // The text ends ten pixels left of the leftmost slot, whose left edge is xRight -
            // textures*8 - 1.
            graphics.text(mc.font, badge,
                xRight - textures * 8 - 11 - mc.font.width(badge), y + 1, 0xFFFF5555);
        }

        // Runs even when no badge is shown, reserving a 10-pixel row for this layer.
        hud.rightHeight += 10;
    }
}
