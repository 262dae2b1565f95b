// Stand-in for Minecraft's client: the current player, level, options, GUI, font and game mode as plain fields.
package net.minecraft.client;

import java.io.File;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.tutorial.Tutorial;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public Entity cameraEntity;
    public ClientPacketListener connection;
    public IntegratedServer singleplayerServer;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final File gameDirectory;
    public final GameRenderer gameRenderer = new GameRenderer(new RenderTarget(854, 480));
    private final Tutorial tutorial = new Tutorial();
    private boolean running = true;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() {
        // Minecraft returns the instance its constructor set; this stub builds one on the current
        // directory if none exists yet.
        if (instance == null) new Minecraft(new File("."));
        return instance;
    }

    public Entity getCameraEntity() { return cameraEntity != null ? cameraEntity : player; }

    public ClientPacketListener getConnection() { return connection; }

    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }

    public Tutorial getTutorial() { return tutorial; }

    public boolean isRunning() { return running; }

    public void stop() { running = false; }
}
