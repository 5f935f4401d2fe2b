/*
 * Exercises a sprinkler that draws from a water tank linked to a running windpump. It wets three
 * farmland blocks to moisture 7, puts out fire, and costs the pump one mB for each farmland block
 * it rewets. setUp builds the pump, tank and sprinkler and then dries the farmland. dry and
 * assertMoisture always reset and check all three FARM blocks together. The other tests cover a
 * sprinkler too far from any tank and the delay before farmland dries once the tower is braked.
 */
package com.elvelix.windpump;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvelix.windpump.blockentity.SprinklerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraftforge.fluids.capability.templates.FluidTank;

import org.junit.jupiter.api.Test;

/** Job 11: a sprinkler fed by a linked Water Tank. */
class SprinklerTest extends Fixture {
    static final BlockPos S = new BlockPos(-12, 64, 0);
    /**
     * Three farmland blocks around S. Each check covers all of them, so the sprinkler's reach must
     * include every one.
     */
    static final BlockPos[] FARM = {new BlockPos(-10, 63, 0), new BlockPos(-14, 63, 1), new BlockPos(-12, 63, -6)};

    /** A running windpump with a linked tank at (-3, 64, 0), and a sprinkler at s; returns the pump's tank. */
    static FluidTank setUp(BlockPos s) {
        host.level.biome = Holder.m_205709_(new Biome(true), BiomeTags.f_207606_);
        FluidTank tank = raise().getTank();
        place("water_output", new BlockPos(-3, 64, 0));
        place("sprinkler", s);
        dry();
        return tank;
    }

    static void dry() {
        // Resets moisture to 0 so that each later check proves the sprinkler wetted the blocks
        // again.
        for (BlockPos p : FARM) host.level.m_46597_(p, Blocks.f_50093_.m_49966_().m_61124_(FarmBlock.f_53243_, 0));
    }

    static void assertMoisture(int m) {
        for (BlockPos p : FARM) assertEquals(m, host.level.m_8055_(p).m_61143_(FarmBlock.f_53243_));
    }

    @Test
    void sprinklerWetsFarmlandForWaterAndPutsOutFire() {
        FluidTank tank = setUp(S);
        BlockPos fire = S.m_7918_(3, 0, 3);
        host.level.m_46597_(fire, Blocks.f_50083_.m_49966_());
        LivingEntity e = new LivingEntity(host.level, 0.6f, 1.8f);
        e.m_6034_(-17.5, 64, -4.5);
        e.m_20254_(1000);
        host.level.m_7967_(e);
        host.tick(1000);
        // "9 blocks away" is the distance from S at x -12 to the tank at x -3.
        assertEquals("Connected to the Water Tank 9 blocks away. Spraying (tower running).", useEmpty(S));
        assertMoisture(7);
        assertTrue(host.level.m_8055_(fire).m_60795_());
        assertFalse(e.m_6060_());
        // After 1000 ticks the pump's tank is full at its 4000 mB capacity.
        assertEquals(4000, tank.getFluidAmount());
        dry();
        // One tick after drying, all three blocks are at 7 and the tank is FARM.length, that is 3,
        // mB lower: one mB per block.
        host.tick(1);
        assertMoisture(7);
        assertEquals(4000 - FARM.length, tank.getFluidAmount());
        // The client-side sprinkler's angle must differ between ticks, so the spray head turns
        // while spraying.
        SprinklerBlockEntity c = (SprinklerBlockEntity) host.client.m_7702_(S);
        float a = c.getAngle(1f);
        host.tick(1);
        assertNotEquals(a, c.getAngle(1f));
    }

    @Test
    void sprinklerOutOfRangeOfTanksIsNotConnected() {
        setUp(new BlockPos(-20, 64, 0));
        host.tick(20);
        // From x -20 to the tank at x -3 is 17 blocks, one more than the 16-block range in the
        // message.
        assertEquals("Not connected: no Water Tank within 16 blocks.", useEmpty(new BlockPos(-20, 64, 0)));
        assertMoisture(0);
    }

    @Test
    void farmlandStaysWetForTheDryDelayAfterTheTowerIsBrakedWithoutWater() {
        FluidTank tank = setUp(S);
        host.tick(20);
        host.player.m_20260_(true);
        useEmpty(PUMP);
        host.tick(20);
        // Braking keeps the link but stops spraying.
        assertEquals("Connected to the Water Tank 9 blocks away. Waiting: the tower is not running.", useEmpty(S));
        int a = tank.getFluidAmount();
        dry();
        // Within the dry delay the sprinkler keeps the farmland wet without drawing water, which
        // the unchanged amount shows.
        host.tick(1);
        assertMoisture(7);
        assertEquals(a, tank.getFluidAmount());
        // After 1200 more ticks the delay has run out, so freshly dried farmland stays at 0.
        host.tick(1200);
        dry();
        host.tick(20);
        assertMoisture(0);
    }
}
