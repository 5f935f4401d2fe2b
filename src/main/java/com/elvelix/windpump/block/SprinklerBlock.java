/*
 * A block that keeps its state and logic in SprinklerBlockEntity. It renders as a plain model,
 * creates a SprinklerBlockEntity at each placed position, and supplies a per-tick callback. The
 * ticker chooses clientTick or serverTick from the level's f_46443_ flag, once for each ticker it
 * creates. Using the block sends the block entity's describe() text to the player, and only on the
 * side where f_46443_ is clear.
 */
package com.elvelix.windpump.block;

import com.elvelix.windpump.blockentity.SprinklerBlockEntity;
import com.elvelix.windpump.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** A sprinkler fed by a nearby Water Tank. */
public class SprinklerBlock extends BaseEntityBlock {

    public SprinklerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Returns MODEL so the block is drawn from its model, because BaseEntityBlock reports an
        // invisible shape by default.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SprinklerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // The flag is read once, when the ticker is created, so each level keeps the lambda chosen
        // for its own side.
        return m_152132_(type, ModBlockEntities.SPRINKLER.get(), level.f_46443_
                ? (lvl, pos, st, be) -> be.clientTick()
                : (lvl, pos, st, be) -> be.serverTick());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                    InteractionHand hand, BlockHitResult hit) {
        // On the f_46443_ side, the use reports SUCCESS without reading the block entity. The
        // message comes from the other side, which returns CONSUME whether or not a
        // SprinklerBlockEntity is found.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (level.m_7702_(pos) instanceof SprinklerBlockEntity sprinkler) {
            player.m_5661_(Component.m_237113_(sprinkler.describe()), true);
        }
        return InteractionResult.CONSUME;
    }
}
