package com.elvelix.windpump.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Primitive box drawer (axis-aligned quads) with UVs into a strip atlas
 * ({@code plumbing.png}) of eighth-width columns, one column per {@link Tile}.
 */
public final class PipeDraw {

    public static final ResourceLocation TEXTURE = new ResourceLocation("windpumpforge", "textures/entity/plumbing.png");

    /** Atlas tiles — U range is the column, inset a few texels so neighbours don't bleed. */
    public enum Tile {
        BRASS(0), COPPER(1), DARK(2), WATER(3),
        // Lamp colours (green = on, red = off).
        GREEN(4), RED(5);
        final float u0, u1;
        Tile(int col) {
            // Eight columns of 0.125 each, trimmed 0.004 per side: column 3 gives u 0.379-0.496. A
            // column of 8 or more would pass u = 1.
            u0 = col * 0.125f + 0.004f;
            u1 = (col + 1) * 0.125f - 0.004f;
        }
    }

    // --- Atlas swatches ---
    // V range used by every tile, inset slightly from the texture edges.
    private static final float V0 = 0.01f, V1 = 0.99f;

    private PipeDraw() {}

    // --- Primitives ---

    /** Cube joint where pipe runs meet. */
    public static void fitting(PoseStack ps, VertexConsumer vc, int light,
                               float cx, float cy, float cz) {
        // Half-size 0.12 gives a 0.24 cube, wider than the 0.17 pipe so it covers the joint.
        float h = 0.12f;
        box(ps, vc, light, Tile.BRASS, cx - h, cy - h, cz - h, cx + h, cy + h, cz + h);
    }

    /** Straight pipe run from a to b, built as a chain of roughly one-block boxes. */
    public static void run(PoseStack ps, VertexConsumer vc, int light, Tile tile,
                           float ax, float ay, float az, float bx, float by, float bz) {
        float dx = bx - ax, dy = by - ay, dz = bz - az;
        // Length is the largest axis delta, so the method suits axis-aligned runs. A diagonal run
        // becomes stepped boxes, each spanning its segment's bounds.
        float len = Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz)));
        if (len < 0.001f) return;
        // About one box per block: a 2.3 block run gives 3 boxes of about 0.77.
        int steps = Math.max(1, (int) Math.ceil(len));
        float half = 0.085f;
        for (int i = 0; i < steps; i++) {
            float t0 = (float) i / steps, t1 = (float) (i + 1) / steps;
            float sx = ax + dx * t0, sy = ay + dy * t0, sz = az + dz * t0;
            float ex = ax + dx * t1, ey = ay + dy * t1, ez = az + dz * t1;
            // Axes the run moves along span the segment, with min/max so a run going backwards
            // still passes the low corner first. The other axes get the 0.17 pipe thickness.
            box(ps, vc, light, tile,
                    Math.abs(dx) > 0.001f ? Math.min(sx, ex) : sx - half,
                    Math.abs(dy) > 0.001f ? Math.min(sy, ey) : sy - half,
                    Math.abs(dz) > 0.001f ? Math.min(sz, ez) : sz - half,
                    Math.abs(dx) > 0.001f ? Math.max(sx, ex) : sx + half,
                    Math.abs(dy) > 0.001f ? Math.max(sy, ey) : sy + half,
                    Math.abs(dz) > 0.001f ? Math.max(sz, ez) : sz + half);
        }
    }

    // --- Box builder ---

    public static void box(PoseStack ps, VertexConsumer vc, int light, Tile t,
                           float x1, float y1, float z1, float x2, float y2, float z2) {
        box(ps, vc, light, t, 255, x1, y1, z1, x2, y2, z2);
    }

    /** Core box with explicit vertex alpha, used for translucent water drops. */
    public static void box(PoseStack ps, VertexConsumer vc, int light, Tile t, int alpha,
                           float x1, float y1, float z1, float x2, float y2, float z2) {
        PoseStack.Pose pose = ps.m_85850_();
        Matrix4f m = pose.m_252922_();
        Matrix3f n = pose.m_252943_();
        // Callers pass the low corner first; each face's vertex order and normal assume x1 <= x2,
        // y1 <= y2, z1 <= z2.
        quad(vc, m, n, light, t, alpha, x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2, 0, -1, 0); // bottom
        quad(vc, m, n, light, t, alpha, x1, y2, z2, x2, y2, z2, x2, y2, z1, x1, y2, z1, 0, 1, 0);  // top
        quad(vc, m, n, light, t, alpha, x2, y1, z1, x1, y1, z1, x1, y2, z1, x2, y2, z1, 0, 0, -1); // north
        quad(vc, m, n, light, t, alpha, x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2, 0, 0, 1);  // south
        quad(vc, m, n, light, t, alpha, x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1, -1, 0, 0); // west
        quad(vc, m, n, light, t, alpha, x2, y1, z2, x2, y1, z1, x2, y2, z1, x2, y2, z2, 1, 0, 0);  // east
    }

    private static void quad(VertexConsumer vc, Matrix4f m, Matrix3f n, int light, Tile t, int alpha,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz,
                             float nx, float ny, float nz) {
        // Every face shows the whole tile: the first two corners sit at V1, the last two at V0.
        vertex(vc, m, n, light, alpha, ax, ay, az, t.u0, V1, nx, ny, nz);
        vertex(vc, m, n, light, alpha, bx, by, bz, t.u1, V1, nx, ny, nz);
        vertex(vc, m, n, light, alpha, cx, cy, cz, t.u1, V0, nx, ny, nz);
        vertex(vc, m, n, light, alpha, dx, dy, dz, t.u0, V0, nx, ny, nz);
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, Matrix3f n, int light, int alpha,
                               float x, float y, float z, float u, float v,
                               float nx, float ny, float nz) {
        // Attribute calls follow the vertex format order: position, colour, UV, overlay, light,
        // normal. White colour leaves the texture unchanged, and alpha carries the fade.
        vc.m_252986_(m, x, y, z).m_6122_(255, 255, 255, alpha).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                .m_252939_(n, nx, ny, nz).m_5752_();
    }
}
