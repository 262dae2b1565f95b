package dev.mite.crafting;

import dev.mite.MiteMod;
import dev.mite.combat.PostDragon;
import dev.mite.core.Formulas;
import dev.mite.core.Material;
import dev.mite.harvest.HarvestRules;
import dev.mite.metabolism.MetabolismService;
import dev.mite.player.PlayerLevel;
import dev.mite.treasure.TreasureContent;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.CraftingTableBlock;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jspecify.annotations.Nullable;

/**
 * Server side of timed crafting: the crafting result is hidden, ticks are
 * counted while the player holds the result slot, and the result is handed
 * over once the count is reached.
 */
public final class TimedCrafting {
    /** Crafts in progress, per player. */
    private static final Map<ServerPlayer, Pending> PENDING = new WeakHashMap<>();

    /** When each player was last shown a refusal, for throttling in {@link #refuse}. */
    private static final Map<ServerPlayer, Long> LAST_REFUSAL = new WeakHashMap<>();

    /** The menu the player's button is held on, and whether shift was held; reported by the client through {@link Hold}. */
    private static final Map<ServerPlayer, HeldOn> HOLDING = new WeakHashMap<>();

    /**
     * A held button and the menu it was held on. The menu is kept so that a
     * hold reported for another menu does not advance the craft.
     */
    private record HeldOn(AbstractContainerMenu menu, boolean shift) {}

    /**
     * Holds only static state; never instantiated.
     */
    private TimedCrafting() {}

    /**
     * A craft that has been started and not yet handed over. Tied to one menu and to the grid it
     * was started from.
     */
    private static final class Pending {
        final AbstractCraftingMenu menu;
        /** The grid as it was. Anything else in it is a changed recipe; see {@link #tick}. */
        final List<ItemStack> grid;
        final Progress progress;
        int elapsed;

        Pending(AbstractCraftingMenu menu, Progress progress) {
            this.menu = menu;
            // Copies are taken so that later changes to the slot stacks cannot alter the snapshot
            // the grid is compared against.
            this.grid = menu.getInputGridSlots().stream().map(s -> s.getItem().copy()).toList();
            this.progress = progress;
        }

        /**
         * Compares slot by slot, item and components alike; a change in count also counts as a
         * change.
         */
        boolean gridUnchanged() {
            var slots = menu.getInputGridSlots();
            for (int i = 0; i < grid.size(); i++) {
                if (!ItemStack.matches(grid.get(i), slots.get(i).getItem())) return false;
            }
            return true;
        }
    }

    /**
     * The crafting result changed: checks whether the craft is allowed, hides
     * the result and, if allowed, starts counting.
     */
    public static void onResultChanged(AbstractContainerMenu menu, ServerPlayer player,
                                       CraftingContainer grid, ResultContainer resultSlots) {
        ItemStack result = resultSlots.getItem(0);
        // Any earlier craft is dropped first, so a new or emptied result never inherits the old
        // count.
        clear(player);

        if (result.isEmpty() || !(menu instanceof AbstractCraftingMenu craftingMenu)) return;

        var bench = benchOf(menu);
        boolean handCraftable = result.is(CraftingContent.INVENTORY_CRAFTABLE);
        var metal = hardestMetal(grid.getItems());
        var prerequisite = result.getItem() instanceof BlockItem b && b.getBlock()
                instanceof WorkbenchBlock w ? w.bench.prerequisite() : null;
        // A workbench is judged by its own prerequisite rather than by the metal in the grid.
        var needed = prerequisite != null ? prerequisite : metal;
        // Only the first failing check in this chain sets the refusal, so the order sets which
        // message the player sees.
        String refusal = null;
        if (prerequisite != null) {
            if (bench == null || !bench.accepts(prerequisite)) refusal = "hardscrabble.crafting.needs_better_workbench";
        } else if (!handCraftable && (bench == null ? metal != null : !bench.accepts(metal))) {
            refusal = "hardscrabble.crafting.needs_better_workbench";
        } else if (bench == null && !handCraftable) {
            refusal = "hardscrabble.crafting.needs_workbench";
        } else if (missingLashing(result, grid.getItems())) {
            refusal = "hardscrabble.crafting.needs_lashing";
        } else if (damagedKnifeInBench(result, grid.getItems())) {
            refusal = "hardscrabble.crafting.damaged_knife";
        } else {
            // Reached only when every bench and ingredient check passes.
            refusal = TreasureContent.mintRefusal(player, result);
        }
        // Runs after every other check, and only when none of them refused.
        if (refusal == null) refusal = PostDragon.craftRefusal(player, result);

        // The result is hidden whether or not the craft is refused, so a refused result can never
        // be taken from the slot.
        hideResult(menu, player, resultSlots);

        if (refusal != null) {
            refuse(player, refusal, benchName(needed));
            if (refusal.equals("hardscrabble.crafting.needs_better_workbench"))
                dev.mite.rules.Hints.show(player, "workbench", benchName(needed));
            return;
        }

        // Quality can scale the base difficulty; a null quality leaves it at factor 1.
        float difficulty = difficulty(grid.getItems());
        var quality = CraftQuality.apply(player, result, grid.getItems(), difficulty);
        float factor = quality == null ? 1f : quality.difficultyFactor();

        // A recipe without metal gets NO_METAL_BONUS from a bench and 0 with no bench.
        int ticks = Formulas.craftTicks(difficulty * factor, PlayerLevel.get(player),
                bench == null ? 0f : bench.bonusFor(metal),
                dev.mite.curse.Curses.isClumsy(player));
        var progress = new Progress(ticks, result,
                quality == null ? -1 : quality.ordinal(),
                CraftQuality.cost(player, result, grid.getItems()));
        // Replaces any entry for this player; onResultChanged has already cleared it and told the
        // client.
        PENDING.put(player, new Pending(craftingMenu, progress));
        sync(player, progress);
    }

    /** Advances the pending craft by one tick while its result slot is held. */
    public static void tick(ServerPlayer player) {
        Pending p = PENDING.get(player);
        if (p == null) return;

        // The menu was left or the grid changed: drop the craft.
        if (player.containerMenu != p.menu || !p.gridUnchanged()) { clear(player); return; }

        // Not held on this menu: the count starts over.
        HeldOn held = HOLDING.get(player);
        // A hold reported for another menu also resets the count, so releasing and holding again
        // starts over.
        if (held == null || held.menu != p.menu) { p.elapsed = 0; return; }

        boolean web = inWeb(player);
        if (web || !MetabolismService.hasEnergy(player)) {
            // In a web or out of energy: refuse and reset the count.
            refuse(player, web ? "hardscrabble.crafting.in_web"
                               : "hardscrabble.crafting.no_energy");
            // The client is synced only when there was progress to lose, so it is not sent the
            // same zero count every tick.
            if (p.elapsed > 0) { p.elapsed = 0; sync(player, p.progress); }
            return;
        }
        // Hands over once elapsed reaches ticks. A craft of 0 or 1 ticks completes on the first
        // held tick.
        if (++p.elapsed < p.progress.ticks) return;

        // Done: put the hidden result back.
        PENDING.remove(player);
        // A copy is placed, so the stored result is not the stack that the player takes and
        // changes.
        p.menu.getResultSlot().set(p.progress.result.copy());
        // A zero-tick progress with an empty result clears the client's bar.
        sync(player, 0, ItemStack.EMPTY);

        // Shift was held: move the result out the way a shift-click does.
        if (held.shift)
            p.menu.clicked(p.menu.getResultSlot().index, 0, ContainerInput.QUICK_MOVE, player);
    }

    /** The client reports its button held on the current menu. */
    public static void hold(ServerPlayer player, boolean shift) {
        // Stores the player's current menu, so a hold sent before a menu change does not count on
        // the new menu.
        HOLDING.put(player, new HeldOn(player.containerMenu, shift));
    }

    public static void release(ServerPlayer player) { HOLDING.remove(player); }

    /**
     * Drops all three kinds of state, including the refusal throttle.
     */
    public static void forget(ServerPlayer player) {
        PENDING.remove(player);
        HOLDING.remove(player);
        LAST_REFUSAL.remove(player);
    }

    /** Whether any state is kept for this player. */
    public static boolean tracks(ServerPlayer player) {
        return PENDING.containsKey(player) || HOLDING.containsKey(player)
                || LAST_REFUSAL.containsKey(player);
    }

    /** Total ticks of the pending craft, or 0 when there is none. */
    public static int pendingTicks(ServerPlayer player) {
        Pending p = PENDING.get(player);
        return p == null ? 0 : p.progress.ticks;
    }

    /** Whether the block at the player's eye height is a web. */
    public static boolean inWeb(ServerPlayer player) {
        // Checks only the block at eye height; a web at the feet alone does not count.
        return player.level().getBlockState(net.minecraft.core.BlockPos.containing(
                player.getEyePosition())).getBlock() instanceof net.minecraft.world.level.block.WebBlock;
    }

    /** The bench behind a menu: a workbench's own, the flint bench for the vanilla table, none otherwise. */
    public static @Nullable Workbench benchOf(AbstractContainerMenu menu) {
        if (menu instanceof WorkbenchBlock.Menu m) return m.block.bench;
        // Any other CraftingMenu, not just the vanilla table's menu, counts as the flint bench.
        // The check for WorkbenchBlock.Menu must come first because it is a CraftingMenu too.
        return menu instanceof CraftingMenu ? Workbench.FLINT : null;
    }

    /**
     * The summed craft difficulty of the recipe's ingredients; an ingredient
     * without one falls back to its repair difficulty, or 25.
     */
    public static float difficulty(java.util.List<ItemStack> ingredients) {
        float sum = 0f;
        for (ItemStack stack : ingredients) {
            if (stack.isEmpty()) continue;

            Float difficulty = stack.getData(CraftingContent.CRAFT_DIFFICULTY);
            // For example, 3 planks with difficulty 10 each and a stick with no data and no repair
            // difficulty give 10+10+10+25 = 55.
            sum += difficulty != null ? difficulty
                    : CraftQuality.repairDifficulty(stack).orElse(25.0F);
        }
        return sum;
    }

    /** Whether the recipe lacks lashing, unless a crafting table is among the ingredients. */
    public static boolean missingLashing(ItemStack result, java.util.List<ItemStack> grid) {
        // When a crafting table is among the ingredients, missing lashing does not count.
        return HarvestRules.missingLashing(result, grid)
                && grid.stream().noneMatch(s -> s.getItem() instanceof BlockItem b
                        && b.getBlock() instanceof CraftingTableBlock);
    }

    /** Whether a crafting table is being made with a damaged ingredient. */
    public static boolean damagedKnifeInBench(ItemStack result, java.util.List<ItemStack> grid) {
        return result.getItem() instanceof BlockItem b && b.getBlock()
                instanceof CraftingTableBlock && grid.stream().anyMatch(ItemStack::isDamaged);
    }

    /**
     * The most durable {@link Material#isMetal metal} among the recipe's
     * ingredients, or {@code null} if there is none.
     */
    public static @Nullable Material hardestMetal(java.util.List<ItemStack> ingredients) {
        Material hardest = null;
        for (ItemStack stack : ingredients) {
            if (stack.isEmpty()) continue;

            // The data map first, then the material derived from the stack.
            Material m = stack.getData(CraftingContent.MATERIAL);
            if (m == null) m = CraftQuality.materialOf(stack);
            // Strictly greater wins, so on a tie in durability the first such metal in grid order
            // is kept.
            if (m != null && m.isMetal() && (hardest == null || m.durability > hardest.durability))
                hardest = m;
        }
        return hardest;
    }

    /** Empties the result slot on the server and tells the client. */
    private static void hideResult(AbstractContainerMenu menu, ServerPlayer player,
                                   ResultContainer resultSlots) {
        // Slot 0 is the result slot in both the container and the menu.
        resultSlots.setItem(0, ItemStack.EMPTY);
        menu.setRemoteSlot(0, ItemStack.EMPTY);
        // A fresh state id is sent so the client's view of the menu stays in step with the
        // server's.
        player.connection.send(new ClientboundContainerSetSlotPacket(
                menu.containerId, menu.incrementStateId(), 0, ItemStack.EMPTY));
    }

    private static void clear(ServerPlayer player) {
        // Only a pending craft shows a bar.
        if (PENDING.remove(player) != null)
            sync(player, 0, ItemStack.EMPTY);
    }

    /** The name of the softest bench that accepts the metal. */
    static Component benchName(@Nullable Material metal) {
        return Component.translatable(Workbench.required(metal).langKey());
    }

    /** Shows a refusal in the overlay, at most once every 40 ticks. */
    public static boolean refuse(ServerPlayer player, String key, Object... args) {
        // A player without a connection gets no message and no throttle timestamp.
        if (player.connection == null) return false;

        long now = player.level().getGameTime();
        Long last = LAST_REFUSAL.get(player);
        // Uses game time, so a refusal at tick 100 blocks further refusals up to tick 139 and
        // allows them again at 140. This throttle is shared by every refusal key.
        if (last != null && now - last < 40) return false;

        LAST_REFUSAL.put(player, now);
        player.sendOverlayMessage(Component.translatable(key, args));
        return true;
    }

    private static void sync(ServerPlayer player, int ticks, ItemStack result) {
        // Quality -1 and cost 0 mark a bare progress without quality or experience cost.
        sync(player, new Progress(ticks, result, -1, 0));
    }

    private static void sync(ServerPlayer player, Progress progress) {
        // Only clients that have the channel get the packet.
        if (player.connection.hasChannel(Progress.TYPE))
            PacketDistributor.sendToPlayer(player, progress);
    }

    /** Sent to the client: total ticks, the result, the quality ordinal (-1 for none) and the experience cost. */
    public record Progress(int ticks, ItemStack result, int quality, int xpCost) implements CustomPacketPayload {
        public static final Type<Progress> TYPE = new Type<>(MiteMod.id("craft_progress"));

        /**
         * The field order here is the wire format; the client must decode in this same order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Progress> STREAM_CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.VAR_INT, Progress::ticks,
                        ItemStack.OPTIONAL_STREAM_CODEC, Progress::result,
                        ByteBufCodecs.VAR_INT, Progress::quality,
                        ByteBufCodecs.VAR_INT, Progress::xpCost,
                        Progress::new);

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Sent by the client: whether the button is held, and whether with shift. */
    public record Hold(boolean held, boolean shift) implements CustomPacketPayload {
        public static final Type<Hold> TYPE = new Type<>(MiteMod.id("craft_hold"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Hold> STREAM_CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.BOOL, Hold::held,
                        ByteBufCodecs.BOOL, Hold::shift,
                        Hold::new);

        static void handle(Hold payload, IPayloadContext context) {
            // Ignores payloads that do not come from a server-side player.
            if (!(context.player() instanceof ServerPlayer player)) return;

            if (payload.held) TimedCrafting.hold(player, payload.shift);
            else TimedCrafting.release(player);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
