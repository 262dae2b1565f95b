package dev.mite.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import dev.mite.MiteMod;
import dev.mite.config.MiteConfig;
import dev.mite.core.Material;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

/** Registrations for crafting: the {@link Workbench} blocks and items, data-map types, recipe conditions and serializers, the thrown
 *  brick entity, the crafting payloads and the crafting event listeners. {@link #register} is called with the mod event bus. */
public final class CraftingContent {
   private CraftingContent() {}

   /** Deferred registry for this mod's blocks. */
   public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("hardscrabble");

   /** Deferred registry for this mod's items. */
   public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("hardscrabble");

   /** Workbench blocks, one per {@link Workbench} except FLINT, each with a block item. */
   public static final Map<Workbench, DeferredBlock<WorkbenchBlock>> WORKBENCHES = new EnumMap<>(Workbench.class);

   static {
      // FLINT gets no block or item, so WORKBENCHES has no FLINT key and lookups for it return
      // null.
      for (Workbench b : Workbench.values()) {
         if (b != Workbench.FLINT) {
            // Each block is created with its Workbench value so one block class serves every tier.
            DeferredBlock<WorkbenchBlock> block = BLOCKS.registerBlock(b.blockName(), p -> new WorkbenchBlock(b, p),
               p -> p.mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD));
            // The block item's registry name matches the block's.
            ITEMS.registerSimpleBlockItem(block);
            WORKBENCHES.put(b, block);
         }
      }
   }

   /** Serialized as lowercase names. */
   private static final Codec<Material> MATERIAL_CODEC = lowercaseCodec(Material.class);

   /** Per-item craft difficulty, synced to clients. */
   public static final DataMapType<Item, Float> CRAFT_DIFFICULTY = DataMapType.builder(MiteMod.id("craft_difficulty"),
      Registries.ITEM, Codec.FLOAT).synced(Codec.FLOAT, true).build();

   /** Default craft difficulty for items without a {@link #CRAFT_DIFFICULTY} entry. */
   public static final float DEFAULT_DIFFICULTY = 25F;

   /** Per-item {@link Material}, synced to clients. */
   public static final DataMapType<Item, Material> MATERIAL = DataMapType.builder(MiteMod.id("material"),
      Registries.ITEM, MATERIAL_CODEC).synced(MATERIAL_CODEC, true).build();

   /** Items that may be crafted in the inventory grid. */
   public static final TagKey<Item> INVENTORY_CRAFTABLE = TagKey.create(Registries.ITEM, MiteMod.id("inventory_craftable"));

   /** Deferred registry for this mod's recipe condition codecs. */
   private static final DeferredRegister<MapCodec<? extends ICondition>> CONDITIONS = DeferredRegister.create(
      NeoForgeRegistries.Keys.CONDITION_CODECS, "hardscrabble");

   static {
      CONDITIONS.register("tool_lashing_disabled", () -> LashingDisabled.CODEC);
   }

   /** Deferred registry for this mod's {@link RecipeSerializer}s. */
   private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS = DeferredRegister.create(
      Registries.RECIPE_SERIALIZER, "hardscrabble");

   static {
      SERIALIZERS.register("leather_repair", () -> LeatherRepairRecipe.SERIALIZER);
   }

   /** Deferred registry for this mod's entity types. */
   public static final DeferredRegister.Entities ENTITIES = DeferredRegister.createEntities("hardscrabble");

   /** The thrown brick projectile (see {@link ThrownBrick}). */
   public static final DeferredHolder<EntityType<?>, EntityType<ThrownBrick>> THROWN_BRICK = ENTITIES.registerEntityType("thrown_brick",
      ThrownBrick::new, MobCategory.MISC, b -> b.noLootTable().sized(0.25F, 0.25F).clientTrackingRange(4).updateInterval(10));

   /** A codec for an enum that reads and writes its constant names in lowercase. */
   static <E extends Enum<E>> Codec<E> lowercaseCodec(Class<E> type) {
      return Codec.STRING.comapFlatMap(s -> {
         try {
            // Input is upper-cased first, so names in any case are accepted, while output is
            // always lowercase.
            return DataResult.success(Enum.valueOf(type, s.toUpperCase(Locale.ROOT)));
         } catch (IllegalArgumentException e) {
            // An unknown name becomes a codec error instead of an exception, so bad data shows up
            // as a parse failure.
            return DataResult.error(() -> "Unknown " + type.getSimpleName() + " " + s);
         }
      }, e -> e.name().toLowerCase(Locale.ROOT));
   }

   /** Recipe condition that holds when {@linkplain MiteConfig#TOOL_LASHING tool lashing} is disabled; falls back to the config
    *  default before the config is loaded. */
   public record LashingDisabled() implements ICondition {
      public static final MapCodec<LashingDisabled> CODEC = MapCodec.unit(new LashingDisabled());

      @Override
      public boolean test(ICondition.IContext context) {
         // Conditions may be tested before the config is loaded, when reading the value itself
         // would fail, so the default is used instead.
         return MiteConfig.SPEC.isLoaded() ? !MiteConfig.TOOL_LASHING.get() : !MiteConfig.TOOL_LASHING.getDefault();
      }

      @Override
      public MapCodec<? extends ICondition> codec() {
         return CODEC;
      }
   }

   public static List<DeferredBlock<WorkbenchBlock>> workbenches() {
      // An immutable copy in EnumMap order, so callers cannot change the map.
      return List.copyOf(WORKBENCHES.values());
   }

   /** Registers the deferred registries, data maps, payloads and event listeners. */
   public static void register(IEventBus modBus) {
      BLOCKS.register(modBus);
      ITEMS.register(modBus);
      CraftQuality.COMPONENTS.register(modBus);
      CONDITIONS.register(modBus);
      SERIALIZERS.register(modBus);
      ENTITIES.register(modBus);
      NeoForge.EVENT_BUS.addListener(ThrownBrick::onRightClickItem);
      // Data map types must be registered on the mod bus during this event, before data is loaded.
      modBus.addListener((final RegisterDataMapTypesEvent event) -> {
         event.register(CRAFT_DIFFICULTY);
         event.register(MATERIAL);
      });
      modBus.addListener((final RegisterPayloadHandlersEvent event) ->
         event.registrar("1")
         .playToClient(TimedCrafting.Progress.TYPE, TimedCrafting.Progress.STREAM_CODEC)
         .playToServer(CraftQuality.Target.TYPE, CraftQuality.Target.STREAM_CODEC, CraftQuality.Target::handle)
         .playToServer(TimedCrafting.Hold.TYPE, TimedCrafting.Hold.STREAM_CODEC, TimedCrafting.Hold::handle));
      NeoForge.EVENT_BUS.addListener(CraftQuality::onCrafted);
      NeoForge.EVENT_BUS.addListener(CraftQuality::onTooltip);
      NeoForge.EVENT_BUS.addListener((PlayerTickEvent.Post event) -> {
         if (event.getEntity() instanceof ServerPlayer player) {
            TimedCrafting.tick(player);
         }
      });
      NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent event) -> {
         if (event.getEntity() instanceof ServerPlayer player) {
            // Crafting state is dropped on logout so no entry remains for a player who has left.
            TimedCrafting.forget(player);
         }
      });
      NeoForge.EVENT_BUS.addListener((PlayerEvent.Clone event) -> {
         if (event.getOriginal() instanceof ServerPlayer old && event.getEntity() instanceof ServerPlayer now) {
            // The old entity's crafting state is discarded while its target quality moves to the
            // new entity.
            TimedCrafting.forget(old);
            CraftQuality.keepTarget(old, now);
         }
      });
   }
}
