// Stand-in for Minecraft's ClientInformation: a client's settings (language, view distance, main hand).
package net.minecraft.server.level;

public record ClientInformation(String language, int viewDistance, boolean allowsListing) {
    public static ClientInformation createDefault() { return new ClientInformation("en_us", 2, true); }
}
