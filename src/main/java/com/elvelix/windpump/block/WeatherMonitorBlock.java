/*
 * A directional block whose display logic lives in WeatherMonitorBlockEntity. FACING defaults to
 * NORTH, and m_5573_ replaces it at placement with m_122424_ applied to the placement context's
 * m_8125_() direction. Only serverTick is ever scheduled, and only in a level whose f_46443_ flag
 * is clear. The block has no use handler here.
 */
package com.elvelix.windpump.block;

import com.elvelix.windpump.blockentity.WeatherMonitorBlockEntity;
import com.elvelix.windpump.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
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
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import org.jetbrains.annotations.Nullable;

/** The weather monitor: its front shows the readings of the nearest windpump. */
public class WeatherMonitorBlock extends BaseEntityBlock {

    /**
     * Reuses a shared property from BlockStateProperties instead of creating a new one.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public WeatherMonitorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH is only the constructor's default, because m_5573_ sets FACING itself for every
        // block it places.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be registered here before the constructor and m_5573_ can give it a value.
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Starts from the default state, so any other properties keep their defaults and only
        // FACING changes.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new WeatherMonitorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // Returns no ticker when f_46443_ is set, so that side runs no tick logic at all.
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.WEATHER_MONITOR.get(),
                (lvl, pos, st, be) -> be.serverTick());
    }
}
