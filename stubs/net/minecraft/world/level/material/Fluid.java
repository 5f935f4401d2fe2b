// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid: a fluid kind with its id.
package net.minecraft.world.level.material;

public class Fluid {
    private final String name;

    public Fluid(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    /** m_76145_ defaultFluidState */
    public FluidState m_76145_() { return new FluidState(this); }
}
