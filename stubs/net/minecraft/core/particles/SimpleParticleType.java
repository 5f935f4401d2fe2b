// Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType: a particle without options.
package net.minecraft.core.particles;

public final class SimpleParticleType implements ParticleOptions {
    private final String name;

    SimpleParticleType(String name) {
        this.name = name;
    }

    @Override public String toString() { return "minecraft:" + name; }
}
