/*
 * Defines the Water Tank block, whose state carries LEVEL from 0 to 4 and a CONNECTED flag, while
 * WaterOutputBlockEntity does the work. The constructor starts every block at LEVEL 0 and not
 * connected, and m_7926_ registers both properties so those values can be set. A ticker exists
 * only where f_46443_ is clear, and it runs serverTick. Using the block sends describe() to the
 * player from that same side.
 */
package com.elvelix.windpump.block;

import com.elvelix.windpump.blockentity.WaterOutputBlockEntity;
import com.elvelix.windpump.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** The Water Tank: shows the fill of the linked windpump's tank and hands its water on. */
public class WaterOutputBlock extends BaseEntityBlock {
    /** 0 empty, 1..4 fill quarters of the linked pump's tank. */
    public static final IntegerProperty LEVEL = IntegerProperty.m_61631_("level", 0, 4);
    /** The linked tower is running. */
    public static final BooleanProperty CONNECTED = BooleanProperty.m_61465_("connected");

    public WaterOutputBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every property registered in m_7926_ needs a value in the default state. Here the
        // default is an empty, unlinked tank.
        m_49959_(f_49792_.m_61090_().m_61124_(LEVEL, 0).m_61124_(CONNECTED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be listed here, or the calls to m_61124_ in the constructor would
        // have no such property to set.
        builder.m_61104_(LEVEL, CONNECTED);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new WaterOutputBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // When f_46443_ is set, no ticker is returned, so serverTick is never called on that side.
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.WATER_OUTPUT.get(),
                (lvl, pos, st, be) -> be.serverTick());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                    InteractionHand hand, BlockHitResult hit) {
        // The f_46443_ side answers SUCCESS without reading the block entity. The other side sends
        // the text and returns CONSUME even if the block entity is missing.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (level.m_7702_(pos) instanceof WaterOutputBlockEntity tank) {
            player.m_5661_(Component.m_237113_(tank.describe()), true);
        }
        return InteractionResult.CONSUME;
    }
}
