/*
 * Places, runs and tears down a multi-block windpump whose controller sits in the bottom-center
 * cell of a 3 x 3 footprint. Placement first checks the build height, chunk loading, free space
 * above the lowest layers and any living entities in the area. Once placed on the server, every
 * free loaded cell of the area is filled with a tower part whose state records its offset, which
 * the parts later use to find this controller again. Removing the controller drops the upgrades
 * from its block entity and clears only the parts that point back to it, while neighbour changes,
 * right-clicks and comparator reads are handed to the block entity.
 */
package com.elvelix.windpump.block;

import com.elvelix.windpump.blockentity.WindpumpBlockEntity;
import com.elvelix.windpump.menu.WindpumpMenu;
import com.elvelix.windpump.registry.ModBlockEntities;
import com.elvelix.windpump.registry.ModBlocks;
import com.elvelix.windpump.util.TowerGeometry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * The bottom block of the windpump: it holds the block entity and raises the
 * rest of the tower as invisible parts when placed.
 */
public class WindpumpControllerBlock extends BaseEntityBlock {
    /** The lowest layers of the tower's area, which need not be free when placing. */
    private static final int TERRAIN_LAYERS = 2;

    /**
     * Horizontal facing, set at placement to the opposite of the player's facing direction, so the
     * front looks back toward the player.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public WindpumpControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default faces north; placement always overrides it.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING has to be registered here, or setting it on a state would fail.
        builder.m_61104_(FACING);
    }

    /**
     * The tower's footprint center in the bottom layer; the controller itself
     * sits there.
     */
    public static BlockPos towerCenter(BlockPos controllerPos, Direction facing) {
        // Facing is not used: for every direction the center is the controller's own cell, which
        // the -1..1 loops in placement, filling and removal offset around.
        return controllerPos;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new WindpumpBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // Only the windpump block entity type gets a ticker, which is what makes the casts below
        // hold.
        if (type != ModBlockEntities.WINDPUMP.get()) {
            return null;
        }
        // The client and server run separate tick methods, chosen by the side of the level.
        return level.f_46443_
                ? (lvl, pos, st, be) -> ((WindpumpBlockEntity) be).clientTick()
                : (lvl, pos, st, be) -> ((WindpumpBlockEntity) be).serverTick();
    }

    private static boolean isFree(BlockState state) {
        // Since && binds before ||, a cell is free when it is air, or when it can be replaced and
        // holds no fluid.
        return state.m_60795_() || state.m_247087_() && state.m_60819_().m_76178_();
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Level level = context.m_43725_();
        BlockPos origin = context.m_8083_();
        Player player = context.m_43723_();
        Direction facing = context.m_8125_().m_122424_();
        BlockPos center = towerCenter(origin, facing);

        // The tower covers y from origin to origin + HEIGHT - 1, so the sum must not pass the
        // maximum build height.
        if (origin.m_123342_() + TowerGeometry.HEIGHT > level.m_151558_()) {
            warn(level, player, "The windpump is too tall to build this high.");
            // Returning null cancels the placement.
            return null;
        }
        for (int dy = 0; dy < TowerGeometry.HEIGHT; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos p = center.m_7918_(dx, dy, dz);
                    if (p.equals(origin)) {
                        // The controller's own cell is the clicked one, so it is not tested.
                        continue;
                    }
                    // Every cell must be loaded, terrain layers included, because the tower is
                    // raised right after placement.
                    if (!level.m_46749_(p)) {
                        warn(level, player, "The area for the windpump is not loaded yet.");
                        return null;
                    }
                    // Only layers from TERRAIN_LAYERS upwards have to be free.
                    if (dy >= TERRAIN_LAYERS && !isFree(level.m_8055_(p))) {
                        warn(level, player,
                                "The windpump needs a free area: 3 x 3 blocks wide and 12 blocks high.");
                        return null;
                    }
                }
            }
        }
        // Refuse placement while living entities stand inside the tower's area.
        AABB area = new AABB(center.m_123341_() - 1, origin.m_123342_(), center.m_123343_() - 1,
                center.m_123341_() + 2, origin.m_123342_() + TowerGeometry.HEIGHT, center.m_123343_() + 2);
        // The box spans center - 1 to center + 2 on x and z, the outer faces of the three columns,
        // and the full tower height from the controller's y; any living entity overlapping it
        // blocks placement.
        if (!level.m_45976_(LivingEntity.class, area).isEmpty()) {
            warn(level, player, "Something is standing where the tower would be built.");
            return null;
        }
        // Only facing is set here; the parts are raised afterwards in the placement callback
        // below.
        return m_49966_().m_61124_(FACING, facing);
    }

    private static void warn(Level level, @Nullable Player player, String message) {
        // Placement runs on both sides, so messaging only on the server shows the text once, and
        // true puts it in the action bar; without a player nothing is shown.
        if (!level.f_46443_ && player != null) {
            player.m_5661_(Component.m_237113_(message), true);
        }
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, pos, oldState, isMoving);
        // Nothing is raised on the client, or when the old state was already this block, i.e. only
        // a property such as facing changed.
        if (level.f_46443_ || state.m_60713_(oldState.m_60734_())) {
            return;
        }
        Direction facing = state.m_61143_(FACING);
        BlockPos center = towerCenter(pos, facing);
        BlockState part = ModBlocks.TOWER_PART.get().m_49966_();
        // Fill every loaded, free cell of the tower's area except the controller with a part.
        for (int dy = 0; dy < TowerGeometry.HEIGHT; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos p = center.m_7918_(dx, dy, dz);
                    // Unloaded cells are skipped, so the tower can end up partly raised.
                    if (p.equals(pos) || !level.m_46749_(p)) {
                        continue;
                    }
                    // Occupied cells, such as terrain in the two lowest layers, keep their block
                    // and get no part.
                    if (!isFree(level.m_8055_(p))) {
                        continue;
                    }
                    // The offsets are stored shifted into 0..2, so a part can compute the center
                    // back; e.g. dx = -1, dz = 1 is stored as DX 0, DZ 2.
                    level.m_7731_(p, part
                            .m_61124_(WindpumpTowerPartBlock.DX, dx + 1)
                            .m_61124_(WindpumpTowerPartBlock.DY, dy)
                            .m_61124_(WindpumpTowerPartBlock.DZ, dz + 1),
                            18);
                }
            }
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Drop the installed upgrades when the controller is removed.
        if (!level.f_46443_ && !state.m_60713_(newState.m_60734_())
                && level.m_7702_(pos) instanceof WindpumpBlockEntity pump) {
            // This has to run before super, which removes the block entity that holds the
            // upgrades.
            Containers.m_19002_(level, pos, pump.getUpgrades());
        }
        // Remove the raised tower even when the block entity is already gone.
        if (!level.f_46443_ && !state.m_60713_(newState.m_60734_())) {
            // Facing comes from the old state, which still carries it while the cell is being
            // replaced.
            BlockPos center = towerCenter(pos, state.m_61143_(FACING));
            for (int dy = 0; dy < TowerGeometry.HEIGHT; dy++) {
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        BlockPos p = center.m_7918_(dx, dy, dz);
                        if (p.equals(pos) || !level.m_46749_(p)) {
                            continue;
                        }
                        BlockState existing = level.m_8055_(p);
                        // Only parts whose stored offset leads back to this position are cleared,
                        // so a part of another tower inside the area stays.
                        if (existing.m_60713_(ModBlocks.TOWER_PART.get())
                                && WindpumpTowerPartBlock.controllerPos(p, existing).equals(pos)) {
                            level.m_7731_(p, Blocks.f_50016_.m_49966_(), 50);
                        }
                    }
                }
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        // Let the pump re-check its surroundings when a neighbour changes.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof WindpumpBlockEntity pump) {
            pump.refresh();
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                    InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) {
            // On the client the click just reports success; all real work happens on the server.
            return InteractionResult.SUCCESS;
        }
        if (level.m_7702_(pos) instanceof WindpumpBlockEntity pump) {
            if (player.m_6144_()) {
                // Sneaking only toggles the shut-off lever.
                pump.toggleManualShutOff();
                boolean engaged = pump.isManualShutOff();
                // A lower pitch marks the engaged lever.
                level.m_5594_(null, pos, SoundEvents.f_12088_, SoundSource.BLOCKS, 0.6f, engaged ? 0.5f : 0.6f);
                player.m_5661_(Component.m_237113_(engaged
                        ? "Shut-off lever pulled: the head turns out of the wind and the pump stops."
                        : "Shut-off lever released: the pump faces the wind again."), true);
            } else if (player instanceof ServerPlayer serverPlayer) {
                // Refresh before opening so the menu shows current values.
                pump.refresh();
                // The position is also sent along when the screen opens, so the client-side menu
                // can be built for the same controller.
                NetworkHooks.openScreen(serverPlayer,
                        new SimpleMenuProvider((id, inv, p) -> new WindpumpMenu(id, inv, pump.getUpgrades(), pos),
                                Component.m_237115_("container.windpumpforge.controller")), pos);
            }
        }
        // CONSUME ends handling of the click on the server, even when no windpump block entity is
        // present.
        return InteractionResult.CONSUME;
    }

    @Override
    public boolean m_7278_(BlockState state) {
        // Comparators read this block; the level comes from the block entity and is 0 while it is
        // missing.
        return true;
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        return level.m_7702_(pos) instanceof WindpumpBlockEntity pump ? pump.getAnalogSignal() : 0;
    }
}
