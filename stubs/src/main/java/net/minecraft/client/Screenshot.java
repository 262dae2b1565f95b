// Stand-in for Minecraft's Screenshot: records each requested file name; nothing is captured.
package net.minecraft.client;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.network.chat.Component;

public final class Screenshot {
    public static final List<File> GRABBED = new ArrayList<>();

    private Screenshot() {}

    /**
     * Target and downscale are ignored and success is always reported.
     */
    public static void grab(File gameDirectory, String name, RenderTarget target, int downscale, Consumer<Component> callback) {
        File file = new File(new File(gameDirectory, "screenshots"), name);
        GRABBED.add(file);
        callback.accept(Component.translatable("screenshot.success", file.getName()));
    }
}
