/*
 * Decides where a nether portal sends an entity, in two stages. At the head of
 * getPortalDestination, a runegate at the position, or a position that PortalRouting.toSpawn
 * accepts, yields a finished transition and cancels the vanilla body. Otherwise the vanilla body
 * runs, but the level key it looks up is replaced by PortalRouting.destination for the same level
 * and position.
 */
package dev.mite.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import dev.mite.dimension.PortalRouting;
import dev.mite.dimension.runegate.Runegate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.portal.TeleportTransition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Where a nether portal leads: a runegate teleports within the level, an Overworld portal
 *  routed to the Overworld goes to spawn, and any other portal goes where PortalRouting says. */
@Mixin(NetherPortalBlock.class)
abstract class NetherPortalBlockMixin {

    @Inject(method = "getPortalDestination", at = @At("HEAD"), cancellable = true)
    private void mite$route(ServerLevel level, Entity entity, BlockPos pos, CallbackInfoReturnable<TeleportTransition> cir) {
        // The runegate check comes first, so a runegate wins even where toSpawn would also hold.
        Runegate.Gate gate = Runegate.at(level, pos);
        if (gate != null) {
            cir.setReturnValue(Runegate.teleport(level, entity, gate));
        } else if (PortalRouting.toSpawn(level, pos)) {
            cir.setReturnValue(PortalRouting.toOverworldSpawn(level, entity));
        }
    }

    /**
     * The key vanilla computed is discarded; PortalRouting alone chooses which server level is
     * fetched.
     */
    @ModifyArg(method = "getPortalDestination", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/MinecraftServer;getLevel(Lnet/minecraft/resources/ResourceKey;)Lnet/minecraft/server/level/ServerLevel;"))
    private ResourceKey<Level> mite$destination(ResourceKey<Level> vanilla,
                                                @Local(argsOnly = true) ServerLevel level,
                                                @Local(argsOnly = true) BlockPos pos) {
        return PortalRouting.destination(level, pos);
    }
}
