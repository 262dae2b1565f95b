package dev.mite.farming.livestock;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.mite.attach.Migrations;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.animal.equine.Llama;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityMountEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Wild horses (llamas excepted) shy away from players, refuse repeated food bribes
 * inside a cooldown, refuse riders for a while after throwing one, and lose temper
 * when harmed.
 */
public final class HorseTaming {
    /** Food feedings inside this window lose patience instead of feeding. */
    public static final int BRIBE_COOLDOWN = 4000;

    /** How long a thrown rider is refused a new ride. */
    public static final int REFUSE_TICKS = 4000;

    /**
     * Temper taken from a wild horse each time it is harmed, applied after damage lands.
     */
    public static final int HARM_TEMPER = 10;

    /** How close a player must come before a wild horse decides it is unsafe. */
    public static final float SHY_DISTANCE = 8f;

    private HorseTaming() {}

    /** Bribe and ride-refusal bookkeeping. */
    public static final class State {
        // Half of Long.MIN_VALUE so that "now - lastBribe" cannot overflow
        public long lastBribe = Long.MIN_VALUE / 2;
        /**
         * Game tick before which a player may not mount; zero never blocks, since game time is not
         * negative.
         */
        public long refuseUntil;
    }

    /**
     * Missing fields fall back to the same values a fresh State holds, so old saves decode like
     * new horses.
     */
    private static final MapCodec<State> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.LONG.optionalFieldOf("last_bribe", Long.MIN_VALUE / 2).forGetter(s -> s.lastBribe),
            Codec.LONG.optionalFieldOf("refuse_until", 0L).forGetter(s -> s.refuseUntil)
    ).apply(i, (bribe, refuse) -> {
        State s = new State();
        s.lastBribe = bribe;
        s.refuseUntil = refuse;
        return s;
    }));

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<State>> STATE =
            LivestockService.ATTACHMENTS.register("horse_taming", () ->
                    AttachmentType.<State>builder(State::new)
                            .serialize(Migrations.versioned("horse_taming", CODEC))
                            .build());

    /** An untamed horse that is not a llama. */
    public static boolean wild(Entity e) {
        // Taming ends all of this at once: every handler and the flee goal check this first.
        return e instanceof AbstractHorse h && !(h instanceof Llama) && !h.isTamed();
    }

    public static State state(AbstractHorse horse) {
        return horse.getData(STATE);
    }

    /** A thrown rider is refused for a while. */
    public static void onRiderThrown(AbstractHorse horse) {
        if (wild(horse)) {
            // Each throw restarts the window from now rather than extending a running one.
            state(horse).refuseUntil = horse.level().getGameTime() + REFUSE_TICKS;
        }
    }

    /** Players frighten wild horses unless crouching, spectating or in creative. */
    public static boolean shiesFrom(Player player) {
        return !player.isDiscrete() && !player.isSpectator() && !player.isCreative();
    }

    /**
     * Flee goal for wild horses that are neither ridden nor leashed, registered at priority 2.
     */
    static final class ShyGoal extends AvoidEntityGoal<Player> {
        private final AbstractHorse horse;

        ShyGoal(AbstractHorse horse) {
            super(horse, Player.class, SHY_DISTANCE, 1.0, 1.2,
                    p -> p instanceof Player player && shiesFrom(player));
            this.horse = horse;
        }

        @Override
        public boolean canUse() {
            // Checked on every evaluation, so a horse that is tamed, mounted or leashed stops
            // fleeing without the goal being removed.
            return wild(horse) && !horse.isVehicle() && !horse.isLeashed() && super.canUse();
        }

        @Override
        public void start() {
            // Clears grazing before the flee path starts, since an eating horse would stand still.
            horse.setEating(false);
            super.start();
        }

        @Override
        public void tick() {
            horse.setEating(false); // no grazing while fleeing
            super.tick();
        }
    }

    /*
     * Repeat food bribes inside the cooldown make the horse mad and are refused outright.
     */
    private static void onInteract(PlayerInteractEvent.EntityInteract e) {
        // Only server-side food use on an unridden wild horse counts; everything else returns
        // untouched.
        if (e.getLevel().isClientSide() || !(e.getTarget() instanceof AbstractHorse h) || !wild(h)
                || h.isVehicle() || !h.isFood(e.getItemStack())) {
            return;
        }
        State s = state(h);
        long now = e.getLevel().getGameTime();
        // With lastBribe at Long.MIN_VALUE / 2 and game time non-negative, the difference stays
        // positive and cannot wrap, so a first feeding always passes.
        if (now - s.lastBribe < BRIBE_COOLDOWN) {
            h.makeMad();
            e.setCanceled(true);
            e.setCancellationResult(InteractionResult.FAIL);
        } else if (h.getTemper() < h.getMaxTemper()) {
            s.lastBribe = now;
        }
        // other interactions fall through to vanilla handling
    }

    private static void onMount(EntityMountEvent e) {
        if (e.isMounting() && e.getEntityMounting() instanceof net.minecraft.world.entity.player.Player
                && wild(e.getEntityBeingMounted())
                && e.getLevel().getGameTime() < state((AbstractHorse) e.getEntityBeingMounted()).refuseUntil) {
            // Cancelling keeps a recently thrown player off; other mounts, and dismounting, are
            // never blocked.
            e.setCanceled(true);
        }
    }

    /*
     * Any hurt horse stops eating; a wild one also loses temper.
     */
    private static void onDamage(LivingDamageEvent.Post e) {
        if (!(e.getEntity() instanceof AbstractHorse h) || h.level().isClientSide()) {
            return;
        }
        h.setEating(false);
        if (wild(h)) {
            // Temper drops even when the hit was not from a player.
            h.modifyTemper(-HARM_TEMPER);
        }
    }

    private static void onJoin(EntityJoinLevelEvent e) {
        if (e.getLevel().isClientSide() || !(e.getEntity() instanceof AbstractHorse h) || h instanceof Llama) {
            return;
        }
        // Added once at priority 2; llamas are skipped, and canUse() keeps tamed horses
        // from shying.
        if (h.goalSelector.getAvailableGoals().stream().noneMatch(w -> w.getGoal() instanceof ShyGoal)) {
            h.goalSelector.addGoal(2, new ShyGoal(h));
        }
    }

    static void register(IEventBus bus) {
        bus.addListener(HorseTaming::onInteract);
        bus.addListener(HorseTaming::onMount);
        bus.addListener(HorseTaming::onDamage);
        bus.addListener(HorseTaming::onJoin);
    }
}
