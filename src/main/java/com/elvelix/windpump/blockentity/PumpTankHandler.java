package com.elvelix.windpump.blockentity;

import java.util.function.Supplier;

import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.NotNull;

/**
 * Fluid handler exposed by a Water Tank: it reads the linked windpump's tank at
 * call-time instead of holding its own buffer, so the capability stays valid while
 * the link changes. Filling is refused; draining by resource accepts water only.
 */
public class PumpTankHandler implements IFluidHandler {

    /**
     * Resolved on every call, so each method must cope with a null tank when no pump is linked or
     * loaded.
     */
    private final Supplier<FluidTank> source;

    public PumpTankHandler(Supplier<FluidTank> source) {
        this.source = source;
    }

    @Override
    public int getTanks() {
        return 1;
    }

    @Override
    public @NotNull FluidStack getFluidInTank(int tank) {
        FluidTank t = source.get();
        // A null tank reads as empty rather than failing.
        return t == null ? FluidStack.EMPTY : t.getFluid();
    }

    @Override
    public int getTankCapacity(int tank) {
        FluidTank t = source.get();
        // With no tank the capacity reads as 0 mB.
        return t == null ? 0 : t.getCapacity();
    }

    @Override
    public boolean isFluidValid(int tank, @NotNull FluidStack stack) {
        // Reports every fluid as invalid, in line with fill accepting nothing.
        return false;
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        return 0; // input is disabled
    }

    @Override
    public @NotNull FluidStack drain(FluidStack resource, FluidAction action) {
        FluidTank t = source.get();
        // Empty resources and any fluid other than the one compared here drain nothing. The
        // requested amount is passed on as is, so the tank's own contents cap the result.
        if (t == null || resource.isEmpty() || resource.getFluid() != Fluids.f_76193_) return FluidStack.EMPTY;
        return t.drain(resource.getAmount(), action);
    }

    @Override
    public @NotNull FluidStack drain(int maxDrain, FluidAction action) {
        FluidTank t = source.get();
        // Draining by amount has no fluid filter.
        return t == null ? FluidStack.EMPTY : t.drain(maxDrain, action);
    }
}
