// Stand-in for Minecraft's BlockBehaviour: block settings (Properties), the overridable block hooks, and the state base.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jspecify.annotations.Nullable;

/**
 * Carries the block settings read from Properties, the default hooks a block can override, and
 * BlockStateBase, which forwards each state query to its owning block or to that block's settings.
 */
public abstract class BlockBehaviour {
    protected static final VoxelShape FULL_BLOCK = new VoxelShape(java.util.List.of(new AABB(0, 0, 0, 1, 1, 1)));
    protected static final VoxelShape EMPTY = new VoxelShape(java.util.List.of());

    protected final Properties properties;
    protected final boolean hasCollision;
    protected final boolean isRandomlyTicking;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
        this.isRandomlyTicking = properties.isRandomlyTicking;
    }

    /** A codec for a block class made from its properties alone: a decoded block takes the default properties. */
    protected static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return MapCodec.unit(() -> factory.apply(Properties.of()));
    }
    protected abstract Block asBlock();
    protected boolean hasNoLootTable() { return properties.noLootTable; }
    protected float destroyTime() { return properties.destroyTime; }
    public float getExplosionResistance() { return properties.explosionResistance; }
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}
    /**
     * Runs tick on each random tick here; Minecraft's default random tick does nothing.
     */
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) { tick(state, level, pos, random); }
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        float hardness = state.getDestroySpeed(level, pos);
        if (hardness == -1.0F) return 0.0F;
        boolean correct = !state.requiresCorrectToolForDrops() || player.getMainHandItem().isCorrectToolForDrops(state);
        return player.getDestroySpeed(state, pos) / hardness / (correct ? 30 : 100);
    }
    protected @Nullable ResourceKey<Block> idKey() { return properties.id; }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return FULL_BLOCK; }
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return hasCollision ? state.getShape(level, pos, context) : EMPTY;
    }
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) { return true; }
    protected @Nullable MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) { return null; }
    protected boolean isRandomlyTicking(BlockState state) { return isRandomlyTicking; }
    protected FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, net.minecraft.core.Direction direction) { return 0; }
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, boolean movedByPiston) {}
    /** The state this block takes once the block on its side direction (at neighborPos) became neighborState. */
    protected BlockState updateShape(BlockState state, LevelReader level, BlockPos pos, net.minecraft.core.Direction direction, BlockPos neighborPos, BlockState neighborState) {
        return state;
    }
    /** What a broken block lets out once its drops are out. */
    protected void spawnAfterBreak(BlockState state, ServerLevel level, BlockPos pos, net.minecraft.world.item.ItemStack tool, boolean dropExperience) {}

    public static final class Properties {
        MapColor mapColor = MapColor.NONE;
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.STONE;
        boolean requiresCorrectToolForDrops;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean isRandomlyTicking;
        boolean noLootTable;
        boolean replaceable;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        NoteBlockInstrument instrument = NoteBlockInstrument.HARP;
        PushReaction pushReaction = PushReaction.NORMAL;
        StateArgumentPredicate<EntityType<?>> isValidSpawn = (s, l, p, t) -> s.isFaceSturdy(l, p, net.minecraft.core.Direction.UP) && s.getLightEmission(l, p) < 14;
        /**
         * Minecraft's default instead tests whether the collision shape is a full block.
         */
        StatePredicate isRedstoneConductor = (s, l, p) -> s.isSolid();
        @Nullable ResourceKey<Block> id;

        private Properties() {}

        public static Properties of() { return new Properties(); }
        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties o = block.properties, p = new Properties();
            p.mapColor = o.mapColor; p.destroyTime = o.destroyTime; p.explosionResistance = o.explosionResistance;
            p.soundType = o.soundType; p.requiresCorrectToolForDrops = o.requiresCorrectToolForDrops;
            p.hasCollision = o.hasCollision; p.canOcclude = o.canOcclude; p.isRandomlyTicking = o.isRandomlyTicking;
            p.noLootTable = o.noLootTable; p.replaceable = o.replaceable; p.lightEmission = o.lightEmission;
            p.instrument = o.instrument; p.pushReaction = o.pushReaction; p.isValidSpawn = o.isValidSpawn;
            p.isRedstoneConductor = o.isRedstoneConductor;
            return p;
        }

        public Properties mapColor(MapColor color) { this.mapColor = color; return this; }
        public Properties strength(float destroy, float resistance) { this.destroyTime = destroy; this.explosionResistance = Math.max(0, resistance); return this; }
        public Properties strength(float both) { return strength(both, both); }
        public Properties instabreak() { return strength(0.0F); }
        public Properties sound(SoundType sound) { this.soundType = sound; return this; }
        public Properties requiresCorrectToolForDrops() { this.requiresCorrectToolForDrops = true; return this; }
        public Properties noOcclusion() { this.canOcclude = false; return this; }
        public Properties noCollision() { this.hasCollision = false; this.canOcclude = false; return this; }
        public Properties randomTicks() { this.isRandomlyTicking = true; return this; }
        public Properties noLootTable() { this.noLootTable = true; return this; }
        public Properties replaceable() { this.replaceable = true; return this; }
        public Properties lightLevel(ToIntFunction<BlockState> light) { this.lightEmission = light; return this; }
        public Properties instrument(NoteBlockInstrument instrument) { this.instrument = instrument; return this; }
        public Properties pushReaction(PushReaction reaction) { this.pushReaction = reaction; return this; }
        public Properties isValidSpawn(StateArgumentPredicate<EntityType<?>> predicate) { this.isValidSpawn = predicate; return this; }
        public Properties isRedstoneConductor(StatePredicate predicate) { this.isRedstoneConductor = predicate; return this; }
        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }
    }

    @FunctionalInterface
    public interface StateArgumentPredicate<A> { boolean test(BlockState state, BlockGetter level, BlockPos pos, A arg); }

    @FunctionalInterface
    public interface StatePredicate { boolean test(BlockState state, BlockGetter level, BlockPos pos); }

    public abstract static class BlockStateBase {
        protected final Block owner;
        private final Map<Property<?>, Comparable<?>> values;

        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
            this.owner = owner; this.values = java.util.Collections.unmodifiableMap(new java.util.LinkedHashMap<>(values));
        }

        protected abstract BlockState asState();
        protected abstract BlockState with(Map<Property<?>, Comparable<?>> values);

        public Block getBlock() { return owner; }
        public boolean is(Block block) { return owner == block; }
        public boolean is(TagKey<Block> tag) { return BuiltInRegistries.BLOCK.wrapAsHolder(owner).is(tag); }
        public boolean isAir() { return owner instanceof net.minecraft.world.level.block.AirBlock; }
        public Map<Property<?>, Comparable<?>> getValues() { return values; }
        public Collection<Property<?>> getProperties() { return values.keySet(); }
        public <T extends Comparable<T>> boolean hasProperty(Property<T> property) { return values.containsKey(property); }
        public <T extends Comparable<T>> T getValue(Property<T> property) {
            Comparable<?> v = values.get(property);
            if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
            return property.getValueClass().cast(v);
        }
        public <T extends Comparable<T>> Optional<T> getOptionalValue(Property<T> property) {
            Comparable<?> v = values.get(property);
            return v == null ? Optional.empty() : Optional.of(property.getValueClass().cast(v));
        }
        public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
            if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
            if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
            // Builds a new state object on each call; Minecraft returns a state prepared in
            // advance by the state definition.
            Map<Property<?>, Comparable<?>> copy = new java.util.LinkedHashMap<>(values);
            copy.put(property, value);
            return with(copy);
        }
        public <T extends Comparable<T>> BlockState cycle(Property<T> property) {
            java.util.List<T> all = property.getPossibleValues();
            int i = all.indexOf(getValue(property));
            return setValue(property, all.get((i + 1) % all.size()));
        }

        public FluidState getFluidState() { return owner.getFluidState(asState()); }
        public boolean isSolid() { return owner.properties.hasCollision && !owner.properties.replaceable && owner.properties.canOcclude; }
        public boolean canOcclude() { return owner.properties.canOcclude; }
        public boolean blocksMotion() { return owner.properties.hasCollision && !owner.properties.replaceable; }
        public boolean canBeReplaced() { return owner.properties.replaceable; }
        public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) { return owner.properties.isRedstoneConductor.test(asState(), level, pos); }
        public boolean isValidSpawn(BlockGetter level, BlockPos pos, EntityType<?> type) { return owner.properties.isValidSpawn.test(asState(), level, pos, type); }
        public <T> @Nullable T getData(net.neoforged.neoforge.registries.datamaps.DataMapType<Block, T> type) {
            return BuiltInRegistries.BLOCK.wrapAsHolder(owner).getData(type);
        }
        public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) { return owner.getDestroyProgress(asState(), player, level, pos); }
        /**
         * Counts as full only when getShape returns the FULL_BLOCK object itself, asked with a
         * null level, so an equal cube made elsewhere does not count; Minecraft checks whether the
         * occlusion shape covers the whole block.
         */
        public boolean isSolidRender() { return owner.properties.canOcclude && owner.properties.hasCollision && !owner.properties.replaceable && owner.getShape(asState(), null, BlockPos.ZERO, CollisionContext.empty()) == FULL_BLOCK; }
        /**
         * Gives 15, 1 or 0 by solid render, fluid or leaves; Minecraft gives 0 to states that let
         * skylight pass down and 1 to the other states that are not solid render.
         */
        public int getLightDampening() { return isSolidRender() ? 15 : (!getFluidState().isEmpty() || owner instanceof net.minecraft.world.level.block.LeavesBlock ? 1 : 0); }
        /**
         * Treats every face the same, by isSolidRender; Minecraft tests the shape of the given
         * face.
         */
        public boolean isFaceSturdy(BlockGetter level, BlockPos pos, net.minecraft.core.Direction face) { return isSolidRender(); }
        public void tick(ServerLevel level, BlockPos pos, RandomSource random) { owner.tick(asState(), level, pos, random); }
        public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) { owner.randomTick(asState(), level, pos, random); }
        public int getSignal(BlockGetter level, BlockPos pos, net.minecraft.core.Direction direction) { return owner.getSignal(asState(), level, pos, direction); }
        public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, boolean movedByPiston) { owner.neighborChanged(asState(), level, pos, neighborBlock, movedByPiston); }
        public BlockState updateShape(LevelReader level, BlockPos pos, net.minecraft.core.Direction direction, BlockPos neighborPos, BlockState neighborState) {
            return owner.updateShape(asState(), level, pos, direction, neighborPos, neighborState);
        }
        public boolean requiresCorrectToolForDrops() { return owner.properties.requiresCorrectToolForDrops; }
        public float getDestroySpeed(BlockGetter level, BlockPos pos) { return owner.properties.destroyTime; }
        public int getLightEmission() { return owner.properties.lightEmission.applyAsInt(asState()); }
        public int getLightEmission(BlockGetter level, BlockPos pos) { return getLightEmission(); }
        public NoteBlockInstrument instrument() { return owner.properties.instrument; }
        public boolean isRandomlyTicking() { return owner.isRandomlyTicking(asState()); }
        public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) { return owner.getShape(asState(), level, pos, context); }
        public VoxelShape getShape(BlockGetter level, BlockPos pos) { return getShape(level, pos, CollisionContext.empty()); }
        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) { return owner.getCollisionShape(asState(), level, pos, context); }
        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return getCollisionShape(level, pos, CollisionContext.empty()); }
        public boolean canSurvive(LevelReader level, BlockPos pos) { return owner.canSurvive(asState(), level, pos); }
        public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
            return owner.useWithoutItem(asState(), level, hit.getBlockPos(), player, hit);
        }
        public @Nullable MenuProvider getMenuProvider(Level level, BlockPos pos) { return owner.getMenuProvider(asState(), level, pos); }

        /**
         * Compares owner and values because equal states can be different objects here; in
         * Minecraft each state is a single object and equals is identity.
         */
        @Override public boolean equals(Object o) {
            return this == o || o instanceof BlockStateBase b && b.owner == owner && b.values.equals(values);
        }
        @Override public int hashCode() { return 31 * System.identityHashCode(owner) + values.hashCode(); }
        @Override public String toString() {
            StringBuilder sb = new StringBuilder("Block{").append(owner.idString()).append('}');
            if (!values.isEmpty()) {
                sb.append('[');
                boolean first = true;
                for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                    if (!first) sb.append(',');
                    first = false;
                    sb.append(e.getKey().getName()).append('=').append(nameOf(e.getKey(), e.getValue()));
                }
                sb.append(']');
            }
            return sb.toString();
        }
        @SuppressWarnings("unchecked")
        private static <T extends Comparable<T>> String nameOf(Property<T> p, Comparable<?> v) { return p.getName((T) v); }
    }
}
