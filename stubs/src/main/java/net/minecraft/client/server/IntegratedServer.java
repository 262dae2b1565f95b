// Stand-in for Minecraft's IntegratedServer: the singleplayer server run inside the client.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(Path worldPath) {
        super(worldPath);
    }
}
