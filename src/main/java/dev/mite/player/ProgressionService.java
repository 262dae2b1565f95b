package dev.mite.player;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.mite.MiteMod;
import dev.mite.attach.Migrations;
import dev.mite.config.MiteConfig;
import dev.mite.core.Formulas;
import dev.mite.metabolism.MetabolismService;
import dev.mite.rules.Rules;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.protocol.game.ClientboundSetExperiencePacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Util;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Owns the player's XP attachment and keeps its derived state authoritative.
 */
@EventBusSubscriber(modid = "hardscrabble")
public final class ProgressionService {

  private ProgressionService() { }

  /**
   * Attachment types only exist once register(modBus) hands this to the mod bus.
   */
  private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
      DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "hardscrabble");

  /** Raw XP, source of truth. Level and progress are derived from this, never stored. */
  public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> PROGRESSION =
      ATTACHMENTS.register("progression", () -> AttachmentType.builder(() -> 0)
          .serialize(Migrations.versioned("progression", Codec.INT.fieldOf("xp")))
          .copyOnDeath()
          .sync((holder, to) -> holder == to, ByteBufCodecs.VAR_INT)
          .build());

  /** Emeralds sacrificed, counted per in-game day. */
  public record EmeraldSacrifices(long day, int count) {
    static final MapCodec<EmeraldSacrifices> CODEC =
        RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.LONG.fieldOf("day").forGetter(EmeraldSacrifices::day),
            Codec.INT.fieldOf("count").forGetter(EmeraldSacrifices::count))
            .apply(i, EmeraldSacrifices::new));
  }

  /** The player's emerald sacrifices, kept across death. */
  public static final DeferredHolder<AttachmentType<?>, AttachmentType<EmeraldSacrifices>> EMERALD_SACRIFICES =
      ATTACHMENTS.register("emerald_sacrifices", () -> AttachmentType.builder(() -> new EmeraldSacrifices(0, 0))
          .serialize(Migrations.versioned("emerald_sacrifices", EmeraldSacrifices.CODEC))
          .copyOnDeath()
          .build());

  /** The player credited with this holder's XP; nil when unset. */
  public static final DeferredHolder<AttachmentType<?>, AttachmentType<UUID>> XP_OWNER =
      ATTACHMENTS.register("xp_owner", () -> AttachmentType.builder(() -> Util.NIL_UUID)
          .serialize(Migrations.versioned("xp_owner",
              UUIDUtil.CODEC.fieldOf("owner")))
          .build());

  /** The level-based melee damage modifier. */
  static final Identifier MELEE = MiteMod.id("level_melee");

  /** Raised on death and honored once the whole tick has resolved. */
  private static boolean saveAfterDeath;

  /** Registers this service's attachments with the mod bus. */
  public static void register(IEventBus modBus) {
    ATTACHMENTS.register(modBus);
  }

  public static int xp(Player player) {
    // A server player without a connection may carry no attachment yet.
    if (player instanceof ServerPlayer sp && sp.connection == null && !player.hasData(PROGRESSION)) {
      return 0;
    }
    return player.getData(PROGRESSION);
  }

  public static int level(Player player) {
    return Formulas.levelForXp(xp(player));
  }

  /** Adds XP, letting the level follow it. */
  public static void addXp(Player player, int amount) {
    // Adds to score by the raw amount even when XP saturates at the cap.
    player.increaseScore(amount);
    setXp(player, XpCurve.add(xp(player), amount));
  }

  /** Adds whole levels, keeping the progress into the current bar. */
  public static void addLevels(Player player, int delta) {
    setXp(player, XpCurve.addLevels(xp(player), delta));
  }

  public static void setXp(Player player, int xp) {
    // Players without a connection, such as clients or fake players, are ignored, so every write
    // path is a no-op for them.
    if (!(player instanceof ServerPlayer sp) || sp.connection == null) {
      return;
    }

    // Taken before the write so the level-up sound can compare old against new.
    int level = level(sp);

    // Clamped here, so the stored value always stays in the curve's range.
    sp.setData(PROGRESSION, XpCurve.clamp(xp));
    refresh(sp);

    if (levelUpSound(level, level(sp))) {
      sp.level().playSound(null, sp.getX(), sp.getY(), sp.getZ(),
          SoundEvents.PLAYER_LEVELUP, sp.getSoundSource(), 0.75F, 1.0F);
    }
  }

  /**
   * Whether a level change from {@code before} to {@code after} should sound: the new level
   * is above zero and in a higher block of five levels.
   */
  static boolean levelUpSound(int before, int after) {
    // Example: 4 to 5 sounds, 5 to 9 does not; a drop never sounds. floorDiv keeps negative levels
    // in their own blocks, so -1 to 0 is silent because the new level must be above zero.
    return after > 0 && Math.floorDiv(after, 5) > Math.floorDiv(before, 5);
  }
  
  /**
   * Mirrors the attachment into vanilla fields, health and melee damage; onTick compares against
   * these values, so they must match what it derives.
   */
  private static void refresh(ServerPlayer player) {
    int xp = xp(player);
    int level = Formulas.levelForXp(xp);

    // Vanilla's fields never go below zero; negative values are clamped.
    player.experienceLevel = Math.max(0, level);
    player.totalExperience = Math.max(0, xp);
    player.experienceProgress = XpCurve.progress(xp);
    
    player.connection.send(new ClientboundSetExperiencePacket(
        player.experienceProgress, player.totalExperience, player.experienceLevel));
    MetabolismService.updateMaxHealth(player);

    AttributeInstance attack = player.getAttribute(Attributes.ATTACK_DAMAGE);
    // Example: a factor of 1.2 gives 0.2, added as a multiplier on the total.
    double bonus = Formulas.meleeFactor(level) - 1F;
    AttributeModifier old = attack.getModifier(MELEE);

    // The modifier is rewritten only when the amount changed, not on every refresh.
    if (bonus == 0D) {
      attack.removeModifier(MELEE);
    } else if (old == null || old.amount() != bonus) {
      attack.addOrReplacePermanentModifier(new AttributeModifier(
          MELEE, bonus, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }
  }

  /** Routes vanilla XP gains into the attachment instead. */
  @SubscribeEvent
  static void onXpChange(PlayerXpEvent.XpChange event) {
    // Cancelled so vanilla's own XP fields never take the gain; the attachment alone holds it.
    event.setCanceled(true);
    addXp(event.getEntity(), event.getAmount());
  }

  /** Routes vanilla level changes into the attachment instead. */
  @SubscribeEvent
  static void onLevelChange(PlayerXpEvent.LevelChange event) {
    event.setCanceled(true);
    addLevels(event.getEntity(), event.getLevels());
  }

  /**
   * Carries XP over to the new player, applying the configured death penalty unless the
   * clone is not from a death or inventory is kept outside strict rules.
   */
  @SubscribeEvent(priority = EventPriority.LOW)
  static void onClone(PlayerEvent.Clone event) {
    // LOW priority so this runs after handlers that copy data at normal priority and overwrites
    // the copied XP.
    if (!(event.getEntity() instanceof ServerPlayer player)) {
      return;
    }

    int xp = xp(event.getOriginal());

    // Non-death clones keep everything; after death, strict rules ignore keepInventory.
    boolean keep = !event.isWasDeath()
        || (!Rules.strict(player)
            && player.level().getGameRules().get(GameRules.KEEP_INVENTORY));

    setXp(player, keep
        ? xp
        : MiteConfig.DEATH_PENALTY.get().xpAfterDeath(xp));
  }

  /** Initializes progression for a player logging in without any. */
  @SubscribeEvent(priority = EventPriority.HIGHEST)
  static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
    // Players who already have progression are left alone, so only first logins reset to 0.
    if (!(event.getEntity() instanceof ServerPlayer p) || p.hasData(PROGRESSION)) return;
    setXp(p, 0);
  }

  /** Requests a save after a player's death, carried out at the end of the server tick. */
  @SubscribeEvent(priority = EventPriority.LOWEST)
  static void onDeath(LivingDeathEvent event) {
    // LOWEST priority so another handler cancelling the death is seen first.
    if (!event.isCanceled() && event.getEntity() instanceof ServerPlayer) {
      saveAfterDeath = true;
    }
  }

  @SubscribeEvent
  static void onServerTick(ServerTickEvent.Post event) {
    if (!saveAfterDeath) {
      return;
    }

    // Cleared before saving so one save covers every death in the tick.
    saveAfterDeath = false;
    event.getServer().saveEverything(true, false, false);
  }
  
  /**
   * Pulls direct writes to the vanilla XP fields back into the attachment.
   */
  @SubscribeEvent
  static void onTick(PlayerTickEvent.Post event) {
    if (!(event.getEntity() instanceof ServerPlayer p) || p.connection == null) {
      return;
    }

    int xp = xp(p);
    int level = Formulas.levelForXp(xp);

    // Negative levels map to vanilla level 0, since vanilla fields never go below zero.
    boolean levelChanged = p.experienceLevel != Math.max(0, level);

    if (!levelChanged && p.experienceProgress == XpCurve.progress(xp)) {
      return;
    }

    // Anything else writing experienceLevel or experienceProgress is caught here at the end of the
    // tick and folded back into the attachment.
    if (levelChanged) {
      // Level was written directly: keep the level floor, drop the remainder.
      setXp(p, Formulas.xpForLevel(Math.min(p.experienceLevel, Formulas.MAX_LEVEL)));
    } else {
      // Progress was written directly: keep the level, take the new fraction of its bar.
      setXp(p, Formulas.xpForLevel(level)
          + Math.min(Math.round(p.experienceProgress * p.getXpNeededForNextLevel()), XpCurve.span(level) - 1));
    }
  }
}
