/*
 * Keeps each player's witch curse in world saved data on the server and answers the curse queries
 * that gameplay code asks. When a witch targets a player it can see, a 25% roll may store an Entry
 * keyed by the player's UUID, with the curse derived from the witch UUID and the player name. The
 * curse takes effect DELAY ticks after it starts. The player is told on a once-per-second tick,
 * and the curse is revealed the first time trigger fires it. The server mirrors this state into a
 * synced View attachment, which client-side queries read instead of the saved data. Drinking the
 * disenchanting bottle ends a curse, and so does the casting witch dying or being discarded.
 */
package dev.mite.curse;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.mite.MiteMod;
import dev.mite.attach.Migrations;
import dev.mite.config.MiteConfig;
import dev.mite.core.CurseSelector;
import dev.mite.enchanting.EnchantingContent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.tags.TagAppender;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jspecify.annotations.Nullable;

public final class Curses {
	private Curses() {}

	/**
	 * One player's curse: start is the game time it was cast, notified marks that the "cursed"
	 * message was sent, and revealed marks that the player was told which curse it is.
	 */
	record Entry(UUID witch, Curse curse, long start, boolean notified, boolean revealed) {
		/**
		 * The curse is stored by enum name and decoded with valueOf, so renaming a Curse constant
		 * stops saved entries with the old name from decoding.
		 */
		static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i
				.group(UUIDUtil.STRING_CODEC.fieldOf("witch").forGetter(Entry::witch),
						Codec.STRING.xmap(Curse::valueOf, Curse::name)
								.fieldOf("curse")
								.forGetter(Entry::curse),
						Codec.LONG.fieldOf("start").forGetter(Entry::start),
						Codec.BOOL.fieldOf("notified").forGetter(Entry::notified),
						Codec.BOOL.fieldOf("revealed").forGetter(Entry::revealed))
				.apply(i, Entry::new));

		/**
		 * Delay check against game time: with start 1000, the curse is active from time 7000 on.
		 */
		boolean active(long now) {
			return now - start >= DELAY;
		}

		/**
		 * Copy with new flags, keeping the witch, curse and start time, so state changes never
		 * restart the delay.
		 */
		Entry flags(boolean notified, boolean revealed) {
			return new Entry(witch, curse, start, notified, revealed);
		}
	}

	/**
	 * Per-world store of every curse, keyed by player UUID, persisted through the versioned
	 * "curses" codec.
	 */
	public static final class Data extends SavedData {
		public static final Codec<Data> CODEC = Migrations.versioned(
						"curses",
						Codec.unboundedMap(UUIDUtil.STRING_CODEC, Entry.CODEC)
								.fieldOf("entries"))
				.codec()
				.xmap(Data::new, d -> d.entries);
		static final SavedDataType<Data>
				TYPE =
				new SavedDataType<>(MiteMod.id("curses"), Data::new, CODEC);
		final Map<UUID, Entry> entries;

		Data() {
			this(Map.of());
		}

		Data(Map<UUID, Entry> entries) {
			// Copied into a HashMap so put can mutate it even when built from Map.of() or from
			// decoded data.
			this.entries = new HashMap<>(entries);
		}

		/**
		 * A null entry removes the player's curse; setDirty makes the change get saved.
		 */
		void put(UUID player, @Nullable Entry entry) {
			if (entry == null) {
				entries.remove(player);
			} else {
				entries.put(player, entry);
			}
			setDirty();
		}
	}

	/**
	 * Client-visible mirror of a curse: curse is a Curse ordinal, or -1 when there is no active
	 * curse.
	 */
	public record View(int curse, boolean revealed) {
		static final View NONE = new View(-1, false);
		static final StreamCodec<RegistryFriendlyByteBuf, View>
				STREAM_CODEC =
				StreamCodec.composite(ByteBufCodecs.VAR_INT, View::curse, ByteBufCodecs.BOOL, View::revealed,
						View::new);
	}

	private static final DeferredRegister<AttachmentType<?>>
			ATTACHMENTS =
			DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "hardscrabble");
	/**
	 * Defaults to NONE; the sync predicate sends a player's view only to that player.
	 */
	public static final DeferredHolder<AttachmentType<?>, AttachmentType<View>>
			VIEW =
			ATTACHMENTS.register("curse_view", () -> AttachmentType.builder(() -> View.NONE)
					.sync((holder, to) -> holder == to, View.STREAM_CODEC)
					.build());

	/**
	 * Creates an empty Data on first access.
	 */
	static Data data(MinecraftServer server) {
		return server.getDataStorage().computeIfAbsent(Data.TYPE);
	}

	private static boolean enabled() {
		// Checks that the spec is loaded before reading the config value.
		return MiteConfig.SPEC.isLoaded() && MiteConfig.CURSES_ENABLED.get();
	}

	/**
	 * On the server this reads saved data and applies the delay. On the client it relies on the
	 * View, which sync fills only for active curses.
	 */
	public static @Nullable Curse active(Player player) {
		if (!enabled()) {
			return null;
		}
		if (player instanceof ServerPlayer sp) {
			Entry e = data(sp.level().getServer()).entries.get(sp.getUUID());
			return e != null && e.active(sp.level().getGameTime())
					? e.curse()
					: null;
		}
		// -1 maps to null, and any other value indexes Curse.values(), so client and server must
		// share the same enum order.
		int c = player.getData(VIEW).curse();
		return c < 0 ? null : Curse.values()[c];
	}

	public static boolean has(Player player, Curse curse) {
		return active(player) == curse;
	}

	/**
	 * Returns whether the curse is in effect. On the server, the first call that fires reveals it,
	 * sets notified as well, names the curse to the player and resyncs. On the client it only
	 * checks.
	 */
	public static boolean trigger(Player player, Curse curse) {
		if (!has(player, curse)) {
			return false;
		}
		if (player instanceof ServerPlayer sp) {
			Data data = data(sp.level().getServer());
			Entry e = data.entries.get(sp.getUUID());
			// Not null: has returned true, which on the server means an active entry exists.
			if (!e.revealed()) {
				data.put(sp.getUUID(), e.flags(true, true));
				sp.sendSystemMessage(Component.translatable("hardscrabble.curse" +
													       ".revealed",
						Component.translatable(curse.langKey()))
						.withStyle(ChatFormatting.DARK_PURPLE));
				sync(sp);
			}
		}
		return true;
	}

	public static boolean isClumsy(Player player) {
		return trigger(player, Curse.CLUMSINESS);
	}

	/**
	 * Returns the active curse only once it has been revealed; a hidden curse yields null.
	 */
	public static @Nullable Curse known(ServerPlayer player) {
		Curse c = active(player);
		return c != null
				&& data(player.level().getServer()).entries.get(player.getUUID())
				.revealed()
				? c
				: null;
	}

	/**
	 * The server blocks sprinting even while the curse is hidden. The client blocks it only once a
	 * revealed CANT_RUN reaches its View, and never while curses are disabled.
	 */
	public static boolean canSprint(Player player) {
		if (player instanceof ServerPlayer) {
			return !has(player, Curse.CANT_RUN);
		}
		View v = player.getData(VIEW);
		return !enabled() || !v.revealed() ||
				v.curse() != Curse.CANT_RUN.ordinal();
	}

	/**
	 * Damage multiplier: 1 normally, DECAY_FACTOR under equipment decay. Because it goes through
	 * trigger, the first decay also reveals the curse.
	 */
	public static int wearFactor(Player player) {
		return trigger(player, Curse.EQUIPMENT_DECAY) ? CurseEffects.DECAY_FACTOR : 1;
	}

	public static final TagKey<Block>
			ENTANGLING =
			TagKey.create(Registries.BLOCK, MiteMod.id("entangling"));

	/**
	 * Fills the ENTANGLING tag with three vanilla tags plus the listed plant blocks; orElseThrow
	 * fails if a listed block is unregistered.
	 */
	public static void blockTags(Function<TagKey<Block>, TagAppender<Block>> tag) {
		TagAppender<Block>
				t =
				tag.apply(ENTANGLING)
						.addTag(BlockTags.LEAVES)
						.addTag(BlockTags.SMALL_FLOWERS)
						.addTag(BlockTags.CAVE_VINES);
		for (Block b : new Block[]{Blocks.SHORT_GRASS, Blocks.TALL_GRASS,
				Blocks.FERN, Blocks.LARGE_FERN, Blocks.DEAD_BUSH,
				Blocks.BUSH, Blocks.FIREFLY_BUSH, Blocks.SHORT_DRY_GRASS,
				Blocks.TALL_DRY_GRASS, Blocks.VINE, Blocks.GLOW_LICHEN,
				Blocks.HANGING_ROOTS, Blocks.SUNFLOWER, Blocks.LILAC,
				Blocks.ROSE_BUSH, Blocks.PEONY, Blocks.PITCHER_PLANT,
				Blocks.SWEET_BERRY_BUSH, Blocks.WEEPING_VINES,
				Blocks.WEEPING_VINES_PLANT, Blocks.TWISTING_VINES,
				Blocks.TWISTING_VINES_PLANT, Blocks.CRIMSON_ROOTS,
				Blocks.WARPED_ROOTS, Blocks.NETHER_SPROUTS}) {
			t.add(BuiltInRegistries.BLOCK.getResourceKey(b).orElseThrow());
		}
	}

	/**
	 * Unlike active, this ignores the delay, so a curse that has not yet taken effect still
	 * counts.
	 */
	public static @Nullable Curse cursed(ServerPlayer player) {
		if (!enabled()) {
			return null;
		}
		Entry e = data(player.level().getServer()).entries.get(player.getUUID());
		return e == null ? null : e.curse();
	}

	/**
	 * Overwrites any existing entry, with both flags cleared.
	 */
	public static void curse(ServerPlayer player, UUID witch, Curse curse, long start) {
		data(player.level().getServer()).put(player.getUUID(),
				new Entry(witch, curse, start, false, false));
	}

	/**
	 * The seed XORs the UUID's two halves, so the same witch and player name always yield the same
	 * curse.
	 */
	public static Curse select(UUID witch, String playerName) {
		long seed = witch.getMostSignificantBits() ^
				    witch.getLeastSignificantBits();
		return Curse.values()[CurseSelector.select(seed, playerName,
				Curse.values().length)];
	}

	public static final int DELAY = 6000;
	public static final float CHANCE = 0.25F;

	static void onWitchTarget(Witch witch, ServerPlayer player) {
		// A player who already has an entry, even a pending one, is never cursed again by another
		// witch.
		if (!enabled() || player.isCreative() || player.isSpectator() ||
				cursed(player) != null || !witch.hasLineOfSight(player)) {
			return;
		}
		// nextFloat is in [0, 1), so only rolls below 0.25 continue, a 25% chance.
		if (witch.getRandom().nextFloat() >= CHANCE) {
			return;
		}
		curse(player, witch.getUUID(),
				select(witch.getUUID(), player.getGameProfile().name()),
				player.level().getGameTime());
		// Keeps the casting witch from despawning while its curse stands.
		witch.setPersistenceRequired();
	}

	/**
	 * Returns false when there is no curse, so the bottle is not consumed; cursed also returns
	 * null while curses are disabled.
	 */
	public static boolean lift(ServerPlayer player) {
		if (cursed(player) == null) {
			return false;
		}
		data(player.level().getServer()).put(player.getUUID(), null);
		player.sendSystemMessage(Component.translatable("hardscrabble" +
													    ".curse.lifted")
				.withStyle(ChatFormatting.DARK_PURPLE));
		sync(player);
		return true;
	}

	public static void liftWitch(MinecraftServer server, UUID witch) {
		Data data = data(server);
		// Matches are gathered into a list before any removal, so the map is not modified while it
		// is streamed. Entries of offline players are removed too.
		data.entries.entrySet()
				.stream()
				.filter(e -> e.getValue().witch().equals(witch))
				.toList()
				.forEach(e -> {
					data.put(e.getKey(), null);
					ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
					if (p == null) {
						return;
					}
					// Only players who were told they are cursed get the lifted message.
					if (e.getValue().notified() && enabled()) {
						p.sendSystemMessage(Component.translatable("hardscrabble.curse" +
																   ".lifted")
								.withStyle(ChatFormatting.DARK_PURPLE));
					}
					sync(p);
				});
	}

	/**
	 * Runs once per second. It sends the "cursed" message once, when the delay first elapses. The
	 * resync is unconditional, so the View switches on when the curse takes effect.
	 */
	static void tick(ServerPlayer player) {
		Data data = data(player.level().getServer());
		Entry e = data.entries.get(player.getUUID());
		if (enabled() && e != null && !e.notified() && e.active(player.level().getGameTime())) {
			data.put(player.getUUID(), e.flags(true, e.revealed()));
			player.sendSystemMessage(Component.translatable("hardscrabble.curse" +
														    ".cursed")
					.withStyle(ChatFormatting.DARK_PURPLE));
		}
		sync(player);
	}

	static void sync(ServerPlayer player) {
		// No connection means nothing can be sent yet; skip.
		if (player.connection == null) {
			return;
		}
		Curse c = active(player);
		Entry
				e =
				c == null
						? null
						: data(player.level().getServer()).entries.get(player.getUUID());
		// NONE unless the curse is active, so a pending curse stays invisible to the client.
		View view = e == null
				? View.NONE
				: new View(c.ordinal(), e.revealed());
		// Only changed views are set, which avoids resending an unchanged attachment every second.
		if (!view.equals(player.getData(VIEW))) {
			player.setData(VIEW, view);
		}
	}

	public static void register(IEventBus modBus) {
		ATTACHMENTS.register(modBus);
		IEventBus bus = NeoForge.EVENT_BUS;
		bus.addListener(LivingChangeTargetEvent.class, e -> {
			if (e.getEntity() instanceof Witch w &&
					e.getNewAboutToBeSetTarget() instanceof ServerPlayer p) {
				onWitchTarget(w, p);
			}
		});
		bus.addListener(LivingDeathEvent.class, e -> {
			if (e.getEntity() instanceof Witch w &&
					w.level().getServer() != null) {
				liftWitch(w.level().getServer(), w.getUUID());
			}
		});
		bus.addListener(EntityLeaveLevelEvent.class, e -> {
			// Only discarded witches lift curses; a witch that merely unloads with its chunk keeps
			// them.
			if (e.getEntity() instanceof Witch w &&
					w.getRemovalReason() == Entity.RemovalReason.DISCARDED &&
					w.level().getServer() != null) {
				liftWitch(w.level().getServer(), w.getUUID());
			}
		});
		bus.addListener(PlayerInteractEvent.RightClickItem.class, e -> {
			if (e.getItemStack()
					.is(EnchantingContent.DISENCHANTING_BOTTLE.get()) &&
					e.getEntity() instanceof ServerPlayer p && lift(p)) {
				e.getItemStack().consume(1, p);
				p.level().playSound(null, p.blockPosition(),
						SoundEvents.GENERIC_DRINK.value(),
						SoundSource.PLAYERS, 1, 1);
				// Cancelling with SUCCESS stops the bottle's normal use from also running.
				e.setCanceled(true);
				e.setCancellationResult(InteractionResult.SUCCESS);
			}
		});
		bus.addListener(PlayerTickEvent.Post.class, e -> {
			// tickCount % 20 limits the check to once every 20 ticks, one second.
			if (e.getEntity() instanceof ServerPlayer p &&
					p.tickCount % 20 == 0) {
				tick(p);
			}
		});
		CurseEffects.register(bus);
	}
}
