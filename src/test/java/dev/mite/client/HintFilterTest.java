/*
 * Checks the client chat filter by posting system chat events on the NeoForge bus and reading
 * whether each one was cancelled, which counts as dropped. Translatable lines under the hint key
 * prefix are expected to be dropped, and only while CONTEXTUAL_HINTS is false.
 */
package dev.mite.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.mite.Host;
import dev.mite.config.MiteClientConfig;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

/** J38: hint lines are dropped from system chat only while contextual hints are off. */
class HintFilterTest {
    static { Host.server(); }

    /**
     * Each line is posted as a non-overlay system message, and the cancelled flags come back in
     * the same order as the input lines.
     */
    private static List<Boolean> dropped(Component... lines) {
        return java.util.Arrays.stream(lines)
                .map(l -> NeoForge.EVENT_BUS.post(new ClientChatReceivedEvent.System(l, false)).isCanceled()).toList();
    }

    @Test
    void hintLinesDroppedOnlyWithHintsOff() {
        Component hint = Component.translatable("hardscrabble.hint.gravel");
        Component other = Component.translatable("hardscrabble.death.respawn_in", 3);
        Component text = Component.literal("hardscrabble.hint.gravel"); // not a translatable line
        assertEquals(List.of(false, false, false), dropped(hint, other, text));
        // This is a shared config value. The finally block sets it back to true, the value the
        // first assertion ran with.
        MiteClientConfig.CONTEXTUAL_HINTS.set(false);
        try {
            // Both hint keys are dropped, but the respawn key and the literal with the same text
            // are kept, so the match is on the translation key, not on the visible text.
            assertEquals(List.of(true, true, false, false),
                    dropped(hint, Component.translatable("hardscrabble.hint.night"), other, text));
        } finally {
            MiteClientConfig.CONTEXTUAL_HINTS.set(true);
        }
    }
}
