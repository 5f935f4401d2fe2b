// Stand-in for Minecraft's net.minecraft.world.level.biome.Biome: a biome's climate.
package net.minecraft.world.level.biome;

public final class Biome {
    private final boolean precipitation;

    public Biome(boolean precipitation) {
        this.precipitation = precipitation;
    }

    /** hasPrecipitation */
    public boolean m_264473_() { return precipitation; }
}
