/*
 * Client-side mod entry point, built by the loader with the mod's container, which exposes a
 * config screen factory so the mod list can open this mod's config.
 */
package dev.mite.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = "hardscrabble", dist = Dist.CLIENT)
public final class MiteModClient {
    public MiteModClient(ModContainer container) {
        // Registers NeoForge's generated config screen.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
}
