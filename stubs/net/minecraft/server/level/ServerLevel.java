// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: the server side of the world.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel(ResourceKey<Level> dimension, int groundY, long seed) {
        super(false, dimension, groundY, seed);
    }

    /** sendParticles: to every client watching */
    public int m_8767_(ParticleOptions type, double x, double y, double z, int count,
                       double dx, double dy, double dz, double speed) {
        particles.add(new Particle(type, x, y, z, count));
        // Returns count; Minecraft returns the number of players sent to.
        return count;
    }
}
