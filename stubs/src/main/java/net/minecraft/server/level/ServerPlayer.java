// Stand-in for Minecraft's ServerPlayer: a player on the server with a connection, a game mode, stats, advancements and a plain log of received messages.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    private final MinecraftServer server;
    private ClientInformation clientInformation;
    private final List<Component> receivedMessages = new ArrayList<>();
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private final PlayerAdvancements advancements;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation clientInformation) {
        super(level, profile);
        this.server = server;
        this.clientInformation = clientInformation;
        this.gameMode = new ServerPlayerGameMode(this);
        this.advancements = new PlayerAdvancements(this);
    }
    @Override public Component getName() { return Component.literal(getGameProfile().name()); }
    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public MinecraftServer getServer() { return server; }
    public ClientInformation clientInformation() { return clientInformation; }
    public GameType gameMode() { return gameMode.getGameModeForPlayer(); }
    public boolean setGameMode(GameType type) {
        var event = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerChangeGameModeEvent(this, gameMode.getGameModeForPlayer(), type));
        if (event.isCanceled()) return false;
        return gameMode.changeGameModeForPlayer(event.getNewGameMode());
    }
    @Override public boolean isCreative() { return gameMode() == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode() == GameType.SPECTATOR; }
    public PermissionSet permissions() { return LevelBasedPermissionSet.forLevel(server.getProfilePermissions(getGameProfile())); }
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this::sendSystemMessage, position(), level(), permissions(), getGameProfile().name(), getDisplayName(), server, this); }
    @Override public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }
    /**
     * This stub only logs the message and ignores overlay; the game sends it to the client's chat
     * or action bar.
     */
    public void sendSystemMessage(Component message, boolean overlay) { receivedMessages.add(message); }
    @Override public void sendOverlayMessage(Component message) { sendSystemMessage(message, true); }
    public List<Component> receivedMessages() { return receivedMessages; }
    public ServerStatsCounter getStats() { return stats; }
    public void awardStat(Stat<?> stat, int amount) { stats.increment(stat, amount); }
    public PlayerAdvancements getAdvancements() { return advancements; }
    public net.minecraft.sounds.SoundSource getSoundSource() { return net.minecraft.sounds.SoundSource.PLAYERS; }
    /**
     * This stub always allows; the game refuses blocks under spawn protection.
     */
    public boolean mayInteract(ServerLevel level, net.minecraft.core.BlockPos pos) { return true; }
    /** Sprinting on the ground costs 0.1 exhaustion a metre. */
    public void checkMovementStatistics(double dx, double dy, double dz) {
        // Unlike the game, this stub awards no distance stats.
        if (onGround() && isSprinting()) causeFoodExhaustion(0.1F * (float) Math.sqrt(dx * dx + dz * dz));
    }
    public com.mojang.authlib.GameProfile nameAndId() { return getGameProfile(); }
    /** A player's tick also ticks its food, closes a menu no longer valid, and a living player touches the entities
     *  its box (grown a block sideways, half up and down) meets. */
    @Override public void tick() {
        super.tick();
        foodData.tick(this);
        if (!containerMenu.stillValid(this)) closeContainer();
        if (takeXpDelay > 0) takeXpDelay--;
        if (isAlive() && !isSpectator()) for (var e : level().getEntities(this, getBoundingBox().inflate(1, 0.5, 1), e -> !e.isRemoved())) e.playerTouch(this);
    }
    public int takeXpDelay;
    /** Moves the player to the transition's level and place, then runs its after-step. A move to another level takes it
     *  out of the old level's entities into the new one's and posts NeoForge's PlayerChangedDimensionEvent. */
    public ServerPlayer teleport(net.minecraft.world.level.portal.TeleportTransition transition) {
        ServerLevel from = level(), to = transition.newLevel();
        snapTo(transition.position(), transition.yRot(), transition.xRot());
        setDeltaMovement(transition.deltaMovement());
        if (to != from) {
            from.removeEntity(this);
            to.addFreshEntity(this);
            net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), to.dimension()));
        }
        transition.postTeleportTransition().onTransition(this);
        return this;
    }
    /** Tries to sleep in the bed at pos: the bed's rule by day or night and a monster near are the host's problems, which
     *  NeoForge's CanPlayerSleepEvent may change; with none left the player sleeps. Answers the problem, null when asleep. */
    public Player.BedSleepingProblem startSleepInBed(net.minecraft.core.BlockPos pos) {
        Player.BedSleepingProblem problem = null;
        if (level().getBlockState(pos).getBlock() instanceof net.minecraft.world.level.block.AbstractBedBlock bed) {
            var rule = bed.getBedRule(level(), pos);
            if (rule.canSleep() == net.minecraft.world.attribute.BedRule.Rule.NEVER
                    || rule.canSleep() == net.minecraft.world.attribute.BedRule.Rule.WHEN_DARK && level().isBrightOutside()) problem = rule.asProblem();
        }
        if (problem == null && !isCreative() && !level().getEntitiesOfClass(net.minecraft.world.entity.monster.Monster.class,
                new net.minecraft.world.phys.AABB(pos).inflate(8, 5, 8)).isEmpty()) problem = Player.BedSleepingProblem.NOT_SAFE;
        problem = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent(this, pos, problem)).getProblem();
        if (problem == null) setSleepingPos(pos);
        return problem;
    }
}
