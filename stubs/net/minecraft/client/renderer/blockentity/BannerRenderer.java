// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BannerRenderer: draws a banner flag, layer by layer.
package net.minecraft.client.renderer.blockentity;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.datafixers.util.Pair;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.Material;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BannerPattern;

public final class BannerRenderer {
    /** renderPatterns: the base material, then each pattern layer tinted with its dye */
    public static void m_112065_(PoseStack ps, MultiBufferSource buffers, int light, int overlay, ModelPart flag,
                                 Material material, boolean banner, List<Pair<Holder<BannerPattern>, DyeColor>> patterns) {
        flag.m_104306_(ps, buffers.m_6299_(RenderType.m_110458_(material.texture())), light, overlay, 1, 1, 1, 1);
        // Every layer is drawn and the banner flag is ignored, whereas Minecraft draws at most 17
        // layers and uses shield textures when the flag is false.
        for (Pair<Holder<BannerPattern>, DyeColor> layer : patterns) {
            int c = layer.getSecond().m_41070_();
            ResourceLocation texture = new ResourceLocation("minecraft", "entity/banner/" + layer.getFirst().m_203334_().code());
            flag.m_104306_(ps, buffers.m_6299_(RenderType.m_110473_(texture)), light, overlay,
                    (c >> 16 & 255) / 255f, (c >> 8 & 255) / 255f, (c & 255) / 255f, 1);
        }
    }

    private BannerRenderer() {}
}
