// Stand-in for Minecraft's ItemModelOutput: receives the client item definition generated for an item.
package net.minecraft.client.data.models;

import com.google.gson.JsonObject;

import net.minecraft.world.item.Item;

@FunctionalInterface
public interface ItemModelOutput {
    /**
     * Takes raw JSON, whereas Minecraft's takes an unbaked item model.
     */
    void accept(Item item, JsonObject itemModel);
}
