package com.elvelix.windpump;

import static org.junit.jupiter.api.Assertions.*;

import com.elvelix.windpump.blockentity.WaterOutputBlockEntity;
import com.elvelix.windpump.blockentity.WindpumpBlockEntity;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Job 13: the renderers draw the client block entities. */
class RenderTest extends Fixture {
    /** Culling slack: the monitor's lamp stands 0.04 out of its front face. */
    static final double PIXEL = 1 / 16.0;
    /**
     * TANK is 3 blocks from PUMP on the first axis, and SPRINKLER is 7 beyond it. MONITOR is
     * offset by 4 and 3 on the first and third axes. A tank vertex past 3.3 on the first axis
     * therefore lies inside the pump's block.
     */
    static final BlockPos TANK = PUMP.m_7918_(-3, 0, 0), SPRINKLER = TANK.m_7918_(-7, 0, 0), MONITOR = PUMP.m_7918_(-4, 0, -3);

    /**
     * One object is both the buffer source and every consumer it hands out, so all render types
     * feed the same counters.
     */
    static class Buf implements MultiBufferSource, VertexConsumer {
        int n;
        /**
         * Starts at plus and minus 1e9, so the first vertex sets both bounds.
         */
        double[] min = {1e9, 1e9, 1e9}, max = {-1e9, -1e9, -1e9};
        Set<String> textures = new HashSet<>();
        Set<Integer> colours = new HashSet<>();

        public VertexConsumer m_6299_(RenderType t) { textures.add(t.texture().toString()); return this; }
        public VertexConsumer m_5483_(double x, double y, double z) {
            n++;
            double[] p = {x, y, z};
            for (int i = 0; i < 3; i++) { min[i] = Math.min(min[i], p[i]); max[i] = Math.max(max[i], p[i]); }
            return this;
        }
        /**
         * Packs the colour as 0xRRGGBB and drops alpha. For example, (255, 0, 0) becomes 0xFF0000.
         */
        public VertexConsumer m_6122_(int r, int g, int b, int a) { colours.add(r << 16 | g << 8 | b); return this; }
        public VertexConsumer m_7421_(float u, float v) { return this; }
        public VertexConsumer m_7122_(int u, int v) { return this; }
        public VertexConsumer m_7120_(int u, int v) { return this; }
        public VertexConsumer m_5601_(float x, float y, float z) { return this; }
        public void m_5752_() {}
    }

    static Buf draw(BlockPos pos) {
        Buf b = new Buf();
        // Renders with a partial tick of 0. The bounds check treats the recorded coordinates as
        // offsets from the block.
        host.render(pos, 0f, b);
        return b;
    }

    static void install(ItemStack stack) {
        host.hold(stack);
        host.use(PUMP, Direction.NORTH);
        // Quick-moves the held stack into the menu from index 35 plus the inventory's f_35977_
        // index, past the 8 upgrade slots and the 27 main slots.
        host.player.f_36096_.m_7648_(host.player, 35 + host.player.m_150109_().f_35977_);
        host.tick(1);
    }

    @Test
    void eachRendererDrawsItsBlockEntityWithinItsRenderBox() {
        raise();
        place("water_output", TANK);
        place("sprinkler", SPRINKLER);
        place("weather_monitor", MONITOR);
        host.tick(120);
        // Clears the recorded font output, so only the text drawn in this test's render passes is
        // searched.
        host.minecraft.f_91062_.drawn.clear();
        for (BlockPos p : List.of(PUMP, TANK, SPRINKLER, MONITOR)) {
            Buf b = draw(p);
            AABB box = host.client.m_7702_(p).getRenderBoundingBox();
            double[] lo = {box.f_82288_ - p.m_123341_(), box.f_82289_ - p.m_123342_(), box.f_82290_ - p.m_123343_()};
            double[] hi = {box.f_82291_ - p.m_123341_(), box.f_82292_ - p.m_123342_(), box.f_82293_ - p.m_123343_()};
            assertTrue(b.n > 0, p.toString());
            for (int i = 0; i < 3; i++)
                assertTrue(b.min[i] >= lo[i] - PIXEL && b.max[i] <= hi[i] + PIXEL,
                        p + " axis " + i + ": " + b.min[i] + ".." + b.max[i] + " outside " + lo[i] + ".." + hi[i]);
        }
        assertEquals(PUMP, ((WaterOutputBlockEntity) host.client.m_7702_(TANK)).getPumpPos());
        assertTrue(draw(TANK).max[0] > 3.3, "the pipe runs to the pump");
        assertTrue(host.minecraft.f_91062_.drawn.stream().anyMatch(d -> d.text().equals("- WIND MONITOR -")));
    }

    @Test
    void beaconBannerAndDyeShowOnThePump() {
        raise();
        host.level.setDayTime(13000);
        host.tick(20);
        String lamp = "windpumpforge:textures/entity/red_light.png", glow = "windpumpforge:textures/entity/glow_red.png";
        // Before the beacon upgrade is installed, the lamp texture must be absent even at night.
        assertFalse(draw(PUMP).textures.contains(lamp));
        install(item("beacon_light", 1));
        assertTrue(draw(PUMP).textures.contains(lamp));
        int lit = 0;
        // Over 40 ticks, the glow texture must appear exactly on the ticks when isBeaconLit is
        // true, and it must be lit at least once.
        for (int i = 0; i < 40; i++, host.tick(1)) {
            boolean on = ((WindpumpBlockEntity) host.client.m_7702_(PUMP)).isBeaconLit();
            assertEquals(on, draw(PUMP).textures.contains(glow));
            if (on) lit++;
        }
        assertTrue(lit > 0);
        int plain = draw(PUMP).n;
        install(new ItemStack(Items.f_42727_));
        Buf banner = draw(PUMP);
        // A banner must add more than 100 vertices to the pump's drawing.
        assertTrue(banner.n > plain + 100, plain + " -> " + banner.n);
        install(new ItemStack(Items.f_42494_));
        Set<Integer> dyed = draw(PUMP).colours;
        // Colours that appear after dyeing but not with the banner alone show that the dye changed
        // some vertex colour.
        dyed.removeAll(banner.colours);
        assertFalse(dyed.isEmpty());
    }
}
