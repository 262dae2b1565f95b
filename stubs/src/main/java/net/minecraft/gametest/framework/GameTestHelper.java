// Stand-in for Minecraft's GameTestHelper: a plain helper over a level and an origin; assertions throw, spawns add entities.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class GameTestHelper {
    public final GameTestInfo testInfo;

    public GameTestHelper(GameTestInfo testInfo) {
        this.testInfo = testInfo;
    }

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this(new GameTestInfo(level, origin));
    }

    public ServerLevel getLevel() { return testInfo.getLevel(); }

    public long getTick() { return testInfo.getTick(); }

    /**
     * Positions are only offset from the origin here, and the same holds for absoluteVec and
     * relativeVec. The game's helper also turns positions by the test's rotation, so results here
     * match it only for unrotated tests.
     */
    public BlockPos absolutePos(BlockPos rel) {
        BlockPos o = testInfo.getOrigin();
        return o.offset(rel.getX(), rel.getY(), rel.getZ());
    }

    public Vec3 absoluteVec(Vec3 rel) {
        BlockPos o = testInfo.getOrigin();
        return new Vec3(rel.x + o.getX(), rel.y + o.getY(), rel.z + o.getZ());
    }

    public Vec3 relativeVec(Vec3 abs) {
        BlockPos o = testInfo.getOrigin();
        return new Vec3(abs.x - o.getX(), abs.y - o.getY(), abs.z - o.getZ());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        getLevel().setBlock(absolutePos(pos), state, Block.UPDATE_ALL);
    }

    public void setBlock(BlockPos pos, Block block) { setBlock(pos, block.defaultBlockState()); }

    public void setBlock(int x, int y, int z, Block block) { setBlock(new BlockPos(x, y, z), block); }

    public void setBlock(int x, int y, int z, BlockState state) { setBlock(new BlockPos(x, y, z), state); }

    public BlockState getBlockState(BlockPos pos) { return getLevel().getBlockState(absolutePos(pos)); }

    public <T extends BlockEntity> T getBlockEntity(BlockPos pos, Class<T> type) {
        BlockEntity be = getLevel().getBlockEntity(absolutePos(pos));
        if (!type.isInstance(be)) throw assertionException("Expected block entity " + type.getSimpleName() + " at " + pos);
        return type.cast(be);
    }

    /** Spawns as the host spawns for the reason, finalize-spawn step included. */
    public <E extends Entity> E spawn(EntityType<E> type, BlockPos pos, EntitySpawnReason reason) {
        E e = type.spawn(getLevel(), absolutePos(pos), reason);
        if (e == null) throw assertionException("Could not spawn " + type);
        return e;
    }

    public <E extends Entity> E spawn(EntityType<E> type, BlockPos pos) { return spawn(type, Vec3.atBottomCenterOf(pos)); }

    public <E extends Entity> E spawn(EntityType<E> type, int x, int y, int z) { return spawn(type, new BlockPos(x, y, z)); }

    public <E extends Entity> E spawn(EntityType<E> type, Vec3 pos) {
        E e = type.create(getLevel(), EntitySpawnReason.LOAD);
        if (e == null) throw assertionException("Could not create " + type);
        Vec3 at = absoluteVec(pos);
        e.setPos(at.x, at.y, at.z);
        if (e instanceof net.minecraft.world.entity.Mob mob) mob.setPersistenceRequired(); // a test's mobs never despawn
        getLevel().addFreshEntity(e);
        return e;
    }

    public <E extends Entity> E spawn(EntityType<E> type, double x, double y, double z) { return spawn(type, new Vec3(x, y, z)); }

    public <E extends Mob> E spawnWithNoFreeWill(EntityType<E> type, int x, int y, int z) {
        E e = spawn(type, x, y, z);
        // This sets NoAI, whereas the game's spawnWithNoFreeWill clears the mob's goals and brain
        // behaviours and leaves the NoAI flag alone.
        e.setNoAi(true);
        return e;
    }

    public ItemEntity spawnItem(Item item, double x, double y, double z) {
        Vec3 at = absoluteVec(new Vec3(x, y, z));
        // The ItemEntity constructor gives the item a small random starting velocity. The game's
        // helper resets that velocity to zero before adding the entity; this stub keeps it.
        ItemEntity e = new ItemEntity(getLevel(), at.x, at.y, at.z, new ItemStack(item));
        getLevel().addFreshEntity(e);
        return e;
    }

    public Player makeMockPlayer(GameType gameType) { return makeMockServerPlayer(gameType); }

    public ServerPlayer makeMockServerPlayer(GameType gameType) {
        CommonListenerCookie cookie = CommonListenerCookie.createInitial(new GameProfile(UUID.randomUUID(), "test-mock-player"), false);
        return new ServerPlayer(getLevel().getServer(), getLevel(), cookie.gameProfile(), cookie.clientInformation()) {
            @Override public GameType gameMode() { return gameType; }
        };
    }

    /**
     * The game's helper searches the test structure's own bounds. Here every whole-test search
     * uses a box reaching 48 blocks each way from the origin, so entities outside the structure
     * but within that reach are found too.
     */
    private AABB bounds() { return new AABB(testInfo.getOrigin()).inflate(48); }

    @SuppressWarnings("unchecked")
    public <E extends Entity> List<E> getEntities(EntityType<E> type) {
        List<E> out = new ArrayList<>();
        for (Entity e : getLevel().getEntitiesOfClass(Entity.class, bounds())) if (e.getType() == type) out.add((E) e);
        return out;
    }

    private List<ItemEntity> items(Item item, AABB box) {
        List<ItemEntity> out = new ArrayList<>();
        for (ItemEntity e : getLevel().getEntitiesOfClass(ItemEntity.class, box)) if (e.isAlive() && e.getItem().is(item)) out.add(e);
        return out;
    }

    public GameTestAssertException assertionException(Component message) {
        return new GameTestAssertException(message, (int) getTick());
    }

    private GameTestAssertException assertionException(String message) {
        return assertionException(Component.literal(message));
    }

    public void assertTrue(boolean condition, String message) { if (!condition) throw assertionException(message); }

    public void assertFalse(boolean condition, String message) { if (condition) throw assertionException(message); }

    public <N> void assertValueEqual(N actual, N expected, String name) {
        if (!Objects.equals(actual, expected)) throw assertionException("Expected " + name + " to be " + expected + ", but was " + actual);
    }

    public void assertBlockPresent(Block block, BlockPos pos) {
        BlockState s = getBlockState(pos);
        if (!s.is(block)) throw assertionException("Expected " + block + " at " + pos + ", got " + s);
    }

    public void assertBlockPresent(Block block, int x, int y, int z) { assertBlockPresent(block, new BlockPos(x, y, z)); }

    public void assertBlockNotPresent(Block block, BlockPos pos) {
        if (getBlockState(pos).is(block)) throw assertionException("Did not expect " + block + " at " + pos);
    }

    public void assertBlockNotPresent(Block block, int x, int y, int z) { assertBlockNotPresent(block, new BlockPos(x, y, z)); }

    public <T extends Comparable<T>> void assertBlockProperty(BlockPos pos, Property<T> property, T value) {
        T actual = getBlockState(pos).getValue(property);
        if (!Objects.equals(actual, value)) throw assertionException("Expected " + property + " " + value + " at " + pos + ", got " + actual);
    }

    public void assertBlockState(BlockPos pos, Predicate<BlockState> predicate, Function<BlockState, Component> message) {
        BlockState s = getBlockState(pos);
        if (!predicate.test(s)) throw assertionException(message.apply(s));
    }

    public void assertItemEntityPresent(Item item) {
        if (items(item, bounds()).isEmpty()) throw assertionException("Expected item " + item);
    }

    public void assertItemEntityPresent(Item item, BlockPos pos, double radius) {
        if (items(item, new AABB(absolutePos(pos)).inflate(radius)).isEmpty()) throw assertionException("Expected item " + item + " near " + pos);
    }

    public void assertItemEntityNotPresent(Item item) {
        if (!items(item, bounds()).isEmpty()) throw assertionException("Did not expect item " + item);
    }

    public void assertItemEntityNotPresent(Item item, BlockPos pos, double radius) {
        if (!items(item, new AABB(absolutePos(pos)).inflate(radius)).isEmpty()) throw assertionException("Did not expect item " + item + " near " + pos);
    }

    public void assertEntityNotPresent(EntityType<?> type) {
        if (!getEntities(type).isEmpty()) throw assertionException("Did not expect entity " + type);
    }

    public void runAfterDelay(long delay, Runnable task) {
        testInfo.delayTimes.add(new long[] {getTick() + delay});
        testInfo.delayTasks.add(task);
    }

    public void onEachTick(Runnable task) { testInfo.tickTasks.add(task); }

    public void succeedWhen(Runnable condition) {
        testInfo.tickTasks.add(() -> {
            try {
                condition.run();
            } catch (GameTestAssertException e) {
                return;
            }
            succeed();
        });
    }

    public void succeedWhenBlockPresent(Block block, int x, int y, int z) { succeedWhen(() -> assertBlockPresent(block, x, y, z)); }

    public void succeed() { testInfo.succeed(); }

    public GameTestSequence startSequence() { return new GameTestSequence(this); }
}
