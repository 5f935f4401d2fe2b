/*
 * Drives the windpump's upgrades end to end. Each test raises a tower, puts an upgrade in through
 * the control screen with up, and checks the effect on status, water rate, lights, sounds or
 * nearby entities and farmland. The helpers all work on the shared static host: lit polls over 40
 * ticks, volume averages recorded client sounds by position, and farm and wet set and read
 * farmland moisture. Config values such as CONTROLLER_WATER_RADIUS and BLADE_DAMAGE are set
 * directly by the tests that change them.
 */
package com.elvelix.windpump;

import static com.elvelix.windpump.blockentity.WindpumpBlockEntity.PumpStatus.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.elvelix.windpump.blockentity.WindpumpBlockEntity;
import com.elvelix.windpump.util.WindCalculator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Jobs 7, 8, 9, 17 and issue 9: upgrades put in through the control screen act on the pump and the world. */
class UpgradesTest extends Fixture {

    /** Opens the control screen at pos and shift-clicks the stack from hotbar slot 1 into it. */
    static void up(BlockPos pos, ItemStack s) {
        // The screen must be opened first so that the slot-36 move targets the control screen's
        // menu.
        useEmpty(pos);
        host.player.m_150109_().m_6836_(1, s);
        host.player.f_36096_.m_7648_(host.player, 36);
    }

    static WindpumpBlockEntity pump(BlockPos pos) {
        return (WindpumpBlockEntity) host.level.m_7702_(pos);
    }

    static void farm(BlockPos p) {
        host.level.m_46597_(p, Blocks.f_50093_.m_49966_().m_61124_(FarmBlock.f_53243_, 0));
    }

    static int wet(BlockPos p) {
        return host.level.m_8055_(p).m_61143_(FarmBlock.f_53243_);
    }

    /**
     * True if the beacon was lit on any of 40 single ticks, so a light that blinks still counts.
     */
    static boolean lit(WindpumpBlockEntity p) {
        boolean any = false;
        for (int i = 0; i < 40; i++) {
            host.tick(1);
            any |= p.isBeaconLit();
        }
        return any;
    }

    /**
     * Spawns a bolt at x, 64, 0.5. Callers read back its x to see whether a lightning rod moved
     * it.
     */
    static LightningBolt bolt(double x) {
        LightningBolt b = new LightningBolt(host.level);
        b.m_6034_(x, 64, 0.5);
        host.level.m_7967_(b);
        return b;
    }

    /**
     * Averages one windpumpforge sound's volume over the client sounds recorded at exactly that x.
     * It gives NaN when none were heard, which makes any ratio built on it fail.
     */
    static double volume(String id, double x) {
        return host.client.sounds.stream().filter(s -> s.x() == x
                && s.sound().m_11660_().toString().equals("windpumpforge:" + id))
                .mapToDouble(s -> s.volume()).average().orElse(Double.NaN);
    }

    @Test
    void efficiencyUpgradeRaisesTheWaterRateByHalf() {
        WindpumpBlockEntity p = raise();
        useEmpty(PUMP);
        float before = p.getWaterMbPerSecond();
        up(PUMP, item("efficiency_upgrade", 1));
        // The base rate must exceed 30 mB/s, so the 1.5 factor is measured on a working pump. For
        // example, 40 becomes 60.
        assertTrue(before > 30);
        assertEquals(before * 1.5f, p.getWaterMbPerSecond(), 1e-3);
    }

    @Test
    void stormGuardBrakesInRainThunderAndStrongClearWindOnly() {
        host.level.biome = Holder.m_205709_(new Biome(true), BiomeTags.f_207606_);
        WindpumpBlockEntity p = raise();
        // A second pump at y 200 covers the clear-weather case. The loop below ticks up to 2000
        // times until WindCalculator gives at least 12.5 m/s there.
        BlockPos high = new BlockPos(8, 200, 0);
        host.level.m_46597_(high.m_7495_(), Blocks.f_50069_.m_49966_());
        place("windpump_controller", high);
        up(PUMP, item("storm_guard", 1));
        up(high, item("storm_guard", 1));
        host.tick(20);
        // Both pumps start RUNNING in clear weather; the first then reports GUARDED under rain and
        // again under thunder.
        assertEquals(RUNNING, p.getPumpStatus());
        assertEquals(RUNNING, pump(high).getPumpStatus());
        host.level.m_8606_(0, 0, true, false);
        host.tick(20);
        assertEquals(GUARDED, p.getPumpStatus());
        host.level.m_8606_(0, 0, true, true);
        host.tick(20);
        assertEquals(GUARDED, p.getPumpStatus());
        host.level.m_8606_(0, 0, false, false);
        for (int i = 0; i < 2000 && WindCalculator.calculate(host.level, high, WindCalculator.Weather.CLEAR) < 12.5f; i++)
            host.tick(1);
        useEmpty(high);
        assertTrue(pump(high).getWindSpeedMps() >= 12.5f);
        // In clear weather, wind of 12.5 m/s or more also makes the guard brake.
        assertEquals(GUARDED, pump(high).getPumpStatus());
    }

    @Test
    void beaconLightIsLitAtNightAndInThunderstormsButNotByDay() {
        WindpumpBlockEntity p = raise();
        up(PUMP, item("beacon_light", 1));
        // Unlit at day time 1000 and lit at 13000. Thunder at time 1000 lights it too.
        host.level.setDayTime(1000);
        assertFalse(lit(p));
        host.level.setDayTime(13000);
        assertTrue(lit(p));
        host.level.setDayTime(1000);
        host.level.m_8606_(0, 0, true, true);
        assertTrue(lit(p));
    }

    @Test
    void phantomRepellerDropsTheTargetAndPushesPhantomsAwayInRange() {
        raise();
        up(PUMP, item("phantom_repeller", 1));
        // near is 10 blocks out on x and far is 40. Only near loses its target and gains +x
        // motion, and particles appear at its x.
        Phantom near = new Phantom(host.level), far = new Phantom(host.level);
        near.m_6034_(10.5, 76, 0.5);
        far.m_6034_(40.5, 76, 0.5);
        for (Phantom ph : List.of(near, far)) {
            ph.m_6710_(host.player);
            host.level.m_7967_(ph);
        }
        host.tick(10);
        assertNull(near.m_5448_());
        assertTrue(near.m_20184_().f_82479_ > 0);
        assertSame(host.player, far.m_5448_());
        assertTrue(host.level.particles.stream().anyMatch(x -> x.type() == ParticleTypes.f_123762_ && x.x() == 10.5));
    }

    @Test
    void silencerQuietensTheClientPumpSoundsToAQuarter() {
        raise();
        // A silenced pump at x 8 is compared with the plain one at x 0 by averaging each sound at
        // x 8.5 and 0.5. Each ratio must be 0.25 within 0.03.
        BlockPos q = new BlockPos(8, 64, 0);
        place("windpump_controller", q);
        up(q, item("silencer", 1));
        // Sounds from the first 150 ticks are cleared, so only those from the 400 ticks after
        // start-up are compared.
        host.tick(150);
        host.client.sounds.clear();
        host.tick(400);
        for (String s : List.of("pump_thunk", "pump_clack", "blade_whoosh", "gear_creak"))
            assertEquals(0.25, volume(s, 8.5) / volume(s, 0.5), 0.03, s);
    }

    @Test
    void lightningRodDrawsNearbyBoltsAndBoostsTheWaterFor60Seconds() {
        WindpumpBlockEntity p = raise();
        // Without the rod a bolt at 20.5 stays put. With the rod, one at 40.5 still stays, so the
        // pull has limited reach.
        assertEquals(20.5, bolt(20.5).m_20185_());
        up(PUMP, new ItemStack(Items.f_151041_));
        assertEquals(40.5, bolt(40.5).m_20185_());
        assertFalse(p.isBoosted());
        float w = p.getWaterMbPerSecond();
        host.level.sounds.clear();
        LightningBolt b = bolt(20.5);
        // A bolt at 20.5 is moved to within 0.001 of (0.5, 78.62, 0.5), and the boost doubles the
        // water rate.
        assertEquals(0, new Vec3(0.5, 78.62, 0.5).m_82546_(b.m_20182_()).m_82553_(), 1e-3);
        assertTrue(p.isBoosted());
        assertEquals(2 * w, p.getWaterMbPerSecond(), 1e-3);
        host.tick(40);
        assertTrue(host.level.particles.stream().anyMatch(x -> x.type() == ParticleTypes.f_175830_));
        // Exactly one impact sound is recorded for the drawn bolt.
        assertEquals(1, host.level.sounds.stream()
                .filter(s -> s.sound().m_11660_().toString().equals("minecraft:entity.lightning_bolt.impact")).count());
        // After 40 plus 1159, that is 1199 ticks, the boost still holds. The next tick, 1200 ticks
        // or 60 s at 20 ticks per second, ends it.
        host.tick(1159);
        assertTrue(p.isBoosted());
        host.tick(1);
        assertFalse(p.isBoosted());
    }

    @Test
    void controllerWatersFarmlandForOneMbEachAndKeepsItWetForTheDryDelay() {
        raise();
        host.tick(40);
        // The tank amount after 40 ticks with no farmland is the baseline. A fresh world then
        // repeats the same setup with farmland.
        int plain = pump(PUMP).getTank().getFluidAmount();
        host.newWorld(Level.f_46428_);
        // a and b lie within the watering radius and out does not, as the moistures 7, 7, 0 show.
        // The two wetted blocks cost 2 mB against the baseline.
        BlockPos a = new BlockPos(4, 63, 4), b = new BlockPos(-3, 63, 0), out = new BlockPos(5, 63, 0);
        for (BlockPos f : List.of(a, b, out)) farm(f);
        WindpumpBlockEntity p = raise();
        host.tick(40);
        assertEquals(List.of(7, 7, 0), List.of(wet(a), wet(b), wet(out)));
        assertEquals(plain - 2, p.getTank().getFluidAmount());
        host.player.m_20260_(true);
        useEmpty(PUMP);
        int left = p.getTank().getFluidAmount();
        farm(a);
        host.tick(20);
        assertEquals(7, wet(a));
        // While braked, farmland stays wet through the dry delay at no water cost. After 1200 more
        // ticks it dries.
        assertEquals(left, p.getTank().getFluidAmount());
        host.tick(1200);
        farm(a);
        host.tick(40);
        assertEquals(0, wet(a));
    }

    @Test
    void settingControllerWaterRadiusZeroSwitchesFarmWateringOff() {
        // Radius 0 turns watering off entirely, so even the farmland right by the pump stays at 0.
        WindpumpConfig.CONTROLLER_WATER_RADIUS.set(0);
        farm(PUMP.m_7495_());
        assertNotNull(raise());
        host.tick(40);
        assertEquals(0, wet(PUMP.m_7495_()));
    }

    @Test
    void spinningBladesHurtAndPushEntitiesInTheDiscButNotCreativePlayersOrWhenSwitchedOff() {
        WindpumpBlockEntity p = raise();
        // The wind direction gives a unit vector (fx, fz). The hub point lies 1.7 blocks along it
        // from the tower centre at x, z 0.5, with hy = 75.85.
        double r = Math.toRadians(p.getWindDirDeg()), fx = Math.sin(r), fz = Math.cos(r);
        double hx = 0.5 + fx * 1.7, hy = 76.75 - 0.9, hz = 0.5 + fz * 1.7;
        LivingEntity e = new LivingEntity(host.level, 0.6f, 1.8f);
        // The entity sits 2.5 blocks above that point and must lose health and be pushed upward.
        e.m_6034_(hx, hy + 2.5, hz);
        host.level.m_7967_(e);
        host.player.setCreative(true);
        // The creative player stands 2.5 blocks to the side along (fz, -fx), at right angles to
        // the wind vector, and must end unhurt and unmoved.
        host.moveTo(hx + fz * 2.5, hy, hz - fx * 2.5, 0);
        host.tick(2);
        assertTrue(List.of(RUNNING, SLOW).contains(p.getPumpStatus()));
        assertTrue(e.m_21223_() < 20);
        assertTrue(e.m_20184_().f_82480_ > 0);
        assertEquals(20, host.player.m_21223_());
        assertEquals(0, host.player.m_20184_().m_82553_());
        // With BLADE_DAMAGE off, four more ticks leave the entity's health unchanged.
        WindpumpConfig.BLADE_DAMAGE.set(false);
        float h = e.m_21223_();
        host.tick(4);
        assertEquals(h, e.m_21223_());
    }
}
