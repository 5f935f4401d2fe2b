/*
 * Checks that a weather monitor near a windpump mirrors that pump's weather, status, wind and flow
 * on its client copy, and shows them as rendered text and a lamp. render records the text drawn
 * through the host's font. Through a proxy VertexConsumer it also counts m_7421_ calls whose first
 * argument lies strictly between 0.5 and 0.625, storing the count in the static green. A second
 * test tears the pump down and expects the link to drop.
 */
package com.elvelix.windpump;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.List;

import com.elvelix.windpump.block.WeatherMonitorBlock;
import com.elvelix.windpump.blockentity.WeatherMonitorBlockEntity;
import com.elvelix.windpump.blockentity.WindpumpBlockEntity;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;

import org.junit.jupiter.api.Test;

/** Job 12: the weather monitor mirrors the nearest windpump. */
class WeatherMonitorTest extends Fixture {
    static final BlockPos M = new BlockPos(2, 64, -2);
    /**
     * Written by render and read after it returns.
     */
    static int green;

    /** Renders the client monitor: the text lines drawn; counts the lamp's green vertices. */
    static List<String> render() {
        green = 0;
        VertexConsumer vc = (VertexConsumer) Proxy.newProxyInstance(Fixture.class.getClassLoader(),
                new Class<?>[] {VertexConsumer.class}, (p, m, a) -> {
                    if (m.getName().equals("m_7421_") && (float) a[0] > .5f && (float) a[0] < .625f) green++;
                    // Default interface methods run their own body; every other call returns the
                    // proxy, so chained vertex calls keep going.
                    return m.isDefault() ? InvocationHandler.invokeDefault(p, m, a) : p;
                });
        // Cleared first so that only this render's lines are returned.
        host.minecraft.f_91062_.drawn.clear();
        host.render(M, 0f, t -> vc);
        return host.minecraft.f_91062_.drawn.stream().map(Font.Drawn::text).toList();
    }

    static WindpumpBlockEntity setUp() {
        host.level.biome = Holder.m_205709_(new Biome(true), BiomeTags.f_207606_);
        WindpumpBlockEntity p = raise();
        place("weather_monitor", M);
        host.tick(120);
        return p;
    }

    @Test
    void monitorMirrorsTheNearestPump() {
        WindpumpBlockEntity p = setUp();
        assertEquals(Direction.NORTH, host.level.m_8055_(M).m_61143_(WeatherMonitorBlock.FACING));
        WeatherMonitorBlockEntity m = (WeatherMonitorBlockEntity) host.client.m_7702_(M);
        assertEquals(p.getWeather(), m.getWeather());
        assertEquals(WindpumpBlockEntity.PumpStatus.RUNNING, m.getPumpStatus());
        // The from-bearing is 180 minus the rounded direction, wrapped into 0 to 359. For example,
        // direction 270 gives -90, which becomes 270.
        int b = Math.floorMod(180 - Math.round(p.getWindDirDeg()), 360);
        assertEquals(b, m.getWindFromBearing());
        // Wind is shown rounded to one decimal and flow to a whole number.
        assertEquals(List.of("- WIND MONITOR -", "Weather: CLEAR", "Wind: " + Math.round(p.getWindSpeedMps() * 10f) / 10f + " m/s",
                "From: " + m.getWindFromName() + " " + b + "\u00B0", "Pump: RUNNING",
                "Flow: " + Math.round(p.getWaterMbPerSecond()) + " mB/s"), render());
        // 24 matching vertices are expected while the pump runs, and 0 once the link is gone.
        assertEquals(24, green);
    }

    @Test
    void monitorDropsTheLinkWhenThePumpIsTornDown() {
        setUp();
        host.breakBlock(PUMP);
        host.tick(20);
        // With no tower linked, the second line shows this text in place of the weather.
        assertEquals("NO TOWER LINKED", render().get(1));
        assertEquals(0, green);
    }
}
