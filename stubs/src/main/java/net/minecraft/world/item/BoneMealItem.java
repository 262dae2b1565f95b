// Stand-in for Minecraft's BoneMealItem: bone meal used on a block grows it where it is bonemealable.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BoneMealItem extends Item {
    public BoneMealItem(Item.Properties properties) { super(properties); }

    @Override
    public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext context) {
        // Only the clicked block is tried in this stub, with no particles or sound; Minecraft's
        // useOn also tries to grow water plants at the neighbouring position on the clicked face
        // before returning PASS.
        return applyBonemeal(context.getItemInHand(), context.getLevel(), context.getClickedPos(), context.getPlayer())
                ? net.minecraft.world.InteractionResult.SUCCESS : net.minecraft.world.InteractionResult.PASS;
    }

    public static boolean applyBonemeal(ItemStack stack, Level level, BlockPos pos, Player player) {
        BlockState state = level.getBlockState(pos);
        // NeoForge asks the game bus first: a handled (cancelled) event decides the outcome.
        net.neoforged.neoforge.event.entity.player.BonemealEvent event = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.player.BonemealEvent(player, level, pos, state, stack));
        if (event.isCanceled()) return event.isSuccessful();
        if (state.getBlock() instanceof BonemealableBlock b && b.isValidBonemealTarget(level, pos, state, net.minecraft.world.level.block.BonemealSource.INTERACTION)) {
            if (level instanceof ServerLevel server) {
                if (b.isBonemealSuccess(level, level.getRandom(), pos, state)) b.performBonemeal(server, level.getRandom(), pos, state, net.minecraft.world.level.block.BonemealSource.INTERACTION);
                stack.shrink(1);
            }
            return true;
        }
        return false;
    }
}
