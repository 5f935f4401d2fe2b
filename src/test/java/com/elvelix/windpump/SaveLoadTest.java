/*
 * Checks that each of the four block entity kinds, windpump, water tank, sprinkler and weather
 * monitor, reports the same state before and after it is saved and reloaded. state turns an entity
 * into one space-separated string built from its getters. reloaded compares that string with the
 * one from the entity that host.reload returns, on either the server level or the client. The
 * single test builds a world where the pump reports RAIN, is braked and holds two upgrades, so
 * that the saved state is not only defaults.
 */
package com.elvelix.windpump;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvelix.windpump.blockentity.SprinklerBlockEntity;
import com.elvelix.windpump.blockentity.WaterOutputBlockEntity;
import com.elvelix.windpump.blockentity.WeatherMonitorBlockEntity;
import com.elvelix.windpump.blockentity.WindpumpBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.Test;

/** Job 16: every block entity keeps its state through save and load. */
class SaveLoadTest extends Fixture {
    /**
     * SPRINKLER is placed relative to TANK, not PUMP, so moving the tank also moves the sprinkler.
     */
    static final BlockPos TANK = PUMP.m_7918_(-3, 0, 0), SPRINKLER = TANK.m_7918_(-7, 0, 0), MONITOR = PUMP.m_7918_(-4, 0, -3);

    /**
     * Dispatches on the concrete type. Anything that is not a windpump, tank or sprinkler is cast
     * to WeatherMonitorBlockEntity, so any other type throws ClassCastException. Field order
     * matters because the test matches on prefixes.
     */
    static String state(BlockEntity be) {
        if (be instanceof WindpumpBlockEntity w) {
            String s = w.getPumpStatus() + " " + w.isManualShutOff() + " " + w.getWeather() + " " + w.getTank().getFluidAmount()
                    + " " + w.getWindSpeedMps() + " " + w.getWaterMbPerSecond() + " " + w.getWindDirDeg();
            // Appends every upgrade slot, empty ones included, so a stack that moves to another
            // slot also changes the string.
            for (int i = 0; i < WindpumpBlockEntity.TOTAL_SLOTS; i++) s += " " + w.getUpgrades().m_8020_(i);
            return s;
        }
        if (be instanceof WaterOutputBlockEntity t) return t.getPumpPos() + " " + t.describe();
        if (be instanceof SprinklerBlockEntity s) return s.getTankPos() + " " + s.isSpraying() + " " + s.describe();
        WeatherMonitorBlockEntity m = (WeatherMonitorBlockEntity) be;
        return m.hasPump() + " " + m.getWeather() + " " + m.getPumpStatus() + " " + m.getWindSpeedMps()
                + " " + m.getWaterMbPerSecond() + " " + m.getWindFromBearing();
    }

    /**
     * The state is captured first because host.reload yields a new entity. The position serves as
     * the assertion message, and the pre-reload string is returned so the caller can check its
     * content.
     */
    static String reloaded(Level side, BlockPos pos) {
        String before = state(side.m_7702_(pos));
        assertEquals(before, state(host.reload(side, pos)), pos.toString());
        return before;
    }

    @Test
    void everyBlockEntityKeepsItsStateThroughSaveAndLoad() {
        // The biome and the level call below set up the conditions under which the pump and
        // monitor report RAIN, as the final assertions expect.
        host.level.biome = Holder.m_205709_(new Biome(true), BiomeTags.f_207606_);
        host.level.m_8606_(0, 0, true, false);
        raise();
        place("water_output", TANK);
        place("sprinkler", SPRINKLER);
        place("weather_monitor", MONITOR);
        // Ticks before any interaction so that the tank, sprinkler and monitor have linked, which
        // the later prefix checks depend on.
        host.tick(120);
        host.hold(item("beacon_light", 1));
        // Going by the regex below, this slot-1 stack shows up as blue_dye after beacon_light
        // among the upgrades.
        host.player.m_150109_().m_6836_(1, new ItemStack(Items.f_42494_));
        host.use(PUMP, Direction.NORTH);
        // Shift-clicks menu slots 35 and 36 in the screen the pump opened, moving the held
        // beacon_light and the slot-1 stack into upgrade slots.
        host.player.f_36096_.m_7648_(host.player, 35);
        host.player.f_36096_.m_7648_(host.player, 36);
        host.player.m_20260_(true);
        useEmpty(PUMP);
        // The regex requires BRAKED, manual shut-off true, RAIN, a tank amount of at least 1 with
        // no leading zero, and both upgrade names in slot order.
        assertTrue(reloaded(host.level, PUMP).matches("BRAKED true RAIN [1-9]\\d* .*beacon_light.*blue_dye.*"));
        // On the client only the leading status, shut-off flag and weather are matched against
        // fixed text. The full string is still compared across the reload.
        assertTrue(reloaded(host.client, PUMP).startsWith("BRAKED true RAIN "));
        // A linked tank's string starts with its pump's position, followed by its describe text.
        assertTrue(reloaded(host.level, TANK).startsWith(PUMP + " Water: "));
        assertTrue(reloaded(host.level, SPRINKLER).startsWith(TANK + " true "));
        assertTrue(reloaded(host.level, MONITOR).startsWith("true RAIN RUNNING "));
    }
}
