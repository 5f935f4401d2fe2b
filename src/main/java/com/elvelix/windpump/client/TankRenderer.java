package com.elvelix.windpump.client;

import com.elvelix.windpump.blockentity.WaterOutputBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;

/**
 * Small brass tank on the water output block, with a drain pipe going straight down and, when a
 * pump is linked, a copper pipe run from the pump to the tank along straight segments on posts.
 * Coordinate space is the tank's own block, origin at the lowest corner.
 */
public class TankRenderer implements BlockEntityRenderer<WaterOutputBlockEntity> {

    public TankRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public int m_142163_() {
        return 128;
    }

    @Override
    public void m_6922_(WaterOutputBlockEntity be, float partialTick, PoseStack ps, MultiBufferSource buffers, int light, int overlay) {
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(PipeDraw.TEXTURE));

        BlockPos pump = be.getPumpPos();
        // Pump height relative to the tank, in whole blocks; 0 with no pump, so the drain then
        // ends at -1.5.
        float ry = pump == null ? 0 : pump.m_123342_() - be.m_58899_().m_123342_();

        // drain end: 1.5 blocks below the lower of tank and pump
        float yd = Math.min(0, ry) - 1.5F;

        // tank body
        PipeDraw.box(ps, vc, light, PipeDraw.Tile.BRASS, 255, 0.35F, 0.20F, 0.35F, 0.65F, 0.27F, 0.65F);

        // drain pipe straight down
        PipeDraw.run(ps, vc, light, PipeDraw.Tile.COPPER, 0.5F, 0.27F, 0.5F, 0.5F, yd, 0.5F);
        PipeDraw.fitting(ps, vc, light, 0.5F, yd, 0.5F);

        if (pump == null) return;

        float rx = pump.m_123341_() - be.m_58899_().m_123341_();
        float rz = pump.m_123343_() - be.m_58899_().m_123343_();
        if (rx == 0 && rz == 0) return; // pump straight above or below: no horizontal run

        float topY = 1.12F;
        // The pipe never runs below the inlet height; a pump 2 blocks up gives 3.2, a lower pump
        // keeps 1.12.
        float yh = Math.max(topY, ry + 1.2F);
        // Posts stand 0.2 below the lower of the tank's and the pump's base.
        float ground = Math.min(0, ry) - 0.2F;

        // the run enters the tank from the side along the dominant axis, 0.62 off its center
        float pad = 0.62F;
        int ax = 0, az = 0;
        // Equal offsets go to x. Only one of ax and az is nonzero, so one of px and pz stays 0.5.
        if (Math.abs(rx) >= Math.abs(rz)) ax = rx >= 0 ? 1 : -1;
        else az = rz >= 0 ? 1 : -1;

        float tx = rx + 0.5F;
        float tz = rz + 0.5F;
        // 0.5 ± 0.62 is 1.12 or -0.12, just outside the tank's block.
        float px = 0.5F + ax * pad;
        float pz = 0.5F + az * pad;

        PipeDraw.fitting(ps, vc, light, tx, yh, tz); // at the pump
        PipeDraw.run(ps, vc, light, PipeDraw.Tile.COPPER, tx, yh, tz, px, yh, tz); // along x
        posts(ps, vc, light, tx, tz, px, tz, yh, ground);
        PipeDraw.fitting(ps, vc, light, px, yh, tz); // corner
        PipeDraw.run(ps, vc, light, PipeDraw.Tile.COPPER, px, yh, tz, px, yh, pz); // along z
        posts(ps, vc, light, px, tz, px, pz, yh, ground);
        PipeDraw.fitting(ps, vc, light, px, yh, pz); // beside the tank

        // drop from the pipe height to the tank's inlet height when the pump sits higher
        if (yh > 1.13F) {
            // The drop is drawn only if the pump is level or higher (yh at least 1.2); 1.13 sits
            // just above topY.
            PipeDraw.run(ps, vc, light, PipeDraw.Tile.COPPER, px, yh, pz, px, topY, pz);
            PipeDraw.fitting(ps, vc, light, px, topY, pz);
        }
        PipeDraw.run(ps, vc, light, PipeDraw.Tile.COPPER, px, topY, pz, 0.5F, topY, 0.5F);
        PipeDraw.fitting(ps, vc, light, 0.5F, topY, 0.5F); // above the tank center
    }

    /**
     * Dark posts under an axis-aligned run, every 4 blocks from 2 in, none within 0.5 of the far
     * end. A 9-block run gets posts at 2 and 6.
     */
    private static void posts(PoseStack ps, VertexConsumer vc, int light, float ax, float az, float bx, float bz, float pipeY, float ground) {
        float dx = bx - ax, dz = bz - az;
        float len = Math.max(Math.abs(dx), Math.abs(dz)); // grid path length, matches run()
        if (len < 0.001F) return; // coincident anchors: nothing to post up
        // One of ux and uz is 0 on an axis-aligned run.
        float ux = dx / len, uz = dz / len;
        for (float d = 2F; d < len - 0.5F; d += 4F) {
            float x = ax + ux * d, z = az + uz * d;
            // The post top stops 0.085 under the pipe center.
            PipeDraw.box(ps, vc, light, PipeDraw.Tile.DARK, x - 0.045F, ground, z - 0.045F, x + 0.045F, pipeY - 0.085F, z + 0.045F);
        }
    }
}
