package dev.mite.rules;

import dev.mite.MiteMod;
import dev.mite.config.MiteConfig;
import dev.mite.core.MoonCalendar;
import dev.mite.player.ProgressionService;

import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** Item economy: gem experience table and extra reach for held sticks and bones. */
@EventBusSubscriber(modid = "hardscrabble")
public final class ItemRules {
    private ItemRules() {}

    /** Right-click XP table. */
    public static final Map<Item, Integer> GEM_XP = Map.of(
        Items.DIAMOND, 500,
        Items.EMERALD, 250,
        Items.QUARTZ, 50,
        Items.LAPIS_LAZULI, 25);

    /** Extra interaction range, in blocks, while a stick or bone is in the main hand. */
    public static final double HELD_REACH = 0.5;

    @SubscribeEvent
    static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        ItemStack stack = event.getItemStack();
        Integer xp = GEM_XP.get(stack.getItem());
        if (xp == null) return; // vanilla behaviour (tools, food, ... everything else)

        // Cancelling on both sides stops the gem being placed, thrown or otherwise used. The
        // client only reports success so the hand swings; XP and consumption happen on the server
        // alone.
        event.setCanceled(true); // no place/throw/eat
        if (event.getLevel().isClientSide()) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }
        Player player = event.getEntity();
        // The emerald limit is checked before XP is granted. A refused crush returns FAIL and
        // leaves the stack untouched.
        if (stack.is(Items.EMERALD) && !takeEmeraldSacrifice(player)) {
            player.sendOverlayMessage(
                Component.translatable("message.hardscrabble.emerald_sacrifice_limit"));
            event.setCancellationResult(InteractionResult.FAIL); // keep the emerald
            return;
        }
        ProgressionService.addXp(player, xp);
        // One item is consumed per click, so a stack of N gems needs N clicks.
        stack.consume(1, player);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /** The per-in-game-day crush limit: bumped and persisted when granted, reset after a new day. */
    static boolean takeEmeraldSacrifice(Player player) {
        // The day comes from the overworld clock, so every dimension shares one count.
        long day = MoonCalendar.day(player.level().getServer().overworld().getDefaultClockTime());
        var done = player.getData(ProgressionService.EMERALD_SACRIFICES);
        // A record from an earlier day counts as zero, so the limit resets on the first crush of a
        // new day without any scheduled job.
        int today = done.day() == day ? done.count() : 0;
        // With a configured limit of 0 every emerald is refused.
        if (today >= MiteConfig.EMERALD_SACRIFICES_PER_DAY.getAsInt()) return false;
        player.setData(ProgressionService.EMERALD_SACRIFICES,
            new ProgressionService.EmeraldSacrifices(day, today + 1));
        return true;
    }

    @SubscribeEvent
    static void modifyComponents(ModifyDefaultComponentsEvent event) {
        // Holding a stick or bone in the main hand adds half a block of interaction reach.
        var reach = ItemAttributeModifiers.builder().add(
            Attributes.ENTITY_INTERACTION_RANGE,
            new AttributeModifier(MiteMod.id("held_reach"), HELD_REACH, AttributeModifier.Operation.ADD_VALUE),
            EquipmentSlotGroup.MAINHAND).build();
        // Both items share one modifier instance with the same id, so holding either adds exactly
        // HELD_REACH and the bonus never stacks.
        for (Item held : new Item[]{Items.STICK, Items.BONE}) {
            event.modify(held, (b, provider, item) -> b.set(DataComponents.ATTRIBUTE_MODIFIERS, reach));
        }
    }
}
