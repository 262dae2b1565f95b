package dev.mite.combat;

/**
 * Content gated behind killing the Ender Dragon: crafting Post-Dragon items and riding a
 * happy ghast.
 */
public final class PostDragon {
    private PostDragon() {}

    /** `minecraft:end/kill_dragon`. */
    public static final net.minecraft.resources.Identifier KILL_DRAGON =
            net.minecraft.resources.Identifier.withDefaultNamespace("end/kill_dragon");

    /** Whether this player has completed the kill-dragon advancement. */
    public static boolean killedDragon(net.minecraft.server.level.ServerPlayer player) {
        var dragon = player.level().getServer().getAdvancements().get(KILL_DRAGON);
        // A missing advancement, such as one removed by a datapack, counts as not killed.
        return dragon != null && player.getAdvancements().getOrStartProgress(dragon).isDone();
    }

    /** The translation key of the crafting refusal, or null when crafting is allowed. */
    public static @org.jspecify.annotations.Nullable String craftRefusal(
            net.minecraft.world.entity.player.Player player, net.minecraft.world.item.ItemStack result) {
        // Only server players are checked; any other player is never refused here.
        return result.is(CombatContent.POST_DRAGON)
                && player instanceof net.minecraft.server.level.ServerPlayer sp
                && !killedDragon(sp) ? "hardscrabble.crafting.post_dragon" : null;
    }

    /** Stops players who have not killed the dragon from mounting a happy ghast. */
    private static void onMount(net.neoforged.neoforge.event.entity.EntityMountEvent event) {
        if (event.isMounting()
                && event.getEntityBeingMounted() instanceof net.minecraft.world.entity.animal.happyghast.HappyGhast
                && event.getEntityMounting() instanceof net.minecraft.server.level.ServerPlayer player
                && !killedDragon(player)) {
            // Cancelling stops the mount, and the overlay message tells the player why.
            event.setCanceled(true);
            player.sendOverlayMessage(net.minecraft.network.chat.Component
                    .translatable("hardscrabble.combat.happy_ghast_post_dragon"));
        }
    }

    /** Registers the event handlers. */
    static void register() {
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(PostDragon::onMount);
    }
}
