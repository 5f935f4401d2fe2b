/*
 * Tests the water_output block, the tank beside a windpump. It links to a pump, reports the pump's
 * water, shows its fill as LEVEL, fills a cauldron below and a fluid handler above, and takes that
 * water from the pump's own tank. Sink is a neighbouring block entity that exposes a 1000 mB
 * FluidTank through the fluid capability. The second test places two tanks to check that only the
 * nearer one links and that its handler refuses fills but drains the pump.
 */
package com.elvelix.windpump;

import static com.elvelix.windpump.block.WaterOutputBlock.CONNECTED;
import static com.elvelix.windpump.block.WaterOutputBlock.LEVEL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import net.minecraftforge.fluids.capability.templates.FluidTank;

import org.junit.jupiter.api.Test;

/** Job 10: the Water Tank beside a windpump. */
class WaterTankTest extends Fixture {

    /** A neighbouring block entity of another mod, with a 1000 mB fluid tank. */
    static class Sink extends BlockEntity {
        /**
         * Accepts any fluid, up to 1000 mB.
         */
        final FluidTank tank = new FluidTank(1000, s -> true);

        Sink(BlockPos pos) {
            // The type's factory returns null, so the type never creates Sink itself; the test
            // constructs it directly and adds it to the level.
            super(BlockEntityType.Builder.m_155273_((p, s) -> null, Blocks.f_50069_).m_58966_(null), pos,
                    Blocks.f_50069_.m_49966_());
        }

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            // Hands out the same tank for every side, and only for the fluid handler capability.
            return cap == ForgeCapabilities.FLUID_HANDLER ? LazyOptional.of(() -> tank).cast() : super.getCapability(cap, side);
        }
    }

    static FluidTank pumpTank() {
        host.level.biome = Holder.m_205709_(new Biome(true), BiomeTags.f_207606_);
        return raise().getTank();
    }

    static BlockState at(BlockPos pos) {
        return host.level.m_8055_(pos);
    }

    /**
     * Maps mB to LEVEL, rounding up in quarters of 4000. For example, 0 gives 0, 1 to 1000 give 1,
     * 2401 gives 3 and 4000 gives 4.
     */
    static int level(int mb) {
        return (int) Math.ceil(mb * 4.0 / 4000);
    }

    @Test
    void tankLinksShowsTheFillFillsACauldronAndFeedsANeighbour() {
        FluidTank pump = pumpTank();
        BlockPos t = new BlockPos(-3, 64, 1);
        place("water_output", t);
        host.tick(400);
        // The message reports the pump's current amount against the 4000 mB capacity.
        assertEquals("Water: " + pump.getFluidAmount() + " / 4000 mB. Tower running.", useEmpty(t));
        assertTrue(at(t).m_61143_(CONNECTED));
        // Once the tower is braked, CONNECTED turns false, yet the cauldron and Sink below are
        // still fed from the pump's water.
        host.player.m_20260_(true);
        useEmpty(PUMP);
        host.tick(10);
        int a = pump.getFluidAmount();
        // More than 2400 mB means LEVEL is at least 3.
        assertTrue(a > 2400, "" + a);
        assertFalse(at(t).m_61143_(CONNECTED));
        assertEquals(level(a), at(t).m_61143_(LEVEL));
        host.level.m_46597_(t.m_7495_(), Blocks.f_50256_.m_49966_());
        Sink sink = new Sink(t.m_7494_());
        host.level.m_151523_(sink);
        host.tick(10);
        assertEquals(1, at(t.m_7495_()).m_61143_(LayeredCauldronBlock.f_153514_));
        // After 10 ticks the neighbours have taken 833 mB from the pump.
        assertEquals(a - 833, pump.getFluidAmount());
        host.tick(40);
        assertTrue(at(t.m_7495_()).m_60713_(Blocks.f_152476_));
        assertEquals(3, at(t.m_7495_()).m_61143_(LayeredCauldronBlock.f_153514_));
        assertEquals(1000, sink.tank.getFluidAmount());
        // Of the 1999 mB drawn in all, 1000 now sits in Sink.
        assertEquals(a - 1999, pump.getFluidAmount());
        assertEquals(level(a - 1999), at(t).m_61143_(LEVEL));
    }

    @Test
    void onlyTheNearerOfTwoTanksLinksAndItsHandlerIsDrainOnly() {
        FluidTank pump = pumpTank();
        // near is placed after far and closer to the pump. far then loses its link, since each
        // tower serves one tank.
        BlockPos far = new BlockPos(-4, 64, 0), near = new BlockPos(-2, 64, 0);
        place("water_output", far);
        host.tick(10);
        assertTrue(useEmpty(far).startsWith("Water: "));
        place("water_output", near);
        host.tick(10);
        assertEquals("Not connected: no free windpump within 8 blocks (one tank per tower).", useEmpty(far));
        assertFalse(at(far).m_61143_(CONNECTED));
        assertTrue(at(near).m_61143_(CONNECTED));
        IFluidHandler h = host.level.m_7702_(near).getCapability(ForgeCapabilities.FLUID_HANDLER, null).orElse(null);
        // A fill through the linked tank's handler is refused completely.
        assertEquals(0, h.fill(new FluidStack(Fluids.f_76193_, 100), FluidAction.EXECUTE));
        int a = pump.getFluidAmount();
        // 50 mB drained through the tank comes straight out of the pump's tank.
        assertEquals(50, h.drain(new FluidStack(Fluids.f_76193_, 50), FluidAction.EXECUTE).getAmount());
        assertEquals(a - 50, pump.getFluidAmount());
        // The unlinked tank's handler drains nothing.
        assertTrue(host.level.m_7702_(far).getCapability(ForgeCapabilities.FLUID_HANDLER, null).orElse(null)
                .drain(50, FluidAction.EXECUTE).isEmpty());
    }
}
