/*
 * Client listener on system chat messages: a message is cancelled before it is shown only when its
 * content is a translation key under the hardscrabble.hint. prefix and the contextual-hints config
 * flag is false.
 */
package dev.mite.client;

import dev.mite.config.MiteClientConfig;

import net.minecraft.network.chat.contents.TranslatableContents;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;

/** Drops the contextual-hint chat lines while hints are switched off in client config. */
@EventBusSubscriber(modid = "hardscrabble", value = Dist.CLIENT)
public final class HintFilter {
    private HintFilter() {}

    @SubscribeEvent
    static void onSystemChat(ClientChatReceivedEvent.System event) {
        // The flag is read for each message, so the current config value applies; literal or
        // otherwise built text never matches, whatever it says.
        if (event.getMessage().getContents() instanceof TranslatableContents t
                && t.getKey().startsWith("hardscrabble.hint.")
                && !MiteClientConfig.CONTEXTUAL_HINTS.getAsBoolean()) {
            event.setCanceled(true);
        }
    }
}
