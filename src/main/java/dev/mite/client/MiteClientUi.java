/*
 * Handles several client events for the mod. A server payload stores the respawn countdown in a
 * static field, opening a death screen resets it, and each death-screen render draws it while it
 * is non-negative. Tooltips gain grey lines built from config, tool and armor data, data maps,
 * food components and the moon, inserted below the first line. The sleeping chat screen loses its
 * leave-bed button once it has been built.
 */
package dev.mite.client;

import dev.mite.combat.CombatContent;
import dev.mite.config.MiteClientConfig;
import dev.mite.core.Material;
import dev.mite.harvest.ToolStats;
import dev.mite.lunar.Lunar;
import dev.mite.metabolism.MetabolismContent;
import dev.mite.metabolism.Nutrition;
import dev.mite.metallurgy.FurnaceHeat;
import dev.mite.rules.RespawnTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.InBedChatScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Client-side UI: the respawn countdown on the death screen, the tooltip lines (durability,
 * material, harvest level, fuel heat, food values, evening moon), and removal of the
 * sleep-cancel button.
 */
@EventBusSubscriber(modid = "hardscrabble", value = Dist.CLIENT)
public final class MiteClientUi {
    /**
     * Seconds until respawn as last sent by the server; -1 means no value is known, which hides
     * the countdown.
     */
    private static int secondsLeft = -1;

    private MiteClientUi() {}

    @SubscribeEvent
    static void registerPayloads(RegisterClientPayloadHandlersEvent event) {
        event.register(RespawnTimer.Timer.TYPE, (payload, context) ->
                secondsLeft = payload.seconds());
    }

    @SubscribeEvent
    static void onScreenOpening(ScreenEvent.Opening event) {
        if (event.getNewScreen() instanceof DeathScreen) {
            // Reset so that a value from an earlier death is not drawn before the first payload
            // for this death arrives.
            secondsLeft = -1;
        }
    }

    @SubscribeEvent
    static void onScreenRender(ScreenEvent.Render.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Zero is still drawn; only the -1 marker hides the line.
        if (event.getScreen() instanceof DeathScreen screen && secondsLeft >= 0) {
            // Centred on the screen's horizontal midpoint at y 115, in a fully opaque colour.
            event.getGuiGraphics().centeredText(
                    mc.font,
                    Component.translatable("hardscrabble.death.respawn_in", secondsLeft),
                    screen.width / 2, 115, 0xFFFFFF55);
        }
    }

    @SubscribeEvent
    static void onScreenInit(ScreenEvent.Init.Post event) {
        // The listener list is copied first because removeListener changes the list that the
        // stream would otherwise be walking.
        if (event.getScreen() instanceof InBedChatScreen) {
            // Remove the leave-bed button so sleeping can't be cancelled
            List.copyOf(event.getListenersList()).stream()
                    .filter(i -> {
                        // Matched by translation key rather than by shown text, so the match holds
                        // in every language; buttons with literal labels are kept.
                        if (i instanceof Button b && b.getMessage().getContents() instanceof TranslatableContents t) {
                            return t.getKey().equals("multiplayer.stopSleeping");
                        }
                        return false;
                    })
                    .forEach(event::removeListener);
        }
    }

    @SubscribeEvent
    static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        List<Component> lines = new ArrayList<>();

        if (stack.isDamageableItem()) {
            int max = stack.getMaxDamage();
            int left = max - stack.getDamageValue();
            // The percentage uses integer division: 150 left of 250 shows 60, and 1 left of 250
            // shows 0.
            lines.add(MiteClientConfig.DURABILITY_AS_PERCENT.getAsBoolean()
                    ? line("tooltip.hardscrabble.durability", left * 100 / max)
                    : line("tooltip.hardscrabble.durability_points", left, max));
        }

        ToolStats.of(stack).ifPresent(tool -> {
            lines.add(line("tooltip.hardscrabble.material", material(tool.material())));
            // The harvest level is added only for stacks with the tool component; other items with
            // tool stats show just their material.
            if (stack.has(net.minecraft.core.component.DataComponents.TOOL)) {
                lines.add(line("tooltip.hardscrabble.harvest_level", tool.material().toolHarvestLevel()));
            }
        });

        CombatContent.ARMORS.stream()
                .filter(a -> a.item().get() == stack.getItem())
                .findFirst()
                .ifPresent(a -> lines.add(line("tooltip.hardscrabble.material", material(a.material()))));

        // Null when the item has no entry in the fuel-heat data map.
        Integer heat = stack.typeHolder().getData(FurnaceHeat.FUEL_HEAT);
        if (heat != null) {
            lines.add(line("tooltip.hardscrabble.fuel_heat", heat));
        }

        Nutrition n = stack.typeHolder().getData(MetabolismContent.NUTRITION);
        FoodProperties food = stack.get(DataComponents.FOOD);
        // Food without a nutrition data-map entry gets a record built from its food component's
        // nutrition value, with zero and false for the other fields, so the food line still shows.
        if (n == null && food != null) {
            n = new Nutrition(food.nutrition(), food.nutrition(), 0, false, false);
        }
        if (n != null) {
            lines.add(line("tooltip.hardscrabble.food", n.satiety(), n.nutrition()));
            if (n.protein()) {
                lines.add(line("tooltip.hardscrabble.protein"));
            }
            if (n.phyto()) {
                lines.add(line("tooltip.hardscrabble.phyto"));
            }
            if (n.sugar() > 0) {
                lines.add(line("tooltip.hardscrabble.sugar", n.sugar()));
            }
        }

        Minecraft mc = Minecraft.getInstance();
        // mc.level is null when no world is loaded, so the moon line needs it; the key is
        // lowercased with the root locale so that the user's locale cannot change the letters.
        if (stack.is(Items.CLOCK) && mc.level != null) {
            lines.add(line("tooltip.hardscrabble.evening_moon",
                    Component.translatable("moon.hardscrabble." + Lunar.moon(mc.level).name().toLowerCase(Locale.ROOT))));
        }

        // Inserts after the first line, normally the item name: a tooltip of size 3 gives index 1,
        // and an empty one gives index 0.
        event.getToolTip().addAll(Math.min(1, event.getToolTip().size()), lines);
    }

    private static Component line(String key, Object... args) {
        return Component.translatable(key, args).withStyle(ChatFormatting.GRAY);
    }

    private static Component material(Material m) {
        return Component.translatable("material.hardscrabble." + m.id());
    }
}
