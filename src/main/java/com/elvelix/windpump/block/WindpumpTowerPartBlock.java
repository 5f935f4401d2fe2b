/*
 * Provides the invisible cells of the windpump tower that the controller raises around itself.
 * Each part stores its offset from the controller as DX, DY and DZ, from which centerPos and
 * controllerPos recover the controller's position. Creative breaking, removal and bottom-layer
 * neighbour changes all go through that position back to the controller. Outline and collision
 * shapes are built from the tower's geometry for each offset and cached lazily in two 108-entry
 * arrays.
 */
package com.elvelix.windpump.block;

import com.elvelix.windpump.blockentity.WindpumpBlockEntity;
import com.elvelix.windpump.registry.ModBlocks;
import com.elvelix.windpump.registry.ModItems;
import com.elvelix.windpump.util.TowerGeometry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * An invisible segment of the windpump tower, raised by the controller.
 * Breaking a part breaks the controller — and with it the whole tower.
 */
public class WindpumpTowerPartBlock extends Block {
    // Offset from the tower's center cell: 0..2 horizontally, dy is the layer above the controller.
    public static final IntegerProperty DX = IntegerProperty.m_61631_("dx", 0, 2);
    /**
     * DY 0..11 allows twelve layers, which gives the 3 x 12 x 3 = 108 cache size below.
     */
    public static final IntegerProperty DY = IntegerProperty.m_61631_("dy", 0, 11);
    public static final IntegerProperty DZ = IntegerProperty.m_61631_("dz", 0, 2);

    /**
     * Layers 0 up to this value use the bottom layer's footprint for collision, so the lower part
     * of the tower has straight sides.
     */
    private static final int STRAIGHT_LAYERS = 3;

    /** Cached shapes per part position (3 x 12 x 3). */
    private static final VoxelShape[] LEG_SHAPES = new VoxelShape[108];
    private static final VoxelShape[] SOLID_SHAPES = new VoxelShape[108];

    public WindpumpTowerPartBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default DX 1, DY 0, DZ 1 is the center cell of the bottom layer, the controller's
        // own cell.
        m_49959_(f_49792_.m_61090_().m_61124_(DX, 1).m_61124_(DY, 0).m_61124_(DZ, 1));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(DX, DY, DZ);
    }

    /** The tower's center cell in the bottom layer. */
    public static BlockPos centerPos(BlockPos pos, BlockState state) {
        // Subtracts the stored offset; e.g. a part at (10, 70, 5) with DX 2, DY 3, DZ 0 gives (9,
        // 67, 6).
        return pos.m_7918_(1 - state.m_61143_(DX), -state.m_61143_(DY), 1 - state.m_61143_(DZ));
    }

    public static BlockPos controllerPos(BlockPos pos, BlockState state) {
        // The controller sits in the center cell, so both positions are the same.
        return centerPos(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Parts draw nothing; only their shapes act in the world.
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The outline follows the legs while collision uses the solid footprint, so what is
        // selected differs from what blocks movement.
        return legShape(state.m_61143_(DX), state.m_61143_(DY), state.m_61143_(DZ));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return solidShape(state.m_61143_(DX), state.m_61143_(DY), state.m_61143_(DZ));
    }

    private static VoxelShape solidShape(int dx, int dy, int dz) {
        // E.g. dx 2, dy 1, dz 0 gives (1 * 3 + 0) * 3 + 2 = 11; the highest, dx = dz = 2 and dy =
        // 11, gives 107.
        int index = (dy * 3 + dz) * 3 + dx;
        VoxelShape cached = SOLID_SHAPES[index];
        if (cached != null) {
            return cached;
        }
        // Half-width of the footprint around the tower's center line, in blocks.
        double h = TowerGeometry.footprintHalf(dy <= STRAIGHT_LAYERS ? 0 : dy);
        // Bounds are worked out in the center cell's coordinates, moved by the cell offset and
        // clipped to 0..1; e.g. with h = 0.75 and dx = 2, x runs from max(0, -1.25) = 0 to min(1,
        // 0.25) = 0.25.
        double minX = Math.max(0, 0.5 - h - (dx - 1));
        double maxX = Math.min(1, 0.5 + h - (dx - 1));
        double minZ = Math.max(0, 0.5 - h - (dz - 1));
        double maxZ = Math.min(1, 0.5 + h - (dz - 1));
        // Anything thinner than 1e-4 in x or z becomes the empty shape rather than a degenerate
        // box.
        VoxelShape shape = (maxX - minX > 1.0E-4 && maxZ - minZ > 1.0E-4)
                ? Shapes.m_83048_(minX, 0.0, minZ, maxX, 1.0, maxZ) : Shapes.m_83040_();
        SOLID_SHAPES[index] = shape;
        return shape;
    }

    /** The four corner legs spanning this layer, clipped to this cell. */
    private static VoxelShape legShape(int dx, int dy, int dz) {
        int index = (dy * 3 + dz) * 3 + dx;
        VoxelShape cached = LEG_SHAPES[index];
        if (cached != null) {
            return cached;
        }
        VoxelShape shape = Shapes.m_83040_();
        // Shift from the center cell's coordinates to this cell's, e.g. -1 for dx 0.
        double cellX = dx - 1;
        double cellZ = dz - 1;
        double r = TowerGeometry.LEG_RADIUS;
        // Each leg's distance from the center line at the bottom and top of this layer; one
        // upright box per layer covers both ends of a slanted leg.
        double h0 = TowerGeometry.legHalf(dy);
        double h1 = TowerGeometry.legHalf(dy + 1);
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                // The signs sx and sz pick one of the four legs; xa and za are its position at the
                // layer bottom, xb and zb at the top.
                double xa = 0.5 + sx * h0;
                double xb = 0.5 + sx * h1;
                double za = 0.5 + sz * h0;
                double zb = 0.5 + sz * h1;
                // Widened by the leg radius, moved into this cell and clipped; a leg that misses
                // the cell has no width left and is skipped.
                double minX = Math.max(0, Math.min(xa, xb) - r - cellX);
                double maxX = Math.min(1, Math.max(xa, xb) + r - cellX);
                double minZ = Math.max(0, Math.min(za, zb) - r - cellZ);
                double maxZ = Math.min(1, Math.max(za, zb) + r - cellZ);
                if (maxX - minX > 1.0E-4 && maxZ - minZ > 1.0E-4) {
                    shape = Shapes.m_83110_(shape, Shapes.m_83048_(minX, 0.0, minZ, maxX, 1.0, maxZ));
                }
            }
        }
        LEG_SHAPES[index] = shape;
        return shape;
    }

    @Override
    public PushReaction getPistonPushReaction(BlockState state) {
        // Pistons can neither push nor pull a part, so a part's stored offset keeps pointing at
        // its controller.
        return PushReaction.BLOCK;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                    InteractionHand hand, BlockHitResult hit) {
        // Parts themselves don't react to right-clicks.
        return InteractionResult.PASS;
    }

    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        // Pick-block on any part yields the controller item.
        return new ItemStack(ModItems.WINDPUMP_CONTROLLER.get());
    }

    /**
     * A creative player breaking a part removes the controller without drops,
     * which tears down the raised tower.
     */
    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // In creative the controller is removed without drops, and its own removal clears the
        // other parts.
        if (!level.f_46443_ && player.m_7500_()) {
            BlockPos controller = controllerPos(pos, state);
            // Checking the block first skips a controller that is already gone, as during a
            // teardown.
            if (level.m_8055_(controller).m_60713_(ModBlocks.WINDPUMP_CONTROLLER.get())) {
                level.m_46961_(controller, false);
            }
        }
        super.m_5707_(level, pos, state, player);
    }

    /**
     * Breaking any part breaks the whole tower: the controller drops (along
     * with the inserted modules, via {@code m_6810_}) and removes all parts.
     */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // When the controller is already gone, as while it clears its parts, nothing is broken
        // again, which ends the chain.
        if (!level.f_46443_ && !state.m_60713_(newState.m_60734_())) {
            BlockPos controller = controllerPos(pos, state);
            if (level.m_8055_(controller).m_60713_(ModBlocks.WINDPUMP_CONTROLLER.get())) {
                level.m_46961_(controller, true);
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        // Parts in the bottom layer pass neighbour changes on to the controller.
        if (!level.f_46443_ && state.m_61143_(DY) == 0
                && level.m_7702_(controllerPos(pos, state)) instanceof WindpumpBlockEntity pump) {
            // The block entity lookup also skips parts whose controller holds no windpump block
            // entity.
            pump.refresh();
        }
    }
}
