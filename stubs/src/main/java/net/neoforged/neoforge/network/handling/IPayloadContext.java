// Stand-in for NeoForge's IPayloadContext: where a received payload came from (its player) and how to queue work.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    default CompletableFuture<Void> enqueueWork(Runnable task) {
        // Runs the task at once on the calling thread; NeoForge queues it on the main thread.
        task.run();
        return CompletableFuture.completedFuture(null);
    }

    static IPayloadContext of(Player player) { return () -> player; }
}
