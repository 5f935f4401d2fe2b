package com.elvelix.windpump.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

/** Shared wind estimation. */
public final class WindCalculator {

    /** Weather used to feed the estimate. */
    public enum Weather {CLEAR, RAIN, STORM}

    private WindCalculator() {
    }

    /**
     * The level's weather at a position, CLEAR for any biome without
     * precipitation.
     */
    public static Weather getWeather(Level level, BlockPos pos) {
        Biome biome = level.m_204166_(pos).m_203334_();
        // Precipitation is checked first, so a dry biome reads CLEAR whatever the level reports.
        if (!biome.m_264473_()) return Weather.CLEAR;
        // The first match wins: a level that passes both checks reads STORM, not RAIN.
        if (level.m_46470_()) return Weather.STORM;
        if (level.m_46471_()) return Weather.RAIN;
        return Weather.CLEAR;
    }

    /**
     * Estimated wind speed in m/s, clamped to 0..20. Zero outside the
     * overworld.
     */
    public static float calculate(Level level, BlockPos pos, Weather weather) {
        if (level.m_46472_() != Level.f_46428_) return 0.0F;

        Holder<Biome> biome = level.m_204166_(pos);
        boolean windy = biome.m_203656_(BiomeTags.f_207606_)
                || biome.m_203656_(BiomeTags.f_207603_)
                || biome.m_203656_(BiomeTags.f_207604_)
                || biome.m_203656_(BiomeTags.f_207607_)
                || biome.m_203656_(BiomeTags.f_215816_);
        // A biome can be both windy and calm, in which case both adjustments apply for a net +0.5.
        boolean calm = biome.m_203656_(BiomeTags.f_207611_)
                || biome.m_203656_(BiomeTags.f_207610_)
                || biome.m_203656_(BiomeTags.f_207609_);

        return compute(windy, calm, pos.m_123342_(), weather, level.m_46467_(),
                pos.m_123341_(), pos.m_123343_());
    }

    /**
     * Wind direction in degrees, 0..360. Zero outside the overworld.
     */
    public static float directionDegrees(Level level, BlockPos pos) {
        if (level.m_46472_() != Level.f_46428_) return 0.0F; // no wind outside the overworld
        return computeDirectionDegrees(level.m_46467_(), pos.m_123341_(), pos.m_123343_());
    }

    /** Slow drift over game time plus a small position-dependent flutter,
     * wrapped to 0..360. */
    public static float computeDirectionDegrees(long gameTime, int x, int z) {
        double t = gameTime;
        // The drift of 0.00015 rad per tick turns about 206 degrees over 24000 ticks, and the sine
        // term adds up to ±0.6 rad, about ±34 degrees.
        double radians = t * 0.00015
                + Math.sin(t * 0.0021 + x * 0.003) * 0.6
                + x * 0.0007 + z * 0.0009;
        double degrees = Math.toDegrees(radians) % 360.0;
        // Java's % keeps the dividend's sign, so negative coordinates can give a negative
        // remainder, and adding 360 brings it back into range.
        if (degrees < 0) degrees += 360.0;
        return (float) degrees;
    }

    /**
     * The wind formula itself — base + biome + altitude + weather + gust,
     * clamped to 0..20.
     */
    public static float compute(boolean windyBiome, boolean calmBiome,
            int y, Weather weather, long gameTime, int x, int z) {
        float base = 5.0F;
        if (windyBiome) base += 2.0F;
        if (calmBiome) base -= 1.5F;
        // The altitude bonus is 0.04 per block above 100, capped at 4 from y = 200; y = 150 adds
        // 2.
        if (y > 100) base += Math.min(4.0F, (y - 100) * 0.04F);

        if (weather == Weather.RAIN) base += 1.5F;
        if (weather == Weather.STORM) base += 5.5F;

        // Gust: three sines over game time, phase-shifted by position so
        // neighbouring pumps don't move in lockstep.
        double t = gameTime;
        double phase = x * 0.013 + z * 0.017;
        double gust = Math.sin(t * 0.01 + phase) * 0.8
                + Math.sin(t * 0.027 + phase * 2.3) * 0.5
                + Math.sin(t * 0.061 + phase * 0.7) * 0.3;
        // The three amplitudes bound the gust to ±1.6.
        base += (float) gust;

        return Math.max(0.0F, Math.min(20.0F, base));
    }
}
