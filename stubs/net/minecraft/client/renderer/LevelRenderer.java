// Stand-in for Minecraft's net.minecraft.client.renderer.LevelRenderer: packed light at a block.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class LevelRenderer {
    /** getLightColor: full sky light (no light engine) with the block's own light */
    public static int m_109541_(Level level, BlockPos pos) {
        return 15 << 20 | level.m_8055_(pos).m_60791_() << 4;
    }

    private LevelRenderer() {}
}
