// Stand-in for Minecraft's LocalPlayer: the client's own player; the crosshair pick is not computed here.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;

public class LocalPlayer extends Player {
    public HitResult pick;

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    protected HitResult raycastHitResult(float partialTick, Entity cameraEntity) { return pick; }
}
