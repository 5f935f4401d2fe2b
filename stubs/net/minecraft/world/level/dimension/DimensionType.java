// Stand-in for Minecraft's net.minecraft.world.level.dimension.DimensionType: a dimension's rules.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean fixedTime) {
    /** hasFixedTime */
    public boolean m_63967_() { return fixedTime; }
}
