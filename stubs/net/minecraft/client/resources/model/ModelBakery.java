// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelBakery: shared materials.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public final class ModelBakery {
    /** BANNER_BASE */
    public static final Material f_119224_ = new Material(new ResourceLocation("minecraft", "textures/atlas/banner_patterns.png"),
            new ResourceLocation("minecraft", "entity/banner_base"));

    private ModelBakery() {}
}
