// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelLayers: the vanilla model layers the mod bakes.
package net.minecraft.client.model.geom;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class ModelLayers {
    /** BANNER */
    public static final ModelLayerLocation f_171264_ = new ModelLayerLocation(new ResourceLocation("minecraft", "banner"), "main");

    /** The baked parts of a layer: the banner's 20 x 40 x 1 flag, pole and bar (pixels). */
    public static ModelPart bake(ModelLayerLocation layer) {
        if (!layer.equals(f_171264_)) throw new IllegalArgumentException("No model for layer " + layer);
        return new ModelPart(null, Map.of(
                "flag", new ModelPart(new float[]{-10, 0, -2, 20, 40, 1}, Map.of()),
                "pole", new ModelPart(new float[]{-1, -30, -1, 2, 42, 2}, Map.of()),
                "bar", new ModelPart(new float[]{-10, -32, -1, 20, 2, 2}, Map.of())));
    }

    private ModelLayers() {}
}
