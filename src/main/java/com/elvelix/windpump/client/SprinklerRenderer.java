package com.elvelix.windpump.client;

import com.elvelix.windpump.blockentity.SprinklerBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

import org.joml.Quaternionf;

/** Renders the sprinkler's rotating head, status lamp, spray droplets and the pipe
 *  down to the linked tank. */
public class SprinklerRenderer implements BlockEntityRenderer<SprinklerBlockEntity> {

    /** Horizontal reach of each spray stream, in blocks from the block centre. */
    private static final float[] REACH = {8f, 6f, 4f};
    /** Apex height of each stream's parabola at full spray (block units). */
    private static final float[] APEX = {2.7f, 2f, 1.4f};
    /** Individual water drops visible in flight per stream. */
    private static final int DROPS = 9;
    /** Radius and height at which drops leave the nozzle. */
    private static final float NOZZLE_R = 0.78f;
    private static final float NOZZLE_Y = 0.98f;

    /** Number of spray arms on the head. */
    private static final int ARMS = 2;

    public SprinklerRenderer(BlockEntityRendererProvider.Context context) {}

    /** Render distance: the spray reaches several blocks out from the block. */
    @Override
    public int m_142163_() { return 128; }

    @Override
    public void m_6922_(SprinklerBlockEntity sprinkler, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110458_(PipeDraw.TEXTURE));
        float ang = sprinkler.getAngle(partialTick);

        // Head, pipe and lamp go into the first buffer and are drawn even when the spray is off.
        renderHead(poseStack, vc, packedLight, ang);
        renderPipe(poseStack, vc, packedLight, sprinkler);
        renderLamp(poseStack, vc, sprinkler.isSpraying());
        // Spray droplets go into their own buffer, only while the spray is running.
        float amt = sprinkler.getSprayAmount(partialTick);
        Level level = sprinkler.m_58904_();
        // Spray below 0.05 is skipped. Level can be null when the entity has no world, and world
        // time drives the drop animation.
        if (amt > 0.05f && level != null) {
            // A second render type on the same atlas carries the drops, whose vertex alpha fades
            // them in.
            VertexConsumer vcWater = bufferSource.m_6299_(RenderType.m_110473_(PipeDraw.TEXTURE));
            renderSpray(poseStack, vcWater, packedLight, ang, sprinkler.getSpinDegPerTick(), amt,
                    level.m_46467_() + partialTick);
        }
    }

    // --- Rotating head: hub, rim and two spray arms ---

    private static void renderHead(PoseStack ps, VertexConsumer vc, int light, float angDeg) {
        ps.m_85836_();
        // Pivot at the block centre, 0.75 up. Every head part below is in this spun frame until
        // the matching pop.
        ps.m_85837_(0.5, 0.75, 0.5);
        ps.m_252781_(new Quaternionf().rotateY((float) Math.toRadians(angDeg)));

        // Brass hub.
        PipeDraw.box(ps, vc, light, PipeDraw.Tile.BRASS, -0.11f, 0f, -0.11f, 0.11f, 0.13f, 0.11f);
        // A second copy rotated 45° gives the hub an octagonal footprint.
        ps.m_85836_();
        ps.m_252781_(new Quaternionf().rotateY((float) Math.toRadians(45)));
        PipeDraw.box(ps, vc, light, PipeDraw.Tile.BRASS, -0.11f, 0f, -0.11f, 0.11f, 0.13f, 0.11f);
        ps.m_85849_();
        // Dark rim around the top of the hub.
        PipeDraw.box(ps, vc, light, PipeDraw.Tile.DARK, -0.16f, 0.13f, -0.16f, 0.16f, 0.17f, -0.12f);
        PipeDraw.box(ps, vc, light, PipeDraw.Tile.DARK, -0.16f, 0.13f, 0.12f, 0.16f, 0.17f, 0.16f);
        PipeDraw.box(ps, vc, light, PipeDraw.Tile.DARK, -0.16f, 0.13f, -0.12f, -0.12f, 0.17f, 0.12f);
        PipeDraw.box(ps, vc, light, PipeDraw.Tile.DARK, 0.12f, 0.13f, -0.12f, 0.16f, 0.17f, 0.12f);
        // Vertical axis shaft up to the arm hub.
        PipeDraw.box(ps, vc, light, PipeDraw.Tile.COPPER, -0.07f, 0.17f, -0.07f, 0.07f, 0.24f, 0.07f);
        PipeDraw.box(ps, vc, light, PipeDraw.Tile.BRASS, -0.035f, 0.24f, -0.035f, 0.035f, 0.30f, 0.035f);

        // Two opposed arms, tilted up 15°.
        for (int k = 0; k < ARMS; k++) {
            ps.m_85836_();
            // Arms are spaced by π, which only spreads two arms; renderSpray assumes the same
            // spacing.
            ps.m_252781_(new Quaternionf().rotateY(k * (float) Math.PI));
            ps.m_85837_(0.1, 0.05, 0.0); // offset out from the hub
            ps.m_252781_(new Quaternionf().rotateZ((float) Math.toRadians(15)));
            // Arm tube.
            PipeDraw.box(ps, vc, light, PipeDraw.Tile.COPPER, 0f, -0.035f, -0.035f, 0.70f, 0.035f, 0.035f);
            // Brass collars along the arm and the dark nozzle at its end.
            PipeDraw.box(ps, vc, light, PipeDraw.Tile.BRASS, 0.04f, -0.055f, -0.055f, 0.09f, 0.055f, 0.055f);
            PipeDraw.box(ps, vc, light, PipeDraw.Tile.BRASS, 0.34f, -0.050f, -0.050f, 0.38f, 0.050f, 0.050f);
            PipeDraw.box(ps, vc, light, PipeDraw.Tile.DARK, 0.62f, -0.055f, -0.055f, 0.74f, 0.055f, 0.055f);

            ps.m_85849_();
        }
        ps.m_85849_();
    }

    // Status lamp at full brightness: green while spraying, red otherwise.
    private static void renderLamp(PoseStack ps, VertexConsumer vc, boolean on) {
        // 0xF000F0 is full block and sky light, so the lamp stays bright in the dark. It is drawn
        // outside the head transform, so it does not spin.
        PipeDraw.box(ps, vc, 0xF000F0, on ? PipeDraw.Tile.GREEN : PipeDraw.Tile.RED, 255,
                0.39f, 0.60f, 0.46f, 0.4375f, 0.68f, 0.54f);
    }

    /** Water drops: each stream fires drops along a parabola outward from the nozzle,
     *  trailing behind the rotating head. */
    private static void renderSpray(PoseStack ps, VertexConsumer vc, int light, float angDeg,
                                    float spinDegPerTick, float amt, float time) {
        float base = (float) Math.toRadians(angDeg);
        for (int k = 0; k < ARMS; k++) {
          // APEX is indexed by the same s, so it needs at least as many entries as REACH.
          for (int s = 0; s < REACH.length; s++) {
            // Different cadence per stream and phase offsets per stream and arm,
            // so the streams don't pulse together.
            float rate = 0.05f * (1f + 0.10f * s);
            for (int i = 0; i < DROPS; i++) {
                // t runs from 0 to 1 over one flight, and the nine drops are spaced 1/9 of a
                // flight apart.
                float t = frac(time * rate + i / (float) DROPS + 0.31f * s + 0.07f * k);
                // Each drop lags behind the head by the rotation since it left the nozzle.
                float a = base + k * (float) Math.PI
                        - (float) Math.toRadians(spinDegPerTick) * (t / rate);
                // Sine is negated to match the head's Y rotation, which turns +x toward -z, so
                // drops leave along the arms.
                float ca = Mth.m_14089_(a), sa = -Mth.m_14031_(a);
                // Reach grows from the nozzle radius toward REACH[s], scaled by amt: stream 0 at
                // amt 0.5 lands at 0.78 + 7.22 × 0.5 = 4.39.
                float r = NOZZLE_R + (REACH[s] - NOZZLE_R) * t * amt;
                // Parabolic arc from nozzle height down to the ground, scaled by the spray amount.
                float y = NOZZLE_Y * (1f - t) + APEX[s] * 4f * t * (1f - t) * amt;
                // Deterministic side-to-side flutter so drops read as a spray, not rails.
                float jit = (frac((float) Math.sin(i * 12.9898 + s * 78.233 + k * 37.719) * 43758.5453f) - 0.5f) * 0.20f * t;
                float x = 0.5f + ca * r - sa * jit;
                float z = 0.5f + sa * r + ca * jit;
                // Half-size shrinks from 0.038 at the nozzle to 0.026 at landing.
                float size = 0.026f + 0.012f * (1f - t);
                // Alpha ramps in over the first twelfth of flight and peaks at 200; at t = 0.04
                // and full spray it is 96. Drops below 8 are not drawn.
                int alpha = (int) (200f * Math.min(1f, amt) * Math.min(1f, t * 12f));
                if (alpha < 8) continue;
                PipeDraw.box(ps, vc, light, PipeDraw.Tile.WATER, alpha,
                        x - size, y - size, z - size, x + size, y + size, z + size);
            }
          }
        }
    }

    private static float frac(float v) { return v - (float) Math.floor(v); }

    // --- Plumbing from the sprinkler down to the linked tank ---

    /** Pipe route: down from the block, across in x then z below ground, then to 1.5 blocks
     *  below the tank, with brass fittings at the turns. */
    private static void renderPipe(PoseStack ps, VertexConsumer vc, int light, SprinklerBlockEntity be) {
        BlockPos target = be.getTankPos();
        // No linked tank means no pipe.
        if (target == null) return;
        BlockPos me = be.m_58899_();
        float rx = target.m_123341_() - me.m_123341_();
        float ry = target.m_123342_() - me.m_123342_();
        float rz = target.m_123343_() - me.m_123343_();
        // The pipe runs 1.5 blocks below the lower of sprinkler and tank: a tank 3 below gives
        // -4.5, and a tank 2 above gives -1.5.
        float depth = Math.min(0f, ry) - 1.5f;
        float x0 = 0.5f, z0 = 0.5f, tx = rx + 0.5f, tz = rz + 0.5f;

        // Starts 0.02 above the block floor and drops straight down to depth.
        PipeDraw.run(ps, vc, light, PipeDraw.Tile.COPPER, x0, 0.02f, z0, x0, depth, z0);
        PipeDraw.fitting(ps, vc, light, x0, depth, z0);
        // Exact float comparison works because both sides are whole offsets plus 0.5. A
        // zero-length leg is skipped along with its fitting.
        if (tx != x0) {
            PipeDraw.run(ps, vc, light, PipeDraw.Tile.COPPER, x0, depth, z0, tx, depth, z0);
            PipeDraw.fitting(ps, vc, light, tx, depth, z0);
        }
        if (tz != z0) {
            PipeDraw.run(ps, vc, light, PipeDraw.Tile.COPPER, tx, depth, z0, tx, depth, tz);
            PipeDraw.fitting(ps, vc, light, tx, depth, tz);
        }
        // When the tank is level or below, ry - 1.5 equals depth and this rise is skipped;
        // otherwise the pipe climbs to 1.5 below the tank.
        if (Math.abs(ry - 1.5f - depth) > 0.01f)
            PipeDraw.run(ps, vc, light, PipeDraw.Tile.COPPER, tx, depth, tz, tx, ry - 1.5f, tz);
    }
}
