// Stand-in for Minecraft's ParticleType: the kind of a particle (nothing is rendered).
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    protected ParticleType() {}
}
