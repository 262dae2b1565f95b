// Stand-in for Minecraft's Block: settings, a state definition with a default state, an id from the block registry, and its drops.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import org.jspecify.annotations.Nullable;

/**
 * Holds a block's settings, builds its state definition in the constructor
 * (createBlockStateDefinition runs first, then one state from the built definition becomes the
 * default), and resolves id, name, loot table and drops through the registries and the server.
 */
public class Block extends BlockBehaviour implements ItemLike {
    private static final Map<BlockState, Integer> STATE_IDS = new java.util.HashMap<>();

    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_INVISIBLE = 4;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_ALL_IMMEDIATE = 11;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    @Override protected Block asBlock() { return this; }
    /** The codec of this block's class; a subclass with its own constructor gives its own. */
    protected com.mojang.serialization.MapCodec<? extends Block> codec() { return simpleCodec(Block::new); }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void registerDefaultState(BlockState state) { this.defaultBlockState = state; }
    public final BlockState defaultBlockState() { return defaultBlockState; }
    /** The state a block item places for this click; null when it cannot go there. */
    public BlockState getStateForPlacement(net.minecraft.world.item.context.BlockPlaceContext context) { return defaultBlockState(); }

    public @Nullable Identifier idOrNull() {
        if (idKey() != null) return idKey().identifier();
        return BuiltInRegistries.BLOCK.getKey(this);
    }
    public String idString() { Identifier id = idOrNull(); return id == null ? "unregistered" : id.toString(); }

    /**
     * Finds the item registered under this block's own id, and gives air when there is none;
     * Minecraft instead returns the item mapped to the block when block items are registered,
     * whatever that item's id.
     */
    @Override public Item asItem() {
        Item air = net.minecraft.world.item.Items.AIR;
        Item item = BuiltInRegistries.ITEM.getValue(BuiltInRegistries.BLOCK.getKey(this));
        return item != null ? item : air;
    }
    public String getDescriptionId() {
        Identifier id = idOrNull();
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
    public float defaultDestroyTime() { return destroyTime(); }
    public java.util.Optional<ResourceKey<LootTable>> getLootTable() {
        Identifier id = idOrNull();
        if (hasNoLootTable() || id == null) return java.util.Optional.empty();
        return java.util.Optional.of(ResourceKey.create(Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath())));
    }
    public MutableComponent getName() { return Component.translatable(getDescriptionId()); }

    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {}
    /** An entity landing on the block: a living one takes its fall damage. */
    public void fallOn(Level level, BlockState state, BlockPos pos, Entity entity, double fallDistance) {
        if (entity instanceof LivingEntity living) living.causeFallDamage(fallDistance, 1.0F, entity.damageSources().fall());
    }
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {}

    /**
     * Numbers states in the order they are first asked for, starting from 0, and keeps them for
     * the whole process; Minecraft takes the number from its block-state id registry, filled at
     * registration.
     */
    public static int getId(@Nullable BlockState state) {
        if (state == null) return 0;
        synchronized (STATE_IDS) {
            return STATE_IDS.computeIfAbsent(state, s -> STATE_IDS.size());
        }
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity) {
        return getDrops(state, level, pos, blockEntity, null, ItemStack.EMPTY);
    }
    /** Rolls the block's loot table from the server's loaded tables; a block whose table the server lacks (the stand-in
     *  holds no vanilla data) drops its own item. */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity,
                                           @Nullable Entity entity, ItemStack tool) {
        java.util.Optional<ResourceKey<LootTable>> key = state.getBlock().getLootTable();
        if (key.isEmpty()) return List.of();
        LootTable table = level.getServer().reloadableRegistries().getLootTable(key.get());
        if (table == LootTable.EMPTY) {
            ItemStack stack = new ItemStack(state.getBlock().asItem());
            return stack.isEmpty() ? List.of() : List.of(stack);
        }
        LootParams.Builder params = new LootParams.Builder(level).withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                .withParameter(LootContextParams.BLOCK_STATE, state).withParameter(LootContextParams.TOOL, tool);
        if (entity != null) params.withParameter(LootContextParams.THIS_ENTITY, entity);
        return table.getRandomItems(params.create(LootContextParamSets.BLOCK));
    }

    /** The drops of a broken block through NeoForge's BlockDropsEvent: what the event leaves is added to the level,
     *  and its experience goes to a breaking player. */
    public static void dropResources(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity,
                                     @Nullable Entity entity, ItemStack tool) {
        if (!(level instanceof ServerLevel server)) return;
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack drop : getDrops(state, server, pos, blockEntity, entity, tool))
            drops.add(new ItemEntity(server, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop));
        BlockDropsEvent event = NeoForge.EVENT_BUS.post(new BlockDropsEvent(server, pos, state, blockEntity, drops, entity, tool));
        if (event.isCanceled()) return;
        for (ItemEntity drop : event.getDrops()) server.addFreshEntity(drop);
        state.getBlock().spawnAfterBreak(state, server, pos, tool, true);
        if (event.getDroppedExperience() > 0 && entity instanceof Player player) player.giveExperiencePoints(event.getDroppedExperience());
    }

    /** The experience the block drops when broken; none unless the block holds some. */
    public int getExpDrop(BlockState state, LevelAccessor level, BlockPos pos, @Nullable BlockEntity blockEntity,
                          @Nullable Entity breaker, ItemStack tool) { return 0; }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(List.of(new AABB(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0)));
    }
    public static VoxelShape column(double width, double minY, double maxY) {
        double h = width / 2.0;
        return box(8.0 - h, minY, 8.0 - h, 8.0 + h, maxY, 8.0 + h);
    }
    public static VoxelShape[] boxes(int max, IntFunction<VoxelShape> shape) {
        VoxelShape[] out = new VoxelShape[max + 1];
        for (int i = 0; i <= max; i++) out[i] = shape.apply(i);
        return out;
    }

    @Override public String toString() { return "Block{" + idString() + "}"; }
}
