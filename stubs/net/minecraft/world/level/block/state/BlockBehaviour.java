// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour: the overridable behaviour of blocks.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The default block hooks mostly match Minecraft's, but collision, piston reaction and some
 * property setters are simplified.
 */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() { return properties; }

    /** onPlace */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
    }

    /** onRemove: a block entity goes with its block */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) level.m_46747_(pos);
    }

    /** neighborChanged */
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
    }

    /** use */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                    InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** getRenderShape */
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    /** getShape */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    /** getCollisionShape */
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Always returns the outline shape, because there is no collision flag here; Minecraft
        // gives blocks without collision an empty shape.
        return m_5940_(state, level, pos, context);
    }

    /** getCloneItemStack */
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        return new ItemStack(((Block) this).m_5456_());
    }

    /** hasAnalogOutputSignal */
    public boolean m_7278_(BlockState state) { return false; }

    /** getAnalogOutputSignal */
    public int m_6782_(BlockState state, Level level, BlockPos pos) { return 0; }

    /** Forge: how pistons treat the block */
    public PushReaction getPistonPushReaction(BlockState state) { return PushReaction.NORMAL; }

    /**
     * Has no collision or push reaction settings, unlike Minecraft's block properties, so
     * getPistonPushReaction is fixed at NORMAL.
     */
    public static class Properties {
        private float destroyTime, explosionResistance;
        private SoundType soundType = SoundType.f_56742_;
        private boolean occlusion = true, forceSolid, replaceable, air;
        private ToIntFunction<BlockState> lightLevel = s -> 0;

        /** of */
        public static Properties m_284310_() { return new Properties(); }

        /** strength */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            // Stored as given, whereas Minecraft clamps explosion resistance to at least zero.
            this.explosionResistance = explosionResistance;
            return this;
        }

        /** sound */
        public Properties m_60918_(SoundType sound) {
            soundType = sound;
            return this;
        }

        /** noOcclusion */
        public Properties m_60955_() {
            occlusion = false;
            return this;
        }

        /** forceSolidOn */
        public Properties m_280606_() {
            forceSolid = true;
            return this;
        }

        /** lightLevel */
        public Properties m_60953_(ToIntFunction<BlockState> level) {
            lightLevel = level;
            return this;
        }

        /** replaceable */
        public Properties m_280170_() {
            replaceable = true;
            return this;
        }

        /** air */
        public Properties m_222994_() {
            air = true;
            // Also marks the block replaceable, which Minecraft's air() leaves to a separate
            // replaceable() call.
            return m_280170_();
        }

        public boolean isAir() { return air; }
        public boolean isReplaceable() { return replaceable; }
        public int lightLevel(BlockState state) { return lightLevel.applyAsInt(state); }
    }
}
