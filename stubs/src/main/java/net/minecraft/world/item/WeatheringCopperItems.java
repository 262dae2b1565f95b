// Stand-in for Minecraft's grouped copper block items: the weathering stages and their waxed forms.
package net.minecraft.world.item;

public record WeatheringCopperItems(Stages weathering, Stages waxed) {
    public record Stages(Item unaffected, Item exposed, Item weathered, Item oxidized) {}
}
