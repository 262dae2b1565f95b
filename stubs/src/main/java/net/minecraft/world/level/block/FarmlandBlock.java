// Stand-in for Minecraft's FarmlandBlock: farmland with a moisture level 0-7, turned to dirt when fallen on.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

public class FarmlandBlock extends Block {
    public static final IntegerProperty MOISTURE = BlockStateProperties.MOISTURE;
    public FarmlandBlock(Properties properties) { super(properties); }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(MOISTURE); }
    /** A living entity bigger than 0.512 cubic blocks (a player, or any where mobs may grief) that falls on it turns it
     *  to dirt, by a chance of the distance less half a block: a BLOCK_CHANGE game event that the entity caused. */
    @Override public void fallOn(Level level, BlockState state, BlockPos pos, Entity entity, double fallDistance) {
        if (level instanceof ServerLevel && entity instanceof LivingEntity && level.getRandom().nextFloat() < fallDistance - 0.5
                && (entity instanceof Player || EventHooks.canEntityGrief(level, entity))
                && entity.getBbWidth() * entity.getBbWidth() * entity.getBbHeight() > 0.512F) {
            // Sets dirt directly: NeoForge's FarmlandTrampleEvent is not fired and entities are
            // not pushed up, unlike the real block.
            level.setBlockAndUpdate(pos, Blocks.DIRT.defaultBlockState());
            level.gameEvent(GameEvent.BLOCK_CHANGE, Vec3.atCenterOf(pos), GameEvent.Context.of(entity, state));
        }
        super.fallOn(level, state, pos, entity, fallDistance);
    }
}
