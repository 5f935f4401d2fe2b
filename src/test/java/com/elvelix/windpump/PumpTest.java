/*
 * Checks the server-side pump against the rates the tests encode. Water per second is (wind - 2) *
 * 25 mB, capped at 150. A wind of 3.5 m/s gives SLOW, 8.5 gives RUNNING, and 16.5 in a storm gives
 * FURLED with no water. The f_46429_ level gives zero wind and STOPPED. A redstone source under
 * the controller or under a bottom part disables the pump straight away. The comparator signal
 * tracks the tank's fill from 0 up to 15 at 4000 mB.
 */
package com.elvelix.windpump;

import static com.elvelix.windpump.blockentity.WindpumpBlockEntity.PumpStatus.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvelix.windpump.blockentity.WindpumpBlockEntity;
import com.elvelix.windpump.util.WindCalculator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

/** Job 4: the controller's block entity pumps water with the wind. */
class PumpTest extends Fixture {

    static WindpumpBlockEntity raiseIn(TagKey<Biome> tag) {
        biome(tag);
        return raise();
    }

    /**
     * Replaces the level's biome with one tagged with the given key. These tests choose the base
     * wind through that tag.
     */
    static void biome(TagKey<Biome> tag) {
        host.level.biome = Holder.m_205709_(new Biome(true), tag);
    }

    /**
     * Reads the m_6782_ output of the block currently at PUMP. The last test compares it with the
     * tank's fill.
     */
    static int signal() {
        BlockState s = host.level.m_8055_(PUMP);
        return s.m_60734_().m_6782_(s, host.level, PUMP);
    }

    @Test
    void windyPumpRunsFillsItsTankWithCarryAndSyncsTheClient() {
        WindpumpBlockEntity pump = raiseIn(BiomeTags.f_207606_);
        double sum = pump.getTank().getFluidAmount();
        for (int i = 0; i < 200; i++) {
            assertEquals(RUNNING, pump.getPumpStatus());
            // For example, 6 m/s gives (6 - 2) * 25 = 100 mB/s. The cap of 150 applies from 8 m/s
            // upward.
            assertEquals(Math.min(150, (pump.getWindSpeedMps() - 2) * 25), pump.getWaterMbPerSecond(), 1e-3);
            // One tick adds a twentieth of the per-second rate. The integer tank amount is
            // compared with this running sum to within 1 mB.
            sum += pump.getWaterMbPerSecond() / 20;
            host.tick(1);
        }
        assertEquals(sum, pump.getTank().getFluidAmount(), 1);
        WindpumpBlockEntity client = (WindpumpBlockEntity) host.client.m_7702_(PUMP);
        assertEquals(pump.getPumpStatus(), client.getPumpStatus());
        assertEquals(pump.getWindSpeedMps(), client.getWindSpeedMps(), 0.05);
        assertEquals(pump.getWindDirDeg(), client.getWindDirDeg(), 1);
    }

    @Test
    void statusFollowsBiomeWeatherAltitudeAndDimension() {
        WindpumpBlockEntity pump = raiseIn(BiomeTags.f_207611_);
        // 3.5 m/s gives (3.5 - 2) * 25 = 37.5 mB/s, which falls in the SLOW band.
        assertEquals(3.5, pump.getWindSpeedMps(), 0.05);
        assertTrue(pump.getWindSpeedMps() >= 2 && pump.getWindSpeedMps() < 5);
        assertEquals(SLOW, pump.getPumpStatus());
        assertEquals((pump.getWindSpeedMps() - 2) * 25, pump.getWaterMbPerSecond(), 1e-3);

        host.newWorld(Level.f_46428_);
        biome(BiomeTags.f_207606_);
        // With the third argument true and the fourth false, the wind reads 8.5. That would give
        // (8.5 - 2) * 25 = 162.5, so the cap makes it exactly 150.
        host.level.m_8606_(0, 0, true, false);
        pump = raise();
        assertEquals(8.5, pump.getWindSpeedMps(), 0.05);
        assertEquals(RUNNING, pump.getPumpStatus());
        assertEquals(150, pump.getWaterMbPerSecond());

        host.newWorld(Level.f_46428_);
        biome(BiomeTags.f_207606_);
        // With both flags true and the controller placed at height 200 on the block set at 199,
        // the weather reads STORM and the wind 16.5, which is 15 or more, so the blades furl.
        host.level.m_8606_(0, 0, true, true);
        host.level.m_46597_(new BlockPos(0, 199, 0), Blocks.f_50069_.m_49966_());
        place("windpump_controller", new BlockPos(0, 200, 0));
        host.tick(1);
        pump = (WindpumpBlockEntity) host.level.m_7702_(new BlockPos(0, 200, 0));
        assertEquals(WindCalculator.Weather.STORM, pump.getWeather());
        assertEquals(16.5, pump.getWindSpeedMps(), 0.05);
        assertTrue(pump.getWindSpeedMps() >= 15);
        assertEquals(FURLED, pump.getPumpStatus());
        assertEquals(0, pump.getWaterMbPerSecond());

        host.newWorld(Level.f_46429_);
        pump = raiseIn(BiomeTags.f_207606_);
        assertEquals(0, pump.getWindSpeedMps());
        assertEquals(STOPPED, pump.getPumpStatus());
        // At zero wind, 40 ticks add no water at all.
        host.tick(40);
        assertEquals(0, pump.getTank().getFluidAmount());
    }

    @Test
    void redstoneByTheControllerOrABottomPartDisablesThePump() {
        WindpumpBlockEntity pump = raiseIn(BiomeTags.f_207606_);
        BlockPos above = new BlockPos(2, 65, 0);
        // A block one above the part position (2, 64, 0) touches neither the controller nor that
        // part, so the pump keeps RUNNING.
        host.level.m_46597_(above, Blocks.f_50330_.m_49966_());
        host.tick(20);
        assertEquals(RUNNING, pump.getPumpStatus());
        host.level.m_46597_(above, Blocks.f_50016_.m_49966_());
        // Checks each spot in turn: first under the controller, then the bottom part at (2, 64,
        // 0). The status changes as soon as the block is placed or removed, with no tick in
        // between.
        for (BlockPos spot : new BlockPos[]{PUMP.m_7495_(), new BlockPos(2, 64, 0)}) {
            BlockState was = host.level.m_8055_(spot);
            host.level.m_46597_(spot, Blocks.f_50330_.m_49966_());
            assertEquals(DISABLED, pump.getPumpStatus());
            int amount = pump.getTank().getFluidAmount();
            host.tick(20);
            assertEquals(DISABLED, pump.getPumpStatus());
            assertEquals(amount, pump.getTank().getFluidAmount());
            host.level.m_46597_(spot, was);
            assertEquals(RUNNING, pump.getPumpStatus());
        }
    }

    @Test
    void comparatorSignalFollowsTheTankFromEmptyToFull() {
        biome(BiomeTags.f_207606_);
        place("windpump_controller", PUMP);
        // Before the first tick the tank is empty and the signal is 0. Any water at all must then
        // raise it to at least 1.
        assertEquals(0, signal());
        host.tick(1);
        WindpumpBlockEntity pump = (WindpumpBlockEntity) host.level.m_7702_(PUMP);
        assertTrue(pump.getTank().getFluidAmount() > 0);
        assertEquals(1, signal());
        host.tick(300);
        // Scales as 15 * amount / 4000 with integer division, so 2000 mB gives 7. The full 4000
        // mB, reached by tick 1000 here, gives 15.
        assertEquals(15 * pump.getTank().getFluidAmount() / 4000, signal());
        host.tick(700);
        assertEquals(4000, pump.getTank().getFluidAmount());
        assertEquals(15, signal());
    }
}
