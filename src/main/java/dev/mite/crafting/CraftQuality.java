package dev.mite.crafting;

import com.mojang.serialization.Codec;

import dev.mite.MiteMod;
import dev.mite.combat.CombatContent;
import dev.mite.config.MiteConfig;
import dev.mite.core.Material;
import dev.mite.core.Quality;
import dev.mite.curse.Curses;
import dev.mite.harvest.ToolStats;
import dev.mite.player.ProgressionService;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jspecify.annotations.Nullable;

/** Quality of crafted tools and armor: rolled from the player's chosen target quality, the material, the craft difficulty and the
 *  player's xp, stored on the item as a data component, and paid for in xp. Repairs and crafts from already graded parts keep the
 *  quality that went in and cost nothing.
 */
public final class CraftQuality {
   private CraftQuality() {}

   /** Data components this mod attaches to items. */
   public static final DeferredRegister.DataComponents COMPONENTS = DeferredRegister.createDataComponents(
      Registries.DATA_COMPONENT_TYPE, "hardscrabble");

   /**
    * Read and written as the lowercase constant name, so reordering the Quality constants leaves
    * saved items intact.
    */
   private static final Codec<Quality> CODEC = CraftingContent.lowercaseCodec(Quality.class);

   /** Sent as the enum's ordinal. */
   private static final StreamCodec<ByteBuf, Quality> QUALITY_STREAM_CODEC =
      ByteBufCodecs.VAR_INT.map(i -> Quality.values()[i], Quality::ordinal);

   /** The quality of a crafted item; persisted and synced to the client for tooltips. */
   public static final DeferredHolder<DataComponentType<?>, DataComponentType<Quality>> QUALITY = COMPONENTS.registerComponentType(
      "quality", b -> b.persistent(CODEC).networkSynchronized(QUALITY_STREAM_CODEC));

   /** Each player's chosen target quality for their next craft. Weakly keyed by the player. */
   private static final Map<ServerPlayer, Quality> TARGET = new WeakHashMap<>();
   /** The player's target quality for their next craft, {@link Quality#AVERAGE} if none was chosen. */
   public static Quality target(ServerPlayer player) {
      // Players who never sent a target craft at AVERAGE, and so do entries dropped once the
      // player object is collected.
      return TARGET.getOrDefault(player, Quality.AVERAGE);
   }

   /** Remember {@code player}'s chosen target. On a change, an open crafting menu recomputes its result. */
   public static void setTarget(ServerPlayer player, Quality quality) {
      // An unchanged target returns before the crafting grid is re-evaluated.
      if (target(player) == quality) {
         return;
      }
      TARGET.put(player, quality);
      // Every crafting grid slot shares one container, so passing the first slot's container is
      // enough to make the menu re-assemble its result.
      if (player.containerMenu instanceof AbstractCraftingMenu crafting) {
         // Re-run the recipe so the result reflects the new target
         crafting.slotsChanged(crafting.getInputGridSlots().getFirst().container);
      }
   }

   /** Carry the target over to the new player entity after a clone. */
   static void keepTarget(ServerPlayer old, ServerPlayer now) {
      // Respawning or returning from the End creates a new player object, and the weak map would
      // otherwise lose the choice with the old one.
      TARGET.put(now, target(old));
   }

   /** Localization key for a {@link Quality} tier. */
   public static String langKey(Quality q) {
      return "quality.hardscrabble." + q.name().toLowerCase(Locale.ROOT);
   }

   /** What a crafted item is made of: tools via {@link ToolStats}, armor via {@link CombatContent}. Null for anything else. */
   public static @Nullable Material materialOf(ItemStack stack) {
      return ToolStats.of(stack).map(ToolStats.ToolInfo::material).orElseGet(
         () -> CombatContent.armorEntry(stack).map(CombatContent.ArmorEntry::material).orElse(null));
   }

   /** The highest quality among the grid's ingredients, or null if none of them has one. */
   private static @Nullable Quality inherited(List<ItemStack> grid) {
      // Empty stacks carry no quality and are filtered out along with ungraded ingredients; max
      // uses the enum's declaration order.
      return grid.stream().map(s -> s.get(QUALITY.get())).filter(Objects::nonNull).max(Comparator.naturalOrder()).orElse(null);
   }

   /** A craft is a repair when the grid holds an item of the same kind as the result. */
   static boolean isRepair(ItemStack result, List<ItemStack> grid) {
      // Matching is by item only, so a grid holding the result's item counts as a repair whatever
      // its damage or quality.
      return grid.stream().anyMatch(s -> !s.isEmpty() && s.is(result.getItem()));
   }

   /** Component points of a tool or armor piece; chain armor counts a fraction of the full amount. Empty for other items. */
   static Optional<Float> components(ItemStack stack) {
      Optional<ToolStats.ToolInfo> tool = ToolStats.of(stack);
      if (tool.isPresent()) {
         return Optional.of((float) tool.get().type().components);
      }
      // Chain armor counts 0.44444445 of its points, e.g. 9 points become 4.0.
      return CombatContent.armorEntry(stack).map(e -> e.components() * (e.chain() ? 0.44444445F : 1F));
   }

   /** Difficulty of repairing {@code stack}: half its component points times the material's ingot difficulty. Empty when the item
    *  has no known material. */
   public static Optional<Float> repairDifficulty(ItemStack stack) {
      @Nullable Material material = materialOf(stack);
      // For example 8 component points at an ingot difficulty of 50 give 8 * 50 / 2 = 200.
      return material == null ? Optional.empty() : components(stack).map(c -> c * material.ingotDifficulty() / 2.0F);
   }

   /** Stamps the result's quality: inherited from the grid if an ingredient has one, otherwise rolled from the player's target, the
    *  material, the difficulty and the player's xp (halved when clumsy). A fresh roll scales the maximum durability. Returns the quality
    *  set, or null when none was. */
   static @Nullable Quality apply(ServerPlayer player, ItemStack result, List<ItemStack> grid, float difficulty) {
      // The combine-bonus removal runs before the config and material checks, so repairs lose
      // vanilla's bonus even with quality disabled or for items with no material.
      if (isRepair(result, grid)) {
         noCombineBonus(result, grid);
      }
      @Nullable Material material = materialOf(result);
      if (!MiteConfig.QUALITY_ENABLED.get() || material == null) {
         return null;
      }
      Quality inherited = inherited(grid);
      // A repair of ungraded items stays ungraded rather than getting a fresh roll.
      if (inherited == null && isRepair(result, grid)) {
         return null;
      }
      Quality q = inherited != null ? inherited
         : Quality.resolve(target(player),
            material.maxQuality, difficulty, ProgressionService.xp(player) / (Curses.isClumsy(player) ? 2 : 1));
      result.set(QUALITY.get(), q);
      // Only a fresh roll scales maximum durability; an inherited quality already scaled it on the
      // original craft, and scaling again would compound.
      if (inherited == null) {
         // For example 250 maximum durability at a 1.2 modifier becomes 300.
         result.set(DataComponents.MAX_DAMAGE, Math.round(result.getMaxDamage() * q.durabilityModifier));
      }
      return q;
   }

   /** Combining two damaged copies of the result gives exactly their summed remaining durability, without vanilla's bonus. */
   private static void noCombineBonus(ItemStack result, List<ItemStack> grid) {
      List<ItemStack> parts = grid.stream().filter(s -> !s.isEmpty()).toList();
      // Only exactly two non-empty damageable copies of the result count; any other grid keeps the
      // result's damage untouched.
      if (parts.size() != 2 || !parts.stream().allMatch(s -> s.is(result.getItem()) && s.isDamageableItem())) {
         return;
      }
      int remaining = parts.stream().mapToInt(s -> s.getMaxDamage() - s.getDamageValue()).sum();
      // For example two copies with 250 maximum and 100 and 60 remaining give 160 remaining, so
      // damage 90; the clamp at 0 stops the sum going past full.
      result.setDamageValue(Math.max(0, result.getMaxDamage() - remaining));
   }

   /** The xp a craft costs: nothing for repairs, inherited quality or items without quality; doubled when clumsy. */
   public static int cost(Player player, ItemStack crafted, List<ItemStack> grid) {
      Quality q = crafted.get(QUALITY.get());
      // The same checks as apply decide whether the craft was a fresh roll, so only freshly rolled
      // crafts are charged.
      return q == null || inherited(grid) != null || isRepair(crafted, grid) ? 0
         : q.xpCost(TimedCrafting.difficulty(grid)) * (Curses.isClumsy(player) ? 2 : 1);
   }

   /** Charges the craft's cost to the player's xp, never taking more than they have. */
   static void onCrafted(PlayerEvent.ItemCraftedEvent event) {
      if (!(event.getEntity() instanceof ServerPlayer player)) {
         return;
      }
      Container c = event.getInventory();
      List<ItemStack> grid = new ArrayList<>();
      // The grid is copied into a list because cost and the quality helpers take a list of stacks.
      for (int i = 0; i < c.getContainerSize(); i++) {
         grid.add(c.getItem(i));
      }
      int cost = cost(player, event.getCrafting(), grid);
      int xp = ProgressionService.xp(player);
      if (cost > 0) {
         // The charge is capped at the current xp, so a positive total is never driven below zero,
         // e.g. a cost of 30 at 20 xp leaves 0, and a negative total is left unchanged.
         ProgressionService.setXp(player, xp - Math.min(cost, Math.max(xp, 0)));
      }
   }

   /** Adds the quality tier and its durability percentage below the item name. */
   static void onTooltip(ItemTooltipEvent event) {
      Quality q = event.getItemStack().get(QUALITY.get());
      // Index 1 places the line just below the item name, so an empty tooltip is skipped to keep
      // that insert in range.
      if (q != null && !event.getToolTip().isEmpty()) {
         event.getToolTip().add(1, Component.translatable("tooltip.hardscrabble.quality", Component.translatable(langKey(q)),
            Math.round(q.durabilityModifier * 100)).withStyle(ChatFormatting.GRAY));
      }
   }

   /** Client to server: the player's chosen target quality, as a {@link Quality} ordinal. */
   public record Target(int ordinal) implements CustomPacketPayload {
      public static final Type<Target> TYPE = new Type<>(MiteMod.id("craft_quality"));
      public static final StreamCodec<RegistryFriendlyByteBuf, Target> STREAM_CODEC =
         ByteBufCodecs.VAR_INT.cast().map(Target::new, Target::ordinal);

      public Target(Quality quality) {
         this(quality.ordinal());
      }

      @Override
      public Type<? extends CustomPacketPayload> type() {
         return TYPE;
      }

      /** Sets the target if the ordinal names a tier; otherwise logs and returns false. */
      public boolean apply(ServerPlayer player) {
         // The ordinal comes from the client, so anything outside the enum is refused rather than
         // indexing past the values array.
         if (ordinal < 0 || ordinal >= Quality.values().length) {
            MiteMod.LOGGER.warn("Ignored craft quality {} from {}: out of range", ordinal, player.getScoreboardName());
            return false;
         }
         setTarget(player, Quality.values()[ordinal]);
         return true;
      }

      static void handle(Target payload, IPayloadContext context) {
         // The handler only acts when the sending player is a server player.
         if (context.player() instanceof ServerPlayer player) {
            payload.apply(player);
         }
      }
   }
}
