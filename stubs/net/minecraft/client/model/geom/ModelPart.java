// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelPart: a cuboid (in pixels) with named children.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public final class ModelPart {
    /** x, y, z, width, height, depth; null for a group */
    private final float[] cube;
    private final Map<String, ModelPart> children;
    /** xRot */
    public float f_104203_;

    public ModelPart(float[] cube, Map<String, ModelPart> children) {
        this.cube = cube;
        this.children = children;
    }

    /** getChild */
    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    /** render: the cube's six faces, tinted */
    public void m_104306_(PoseStack ps, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a) {
        ps.m_85836_();
        // Only the x rotation is applied, while Minecraft also moves to the part's pivot, applies
        // the y and z rotations and skips invisible parts.
        ps.m_252781_(new Quaternionf().rotateX(f_104203_));
        if (cube != null) {
            Matrix4f m = ps.m_85850_().m_252922_();
            Matrix3f n = ps.m_85850_().m_252943_();
            float x1 = cube[0] / 16, y1 = cube[1] / 16, z1 = cube[2] / 16;
            float x2 = x1 + cube[3] / 16, y2 = y1 + cube[4] / 16, z2 = z1 + cube[5] / 16;
            float[][] faces = {
                    {x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2, 0, -1, 0}, {x1, y2, z2, x2, y2, z2, x2, y2, z1, x1, y2, z1, 0, 1, 0},
                    {x2, y1, z1, x1, y1, z1, x1, y2, z1, x2, y2, z1, 0, 0, -1}, {x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2, 0, 0, 1},
                    {x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1, -1, 0, 0}, {x2, y1, z2, x2, y1, z1, x2, y2, z1, x2, y2, z2, 1, 0, 0}};
            for (float[] f : faces) {
                for (int i = 0; i < 4; i++) {
                    // Each face spans the whole texture, 0 to 1, instead of the cube's own texture
                    // offsets.
                    vc.m_252986_(m, f[i * 3], f[i * 3 + 1], f[i * 3 + 2]).m_6122_((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255))
                            .m_7421_(i == 1 || i == 2 ? 1 : 0, i < 2 ? 1 : 0).m_86008_(overlay).m_85969_(light)
                            .m_252939_(n, f[12], f[13], f[14]).m_5752_();
                }
            }
        }
        for (ModelPart child : children.values()) child.m_104306_(ps, vc, light, overlay, r, g, b, a);
        ps.m_85849_();
    }
}
