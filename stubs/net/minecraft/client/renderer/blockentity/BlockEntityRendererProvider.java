// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider: makes a renderer.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    /** create */
    BlockEntityRenderer<T> m_173570_(Context context);

    /**
     * Baking here knows only the banner layer, unlike Minecraft's context, which bakes any
     * registered layer.
     */
    class Context {
        private final Font font;

        public Context(Font font) {
            this.font = font;
        }

        /** bakeLayer */
        public ModelPart m_173582_(ModelLayerLocation layer) { return ModelLayers.bake(layer); }

        /** getFont */
        public Font m_173586_() { return font; }
    }
}
