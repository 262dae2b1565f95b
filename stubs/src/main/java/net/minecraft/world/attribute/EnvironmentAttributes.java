// Stand-in for Minecraft's EnvironmentAttributes: the environment settings the tree names, with their defaults.
package net.minecraft.world.attribute;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.joml.Vector4f;
import org.joml.Vector4fc;

public final class EnvironmentAttributes {
    private EnvironmentAttributes() {}

    public static final EnvironmentAttribute<Vector3fc> FOG_COLOR = new EnvironmentAttribute<>("fog_color", new Vector3f());
    public static final EnvironmentAttribute<Float> FOG_START_DISTANCE = new EnvironmentAttribute<>("fog_start_distance", 0f);
    public static final EnvironmentAttribute<Float> FOG_END_DISTANCE = new EnvironmentAttribute<>("fog_end_distance", 1024f);
    public static final EnvironmentAttribute<Vector3fc> SKY_LIGHT_COLOR = new EnvironmentAttribute<>("sky_light_color", new Vector3f(1f, 1f, 1f));
    public static final EnvironmentAttribute<Vector4fc> SUNRISE_SUNSET_COLOR = new EnvironmentAttribute<>("sunrise_sunset_color", new Vector4f());
    public static final EnvironmentAttribute<Float> SKY_LIGHT_LEVEL = new EnvironmentAttribute<>("sky_light_level", 15f);
    public static final EnvironmentAttribute<Float> SKY_LIGHT_FACTOR = new EnvironmentAttribute<>("sky_light_factor", 1f);
    public static final EnvironmentAttribute<net.minecraft.world.level.MoonPhase> MOON_PHASE = new EnvironmentAttribute<>("moon_phase", null);
    public static final EnvironmentAttribute<Boolean> NETHER_PORTAL_SPAWNS_PIGLINS = new EnvironmentAttribute<>("nether_portal_spawns_piglins", false);
    public static final EnvironmentAttribute<Float> SURFACE_SLIME_SPAWN_CHANCE = new EnvironmentAttribute<>("surface_slime_spawn_chance", 0f);
    public static final EnvironmentAttribute<Boolean> MONSTERS_BURN = new EnvironmentAttribute<>("monsters_burn", false);
    public static final EnvironmentAttribute<Boolean> NATURAL_MOB_SPAWNS = new EnvironmentAttribute<>("natural_mob_spawns", true);
}
