// Stand-in for Minecraft's PlayerAdvancements: which criteria of which advancements a player has done.
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Unlike Minecraft, award only records the criterion: it gives no rewards, announces nothing and
 * saves nothing, and it grants even names the advancement lacks.
 */
public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<Identifier, Progress> progress = new HashMap<>();
    public PlayerAdvancements(ServerPlayer player) { this.player = player; }
    public Progress getOrStartProgress(AdvancementHolder advancement) { return progress.computeIfAbsent(advancement.id(), id -> new Progress(advancement)); }
    public boolean award(AdvancementHolder advancement, String criterion) { return getOrStartProgress(advancement).grant(criterion); }

    public static final class Progress {
        private final AdvancementHolder advancement;
        private final Set<String> done = new HashSet<>();
        Progress(AdvancementHolder advancement) { this.advancement = advancement; }
        boolean grant(String criterion) { return done.add(criterion); }
        public boolean isDone() { return advancement.value().requirements().test(done::contains); }
    }
}
