// Stand-in for Minecraft's BlockModelDefinitionGenerator: a generated blockstate file for one block.
package net.minecraft.client.data.models.blockstates;

import com.google.gson.JsonElement;

import net.minecraft.world.level.block.Block;

public interface BlockModelDefinitionGenerator {
    Block block();

    JsonElement create();
}
