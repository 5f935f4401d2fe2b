// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState: the fluid held by a block.
package net.minecraft.world.level.material;

public final class FluidState {
    private final Fluid fluid;

    public FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    /** isEmpty */
    public boolean m_76178_() { return fluid == Fluids.f_76191_; }
}
