package com.elvelix.windpump.blockentity;

import com.elvelix.windpump.WindpumpConfig;
import com.elvelix.windpump.block.WaterOutputBlock;
import com.elvelix.windpump.registry.ModBlockEntities;
import com.elvelix.windpump.registry.ModSounds;
import com.elvelix.windpump.util.WindpumpRegistry;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Water Tank links to the nearest free windpump within {@code tankRange} and
 * exposes that pump's tank as its fluid handler (input disabled).
 * Every 10 ticks it updates its fill level and connection state, fills a cauldron
 * directly below one level (333 mB) at a time up to 3, and pushes water into
 * neighbouring fluid handlers.
 */
public class WaterOutputBlockEntity extends BlockEntity {

    /** Max water pushed to neighbouring fluid handlers per 10-tick cycle. */
    private static final int PUSH_PER_CYCLE = 500;

    /** One full cauldron level, in millibuckets (1/3 bucket). */
    private static final int CAULDRON_LEVEL_MB = 333;

    /**
     * Null while no pump is linked.
     */
    @Nullable
    private BlockPos pumpPos;
    /** Last sampled tank amount, for sound edge detection. */
    private int lastAmount = -1;
    /**
     * Counts sound cycles so the flow sound can be limited to every 4th.
     */
    private int cycle;

    /**
     * The handler looks up the pump tank on each call, so relinking needs no capability
     * invalidation.
     */
    private final LazyOptional<IFluidHandler> cap =
            LazyOptional.of(() -> new PumpTankHandler(this::pumpTank));

    public WaterOutputBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WATER_OUTPUT.get(), pos, state);
    }

    /** The linked pump block entity, or null if stale/unloaded (always null on the client). */
    @Nullable
    public WindpumpBlockEntity pump() {
        Level level = m_58904_();
        // On the client this always returns null.
        if (level == null || level.f_46443_ || pumpPos == null) return null;
        return level.m_46749_(pumpPos) && level.m_7702_(pumpPos) instanceof WindpumpBlockEntity p ? p : null;
    }

    @Nullable
    private FluidTank pumpTank() {
        WindpumpBlockEntity p = pump();
        return p == null ? null : p.getTank();
    }

    @Nullable
    public BlockPos getPumpPos() {
        return pumpPos;
    }

    /**
     * Re-resolves which pump feeds this tank: the nearest free windpump within the
     * tank range, if its block entity is loaded.
     */
    private void relink() {
        Level level = m_58904_();
        if (level == null) return;
        BlockPos found = WindpumpRegistry.nearestFreePump(level, f_58858_, WindpumpConfig.TANK_RANGE.get());
        // A found position is dropped unless a WindpumpBlockEntity is actually there.
        if (found != null && (!level.m_46749_(found)
                || !(level.m_7702_(found) instanceof WindpumpBlockEntity))) found = null;
        BlockPos next = found == null ? null : found.m_7949_();
        // Saves and resyncs only when the link actually changes.
        if (!Objects.equals(next, pumpPos)) {
            pumpPos = next;
            m_6596_();
            level.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Register this tank so sprinklers can find it.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            // Registration on load is undone in the removal hook below; serverTick re-asserts it
            // every cycle.
            WindpumpRegistry.set(f_58857_, f_58858_, WindpumpRegistry.Kind.TANK, true);
        }
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            WindpumpRegistry.set(f_58857_, f_58858_, WindpumpRegistry.Kind.TANK, false);
        }
    }

    public void serverTick() {
        Level level = m_58904_();
        if (level == null || level.f_46443_) return;

        // All work runs once every 10 ticks.
        if (Math.floorMod(level.m_46467_() + f_58858_.hashCode(), 10L) != 0L) return;

        // Refresh this tank's registry entry.
        WindpumpRegistry.set(level, f_58858_, WindpumpRegistry.Kind.TANK, true);

        relink();
        WindpumpBlockEntity pump = pump();
        FluidTank tank = pump == null ? null : pump.getTank();
        int amount = tank == null ? 0 : tank.getFluidAmount();
        // Fallback only for the level ratio; amount is 0 here anyway.
        int capacity = tank == null ? WindpumpBlockEntity.TANK_CAPACITY : tank.getCapacity();
        // Any water shows at least level 1, and a full tank shows 4. For example, 1 mB of 8000
        // gives ceil(0.0005) = 1, and half full gives 2. The clamp also caps overfull tanks at 4.
        int lvl = amount <= 0 ? 0 : Mth.m_14045_((int) Math.ceil(amount * 4.0 / capacity), 1, 4);
        boolean connected = pump != null && pump.isOperating();
        BlockState st = m_58900_();
        // The block state is rewritten only when level or connection differs.
        if (st.m_61143_(WaterOutputBlock.LEVEL) != lvl
                || st.m_61143_(WaterOutputBlock.CONNECTED) != connected) {
            level.m_7731_(f_58858_, st.m_61124_(WaterOutputBlock.LEVEL, lvl)
                    .m_61124_(WaterOutputBlock.CONNECTED, connected), 3);
        }

        // Must run before lastAmount is updated, since playSounds compares against the previous
        // cycle.
        playSounds(level, pump, amount, capacity);
        lastAmount = amount;

        if (tank == null || tank.isEmpty()) return;

        // Fill a cauldron directly beneath, one level (333 mB) per cycle: an empty
        // cauldron becomes a water cauldron at level 1, a water cauldron rises up to 3.
        BlockPos below = f_58858_.m_7495_();
        BlockState bs = level.m_8055_(below);
        // A full level is required, so 332 mB fills nothing.
        if (tank.getFluidAmount() >= CAULDRON_LEVEL_MB) {
            if (bs.m_60713_(Blocks.f_50256_)) {
                tank.drain(CAULDRON_LEVEL_MB, IFluidHandler.FluidAction.EXECUTE);
                level.m_46597_(below, Blocks.f_152476_.m_49966_()
                        .m_61124_(LayeredCauldronBlock.f_153514_, 1));
                level.m_5594_(null, below, SoundEvents.f_11778_, SoundSource.BLOCKS, 0.3f, 1.2f);
            } else if (bs.m_60713_(Blocks.f_152476_)
                    && bs.m_61143_(LayeredCauldronBlock.f_153514_) < 3) {
                tank.drain(CAULDRON_LEVEL_MB, IFluidHandler.FluidAction.EXECUTE);
                level.m_46597_(below, bs.m_61124_(LayeredCauldronBlock.f_153514_,
                        bs.m_61143_(LayeredCauldronBlock.f_153514_) + 1));
                level.m_5594_(null, below, SoundEvents.f_11778_, SoundSource.BLOCKS, 0.3f, 1.2f);
            }
        }

        // Push to neighbouring fluid handlers within this cycle's budget.
        int budget = PUSH_PER_CYCLE;
        for (Direction dir : Direction.values()) {
            // The budget is shared across all six sides, not granted per side.
            if (budget <= 0 || tank.isEmpty()) break;
            BlockEntity neighbor = level.m_7702_(f_58858_.m_121945_(dir));
            if (neighbor == null || neighbor instanceof WaterOutputBlockEntity) continue; // never push into another tank
            LazyOptional<IFluidHandler> target = neighbor.getCapability(ForgeCapabilities.FLUID_HANDLER, dir.m_122424_());
            if (!target.isPresent()) continue;
            IFluidHandler handler = target.orElse(null);
            if (handler == null) continue;
            // Simulating first means only what the neighbour accepts leaves the tank. For example,
            // budget 500, neighbour takes 300: 300 is drained and 200 remains for other sides.
            FluidStack offer = tank.drain(budget, IFluidHandler.FluidAction.SIMULATE);
            // An empty offer ends the whole cycle.
            if (offer.isEmpty()) return;
            int filled = handler.fill(offer, IFluidHandler.FluidAction.EXECUTE);
            if (filled > 0) {
                tank.drain(filled, IFluidHandler.FluidAction.EXECUTE);
                budget -= filled;
            }
        }
    }

    /** Sounds from edge-detected changes of the linked tank's level. */
    private void playSounds(Level level, @Nullable WindpumpBlockEntity pump, int amount, int capacity) {
        cycle++;
        // cycle still advances on early return. A negative lastAmount skips sounds on the first
        // cycle after load.
        if (pump == null || lastAmount < 0 || !WindpumpConfig.MACHINE_SOUNDS.get()) return;
        // A silencer cuts volume to a quarter.
        float vol = pump.hasSilencer() ? 0.25f : 1.0f;
        int diff = amount - lastAmount;
        // Fires only on the cycle where the tank first reaches capacity.
        if (amount >= capacity && lastAmount < capacity) {
            play(level, ModSounds.TANK_DING.get(), 0.5f * vol, 1.0f);
        } else if (diff <= -10 && cycle % 4 == 0) {
            // Tank is draining: flow sound every 4th cycle.
            play(level, ModSounds.TANK_FLOW.get(), 0.4f * vol, 0.95f + level.f_46441_.m_188501_() * 0.1f);
        }
    }

    private void play(Level level, SoundEvent sound, float volume, float pitch) {
        level.m_5594_(null, f_58858_, sound, SoundSource.BLOCKS, volume, pitch);
    }

    /** Human-readable link + content status. */
    public String describe() {
        WindpumpBlockEntity pump = pump();
        if (pump == null) {
            return "Not connected: no free windpump within " + WindpumpConfig.TANK_RANGE.get()
                    + " blocks (one tank per tower).";
        }
        FluidTank tank = pump.getTank();
        return "Water: " + tank.getFluidAmount() + " / " + tank.getCapacity() + " mB. "
                + (pump.isOperating() ? "Tower running." : "Tower not running.");
    }

    // --- Capability ---

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> capability, @Nullable Direction side) {
        // The same handler is returned for every side, including null.
        if (capability == ForgeCapabilities.FLUID_HANDLER) return cap.cast();
        return super.getCapability(capability, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Holders of the capability are told it is gone once this block entity's capabilities are
        // invalidated.
        cap.invalidate();
    }

    // --- NBT / sync ---

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (pumpPos != null) tag.m_128356_("Pump", pumpPos.m_121878_());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        pumpPos = tag.m_128441_("Pump") ? BlockPos.m_122022_(tag.m_128454_("Pump")) : null;
    }

    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public AABB getRenderBoundingBox() {
        AABB box = new AABB(f_58858_).m_82377_(2, 3, 2).m_82363_(0, 2, 0);
        // Extended to the linked pump plus 2 blocks.
        if (pumpPos != null) box = box.m_82367_(new AABB(pumpPos).m_82400_(2));
        return box;
    }
}
