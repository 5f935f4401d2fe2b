/*
 * Renders a wall-facing monitor block in three passes. It first fills six text lines and matching
 * RGB colors from the block entity's weather, wind, pump and flow readings, or with placeholder
 * dashes when no pump is linked. It then rotates a frame by the block's FACING about its center
 * and draws a status lamp box and a four-box anemometer that turns with the level time. Finally it
 * repeats the same rotation, scales the text to fit the front face and draws each line centered,
 * so all six entries must be filled before this last pass.
 */
package com.elvelix.windpump.client;

import com.elvelix.windpump.block.WeatherMonitorBlock;
import com.elvelix.windpump.blockentity.WeatherMonitorBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Weather monitor: a link status lamp, a small spinning anemometer on top and the readout on the
 * front face. Coordinate space is the block's own, origin at the corner.
 */
public class WeatherMonitorRenderer implements BlockEntityRenderer<WeatherMonitorBlockEntity> {

    /**
     * Kept from the renderer context to measure and draw the face text.
     */
    private final Font font;

    public WeatherMonitorRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.m_173586_();
    }

    @Override
    public void m_6922_(WeatherMonitorBlockEntity be, float partialTick, PoseStack ps, MultiBufferSource buffers, int light, int overlay) {
        BlockState state = be.m_58900_();
        // Without a FACING property the block draws nothing, so the FACING read on the next line
        // runs only after this check passes.
        if (!state.m_61138_(WeatherMonitorBlock.FACING)) return;
        // Negated, then used as degrees by both rotations below.
        float rot = -state.m_61143_(WeatherMonitorBlock.FACING).m_122435_();

        // face text from the linked tower's status
        String[] lines = new String[6];
        int[] colors = new int[6];
        lines[0] = "- WIND MONITOR -";
        colors[0] = 0x55FFFF;
        if (be.hasPump()) {
            lines[1] = "Weather: " + be.getWeather();
            // A switch expression with no default must cover every weather constant, so adding one
            // will not compile until it gets a color here.
            colors[1] = switch (be.getWeather()) {
                case CLEAR -> 0x55FF55;
                case RAIN -> 0x55AAFF;
                case STORM -> 0xFF5555;
            };
            // Keeps one decimal: 3.46 becomes round(34.6) = 35, then 3.5.
            lines[2] = "Wind: " + Math.round(be.getWindSpeedMps() * 10f) / 10f + " m/s";
            colors[2] = 0xFFFFFF;
            lines[3] = "From: " + be.getWindFromName() + " " + be.getWindFromBearing() + "\u00B0";
            colors[3] = 0xFFFFFF;
            lines[4] = "Pump: " + be.getPumpStatus();
            colors[4] = switch (be.getPumpStatus()) {
                case RUNNING -> 0x55FF55;
                case SLOW -> 0xFFFF55;
                case BRAKED, DISABLED -> 0xFFAA00;
                default -> 0xFF5555; // STOPPED, FURLED, GUARDED
            };
            // Zero or negative flow shows INACTIVE in gray instead of a number.
            boolean flowing = be.getWaterMbPerSecond() > 0;
            lines[5] = flowing
                    ? "Flow: " + Math.round(be.getWaterMbPerSecond()) + " mB/s"
                    : "Flow: INACTIVE";
            colors[5] = flowing ? 0x55FFFF : 0xAAAAAA;
        } else {
            lines[1] = "NO TOWER LINKED";
            colors[1] = 0xFF5555;
            lines[2] = "Wind: --";
            lines[3] = "From: --";
            lines[4] = "Pump: --";
            lines[5] = "Flow: --";
            // colors[0] keeps the cyan set above.
            colors[2] = colors[3] = colors[4] = colors[5] = 0xAAAAAA;
        }

        // status lamp on the front: green when a tower is linked, red otherwise
        ps.m_85836_();
        // Offset, rotation, then reverse offset make the rotation pivot on the block center, so
        // each facing swings the front face around the middle.
        ps.m_85837_(0.5, 0.5, 0.5);
        ps.m_252781_(new Quaternionf().rotateY((float) Math.toRadians(rot)));
        ps.m_85837_(-0.5, -0.5, -0.5);
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(PipeDraw.TEXTURE));
        // Packed light 0xF000F0 replaces the world light so the lamp looks the same in the dark; z
        // from 1.0 to 1.04 puts it just outside the z = 1 face.
        PipeDraw.box(ps, vc, 0xF000F0, be.hasPump() ? PipeDraw.Tile.GREEN : PipeDraw.Tile.RED, 0xFF,
                0.8125F, 0.1375F, 1.0F, 0.9125F, 0.2375F, 1.04F);

        // anemometer on top, spun by the game clock
        long time = be.m_58904_() == null ? 0 : be.m_58904_().m_46467_();
        ps.m_85836_();
        ps.m_85837_(0.5, 1.325, 0.5);
        // Six degrees per unit of time plus partialTick: 60 units make one full turn, time 15
        // gives 90 degrees, and a null level freezes it at 0.
        ps.m_252781_(new Quaternionf().rotateY((float) Math.toRadians((time + partialTick) * 6.0F)));
        PipeDraw.box(ps, vc, light, PipeDraw.Tile.BRASS, 0xFF, -0.03F, -0.03F, -0.03F, 0.03F, 0.05F, 0.03F);
        PipeDraw.box(ps, vc, light, PipeDraw.Tile.DARK, 0xFF, -0.22F, 0.05F, -0.012F, 0.22F, 0.10F, 0.012F);
        PipeDraw.box(ps, vc, light, PipeDraw.Tile.BRASS, 0xFF, -0.02F, 0.05F, 0.012F, 0.02F, 0.08F, 0.07F);
        PipeDraw.box(ps, vc, 0xF000F0, PipeDraw.Tile.RED, 0xFF, 0.20F, 0.10F, -0.02F, 0.24F, 0.13F, 0.02F);
        // Closes only the anemometer frame; the next call closes the rotated frame opened before
        // the lamp.
        ps.m_85849_();

        ps.m_85849_(); // close the model pose

        // text panel on the front face
        ps.m_85836_();
        ps.m_85837_(0.5, 0.5, 0.5);
        ps.m_252781_(new Quaternionf().rotateY((float) Math.toRadians(rot)));
        ps.m_85837_(0.0, 0.1125, 0.4835);
        // Starts at 1 so the width division below cannot divide by zero when every line measures
        // zero.
        int maxW = 1;
        for (String l : lines) maxW = Math.max(maxW, this.font.m_92895_(l));
        float pitch = 10f;
        float blockH = (lines.length - 1) * pitch + 8f;
        // fit the text into about 0.64 x 0.38 blocks, capped at 0.0078 per font pixel
        float scale = Math.min(0.0078f, Math.min(0.64f / maxW, 0.38f / blockH));
        // Example: a widest line of 100 gives min(0.0078, 0.64 / 100 = 0.0064, 0.38 / 58 ≈
        // 0.00655) = 0.0064.
        ps.m_85841_(scale, -scale, scale);
        for (int i = 0; i < lines.length; i++) {
            Matrix4f matrix = ps.m_85850_().m_252922_();
            float x = -this.font.m_92895_(lines[i]) / 2f;
            // Row i starts at -29 + 10i, so the six rows span -29 to 29 around the panel center;
            // full-bright light keeps the text readable.
            this.font.m_271703_(lines[i], x, -blockH / 2f + i * pitch, colors[i], false,
                    matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        }
        ps.m_85849_();
    }
}
