package com.elvelix.windpump.blockentity;

import com.elvelix.windpump.registry.ModBlockEntities;
import com.elvelix.windpump.util.WindCalculator;
import com.elvelix.windpump.util.WindpumpRegistry;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Display-only block entity: mirrors the nearest windpump's live simulation data
 *  (weather, wind, status, water rate, direction), synced to clients. */
public class WeatherMonitorBlockEntity extends BlockEntity {

    private static final int RANGE = 64;
    private static final int RANGE_Y = 10;

    private boolean hasPump;
    private WindCalculator.Weather weather = WindCalculator.Weather.CLEAR;
    private float windSpeedMps;
    private WindpumpBlockEntity.PumpStatus pumpStatus = WindpumpBlockEntity.PumpStatus.STOPPED;
    private float waterMbPerSecond;
    private float windDirDeg;

    /** Linked controller position, auto-found as the nearest windpump. */
    @Nullable private BlockPos linked;

    /** Hash of the last synced display state; a block update is sent only when it changes. */
    private int lastSentSignature = Integer.MIN_VALUE;

    public WeatherMonitorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WEATHER_MONITOR.get(), pos, state);
    }

    /**
     * Server-side only. It copies the linked pump's values, then pushes a block update to clients
     * only when the rounded display values change.
     */
    public void serverTick() {
        Level level = m_58904_();
        if (level == null || level.f_46443_) return;

        long time = level.m_46467_();
        // Per-monitor slot so a wall of displays doesn't resolve links on the same tick.
        if (Math.floorMod(time + f_58858_.hashCode(), 20L) != 0L) return;
        WindpumpBlockEntity pump = null;

        // An existing link is resolved every second.
        if (linked != null) {
            if (!level.m_46749_(linked)) return; // keep the old data until the chunk loads
            BlockEntity be = level.m_7702_(linked);
            if (be instanceof WindpumpBlockEntity wp) pump = wp;
            else linked = null; // the linked block is gone or isn't a windpump — drop the link
        }
        // No live link: fall back to the nearest windpump, re-scanned only every 5th slot.
        if (pump == null && time / 20 % 5 == 0) {
            // This overwrites the link, so a scan that finds nothing leaves it null. Passes are 20
            // ticks apart, so time / 20 advances by one per pass and a rescan happens every 100
            // ticks.
            linked = findNearestController(level);
            if (linked != null && level.m_7702_(linked) instanceof WindpumpBlockEntity wp) {
                pump = wp;
            }
        }
        if (pump != null) {
            hasPump = true;
            weather = pump.getWeather();
            windSpeedMps = pump.getWindSpeedMps();
            pumpStatus = pump.getPumpStatus();
            waterMbPerSecond = pump.getWaterMbPerSecond();
            windDirDeg = pump.getWindDirDeg();
        } else {
            // Old values are kept; only hasPump tells the display that there is no source.
            hasPump = false;
        }
        // Marked dirty on every pass so the copied values are saved, even when nothing changed.
        m_6596_();
        // Values are rounded before hashing so small drift does not resend: wind to 0.1 m/s (3.14
        // gives 31, 3.16 gives 32), water to whole mB/s, direction to 5° steps.
        int signature = Objects.hash(hasPump, weather, pumpStatus,
                Math.round(windSpeedMps * 10f), Math.round(waterMbPerSecond),
                Math.round(windDirDeg / 5f));
        if (signature != lastSentSignature) {
            lastSentSignature = signature;
            // Flags 3: notify neighbours and send the update to clients.
            level.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    @Nullable
    private BlockPos findNearestController(Level level) {
        return WindpumpRegistry.nearestPump(level, f_58858_, RANGE);
    }

    public boolean hasPump() { return hasPump; }
    public WindCalculator.Weather getWeather() { return weather; }
    public float getWindSpeedMps() { return windSpeedMps; }
    public WindpumpBlockEntity.PumpStatus getPumpStatus() { return pumpStatus; }
    public float getWaterMbPerSecond() { return waterMbPerSecond; }

    /** Direction the wind blows FROM, as a 0-359 compass bearing (0=N, 90=E). */
    public int getWindFromBearing() {
        // Math.round then floorMod keeps the result in 0-359: windDirDeg 0 gives 180, 90 gives 90,
        // and 270 gives 270 (from -90).
        return Math.floorMod(180 - Math.round(windDirDeg), 360);
    }

    public String getWindFromName() {
        String[] names = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        // Rounds to the nearest of eight 45° sectors, and floorMod wraps 8 back to N. Bearing 350
        // gives 7.78, rounds to 8, so N; 200 gives 4.44, rounds to 4, so S.
        return names[Math.floorMod(Math.round(getWindFromBearing() / 45f), 8)];
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("HasPump", hasPump);
        tag.m_128405_("Weather", weather.ordinal());
        tag.m_128350_("Wind", windSpeedMps);
        tag.m_128405_("Status", pumpStatus.ordinal());
        tag.m_128350_("Water", waterMbPerSecond);
        tag.m_128350_("WindDir", windDirDeg);
        if (linked != null) tag.m_128356_("Linked", linked.m_121878_());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        hasPump = tag.m_128471_("HasPump");
        // Ordinals are clamped, so an out-of-range value loads as the first or last constant
        // instead of throwing. A missing key reads as 0.
        weather = WindCalculator.Weather.values()[Mth.m_14045_(tag.m_128451_("Weather"), 0,
                WindCalculator.Weather.values().length - 1)];
        windSpeedMps = tag.m_128457_("Wind");
        pumpStatus = WindpumpBlockEntity.PumpStatus.values()[Mth.m_14045_(tag.m_128451_("Status"), 0,
                WindpumpBlockEntity.PumpStatus.values().length - 1)];
        waterMbPerSecond = tag.m_128457_("Water");
        windDirDeg = tag.m_128457_("WindDir");
        // An absent key clears the link, so a tag without it always unlinks.
        linked = tag.m_128441_("Linked") ? BlockPos.m_122022_(tag.m_128454_("Linked")) : null;
    }

    // Extend the culling box one block up so the renderer isn't skipped too early.
    @Override
    public net.minecraft.world.phys.AABB getRenderBoundingBox() {
        return new net.minecraft.world.phys.AABB(f_58858_).m_82363_(0, 1, 0);
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag is the full saved data, link included, so clients receive every display
        // field.
        return m_187482_();
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // Built from the update tag above; it is sent by the block update in serverTick.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
