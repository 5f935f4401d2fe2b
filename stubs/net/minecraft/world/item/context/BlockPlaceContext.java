// Stand-in for Minecraft's net.minecraft.world.item.context.BlockPlaceContext: where a used block item would go.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;

    public BlockPlaceContext(UseOnContext context) {
        // The hand becomes null here, where Minecraft keeps it.
        super(context.m_43725_(), context.m_43723_(), null, context.m_43722_(), context.hit());
        BlockPos clicked = context.m_8083_();
        // a replaceable clicked block is replaced, otherwise the block goes against the clicked face
        pos = m_43725_().m_8055_(clicked).m_247087_() ? clicked : clicked.m_121945_(context.m_43719_());
    }

    @Override public BlockPos m_8083_() { return pos; }

    /** canPlace */
    public boolean m_7059_() { return m_43725_().m_8055_(pos).m_247087_(); }
}
