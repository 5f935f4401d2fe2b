// Stand-in for Forge's net.minecraftforge.common.capabilities.ForgeCapabilities: the built-in capabilities.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.fluids.capability.IFluidHandler;

public final class ForgeCapabilities {
    /**
     * Holds only the fluid handler, unlike Forge's, which also has item, energy and item-fluid
     * handlers.
     */
    public static final Capability<IFluidHandler> FLUID_HANDLER = new Capability<>("fluid_handler");

    private ForgeCapabilities() {}
}
