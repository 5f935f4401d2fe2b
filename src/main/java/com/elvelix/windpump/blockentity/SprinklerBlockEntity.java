package com.elvelix.windpump.blockentity;

import com.elvelix.windpump.WindpumpConfig;
import com.elvelix.windpump.registry.ModBlockEntities;
import com.elvelix.windpump.registry.ModSounds;
import com.elvelix.windpump.util.WindpumpRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

/**
 * A sprinkler linked to a nearby Water Tank: while the tank's tower is running it
 * spins, keeps the surrounding farmland wet with water from the tower's tank and
 * puts out fire around it.
 */
public class SprinklerBlockEntity extends BlockEntity {

    /** Water drawn from the linked tank per moistened block, in millibuckets. */
    private static final int COST_MB = 1;
    /**
     * Full-speed spin. clientTick eases spinSpeed toward this value rather than jumping to it.
     */
    private static final float SPIN_DEG_PER_TICK = 3.2f;

    @Nullable private BlockPos tankPos;
    private boolean spraying;
    @Nullable private WindpumpBlockEntity pumpRef;
    /** Cached farmland near us (rescanned periodically). */
    private final List<BlockPos> farmland = new ArrayList<>();
    /**
     * Half of Long.MIN_VALUE makes the first `now - lastScan >= 20` check true without overflow.
     * With Long.MIN_VALUE itself, any non-negative `now` would wrap to a negative difference.
     */
    private long lastScan = Long.MIN_VALUE / 2;
    /**
     * Game tick until which farmland is still wetted after spraying stops. At 0, nothing lingers
     * before the first spray.
     */
    private long wetUntil;

    // --- client-side animation ---
    private float angle, prevAngle;
    private float spinSpeed;
    private float sprayAmt, prevSprayAmt;
    private int soundTimer;
    private boolean clientInit, clientWasSpraying;

    public SprinklerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SPRINKLER.get(), pos, state);
    }

    // ---------------- Server ----------------

    public void serverTick() {
        Level level = m_58904_();
        if (level == null || level.f_46443_) return;
        long now = level.m_46467_();

        // Re-link about once per half second, also tracking whether the linked tower is running.
        if (Math.floorMod(now + f_58858_.hashCode(), 10L) == 0L) {
            BlockPos tankFound = null;
            WindpumpBlockEntity pump = null;
            // Prefer the first tank that has a linked pump; failing that, keep the first
            // loaded tank so `describe()` can still report the link.
            for (BlockPos t : WindpumpRegistry.tanksNear(level, f_58858_,
                    WindpumpConfig.SPRINKLER_RANGE.get())) {
                if (!level.m_46749_(t) || !(level.m_7702_(t) instanceof WaterOutputBlockEntity tank)) continue;
                if (tankFound == null) tankFound = t.m_7949_(); // first tank found
                WindpumpBlockEntity p = tank.pump();
                if (p != null) { tankFound = t.m_7949_(); pump = p; break; } // a linked pump wins
            }
            // A change in either the tank or the spraying state triggers a save and a client
            // resync.
            boolean changed = !Objects.equals(tankFound, tankPos);
            tankPos = tankFound;
            boolean nowSpraying = pump != null && pump.isOperating();
            if (nowSpraying != spraying) changed = true;
            spraying = nowSpraying;
            // The pump is kept only while spraying, so water is drawn only from a running tower.
            pumpRef = nowSpraying ? pump : null;
            // A live tower means the sprinkler douses fire in its radius too.
            if (nowSpraying) extinguish(level);
            if (changed) {
                // Saves the new state and sends it to clients, which read tankPos and spraying
                // from the update tag.
                m_6596_();
                level.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
            }
        }

        // Wet the surrounding farmland from the tank while the tower runs; it stays
        // wet for the configured delay after the tower stops.
        if (spraying && pumpRef != null && !pumpRef.m_58901_()) {
            // The configured delay is multiplied by 20 ticks. For example, 5 gives 100 ticks after
            // the last spraying tick.
            wetUntil = now + WindpumpConfig.SPRINKLER_DRY_DELAY.get() * 20L;
            keepWet(level, pumpRef.getTank(), now);
        } else if (now < wetUntil) {
            // Lingering wetting only happens until wetUntil; it spends no water.
            keepWet(level, null, now);   // lingering: no water is drawn
        }
    }

    /**
     * Actively wets the farmland around us. With a {@code tank} (tower running) it
     * draws water for each block it moistens; with {@code tank == null} (lingering
     * after the tower stops) it wets the farmland without spending water.
     */
    private void keepWet(Level level, @Nullable FluidTank tank, long now) {
        // Rescan the area for farmland once a second.
        if (now - lastScan >= 20 || now < lastScan) {
            lastScan = now;
            farmland.clear();
            int radius = WindpumpConfig.SPRINKLER_RADIUS.get();
            BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // Checks 3 blocks below to 1 above the sprinkler in each column.
                    for (int dy = -3; dy <= 1; dy++) {
                        m.m_122178_(f_58858_.m_123341_() + dx, f_58858_.m_123342_() + dy, f_58858_.m_123343_() + dz);
                        if (level.m_46805_(m) && level.m_8055_(m).m_60734_() instanceof FarmBlock) {
                            farmland.add(m.m_7949_());
                        }
                    }
                }
            }
        }
        // The list can be up to 20 ticks stale, so each entry is checked again for farmland.
        for (BlockPos p : farmland) {
            if (!level.m_46805_(p)) continue;
            BlockState bs = level.m_8055_(p);
            // Farmland already at 7 is skipped, so no water is spent on it.
            if (!(bs.m_60734_() instanceof FarmBlock) || bs.m_61143_(FarmBlock.f_53243_) >= 7) continue;
            if (tank != null) {
                // Returning stops the pass; the next tick restarts from the top, so earlier
                // entries are served first.
                if (tank.getFluidAmount() < COST_MB) return; // buffer empty — stop for now
                tank.drain(COST_MB, IFluidHandler.FluidAction.EXECUTE);    // real water buys the moisture
            }
            // Wet it to max.
            level.m_7731_(p, bs.m_61124_(FarmBlock.f_53243_, 7), Block.f_152394_);
        }
    }

    /**
     * Douses fire blocks inside the sprinkler's radius (2 below to 3 above) and
     * burning entities within its horizontal reach.
     */
    private void extinguish(Level level) {
        int radius = WindpumpConfig.SPRINKLER_RADIUS.get();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Fire is searched from 2 below to 3 above, a different band from the farmland
                // scan.
                for (int dy = -2; dy <= 3; dy++) {
                    BlockPos p = f_58858_.m_7918_(dx, dy, dz);
                    if (!level.m_46805_(p)) continue;
                    if (level.m_8055_(p).m_60734_() instanceof BaseFireBlock) {
                        level.m_7471_(p, false);
                        level.m_5594_(null, p, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.4f, 1.6f);
                    }
                }
            }
        }
        // Entities on fire within the horizontal reach are put out too.
        AABB box = new AABB(f_58858_).m_82377_(radius, 3.0, radius);
        for (Entity e : level.m_6443_(Entity.class, box, Entity::m_6060_)) {
            double ddx = e.m_20185_() - (f_58858_.m_123341_() + 0.5);
            double ddz = e.m_20189_() - (f_58858_.m_123343_() + 0.5);
            // The box is built from the block corner, so distance is re-measured from the block
            // centre. With radius 4, entities up to 4.5 blocks away on x or z are doused, matching
            // the outer edge of the scanned blocks.
            if (Math.abs(ddx) > radius + 0.5 || Math.abs(ddz) > radius + 0.5) continue;
            e.m_20095_();
            level.m_5594_(null, e.m_20183_(), SoundEvents.f_11937_, SoundSource.BLOCKS, 0.4f, 1.6f);
        }
    }

    /** Human-readable link status. */
    public String describe() {
        if (tankPos == null) {
            return "Not connected: no Water Tank within " + WindpumpConfig.SPRINKLER_RANGE.get() + " blocks.";
        }
        // Rounded to whole blocks for display.
        int dist = (int) Math.round(Math.sqrt(tankPos.m_123331_(f_58858_)));
        return "Connected to the Water Tank " + dist + " blocks away. "
                + (spraying ? "Spraying (tower running)." : "Waiting: the tower is not running.");
    }

    // ---------------- Client ----------------

    public void clientTick() {
        Level level = m_58904_();
        if (level == null) return;
        double x = f_58858_.m_123341_() + 0.5, y = f_58858_.m_123342_() + 0.9, z = f_58858_.m_123343_() + 0.5;

        // On the first client tick this only records the state, so loading an already spraying
        // sprinkler plays no start sound.
        if (!clientInit) { clientInit = true; clientWasSpraying = spraying; }
        else if (spraying != clientWasSpraying) {
            clientWasSpraying = spraying;
            if (WindpumpConfig.MACHINE_SOUNDS.get()) {
                level.m_7785_(x, y, z, ModSounds.SPRINKLER_PSSH.get(), SoundSource.BLOCKS,
                        spraying ? 0.6f : 0.4f, spraying ? 1.0f : 0.8f, false);
            }
        }

        prevAngle = angle;
        prevSprayAmt = sprayAmt;
        float target = spraying ? SPIN_DEG_PER_TICK : 0f;
        // Each tick closes 6% of the gap. From rest the first step is 3.2 × 0.06 = 0.192 degrees.
        spinSpeed += (target - spinSpeed) * 0.06f;     // ease up and soft-stop
        // Snaps to zero because easing alone never reaches it.
        if (!spraying && spinSpeed < 0.05f) spinSpeed = 0f;
        angle += spinSpeed;
        // Both values wrap together, so getAngle never interpolates backwards across 360.
        if (angle >= 360f) { angle -= 360f; prevAngle -= 360f; }
        sprayAmt += ((spraying ? 1f : 0f) - sprayAmt) * 0.1f;
        // Snapped to zero for the same reason as spinSpeed.
        if (!spraying && sprayAmt < 0.01f) sprayAmt = 0f;

        // soundTimer only counts down while the earlier conditions hold. The spray sound then
        // plays every 16 ticks once the spin reaches 0.8 degrees per tick, a quarter of full
        // speed.
        if (WindpumpConfig.MACHINE_SOUNDS.get() && spinSpeed >= 0.8f && --soundTimer <= 0) {
            soundTimer = 16;
            level.m_7785_(x, y, z, ModSounds.SPRINKLER_SPRAY.get(), SoundSource.BLOCKS, 0.5f,
                    0.95f + level.f_46441_.m_188501_() * 0.1f, false);
        }
    }

    public float getAngle(float partial) { return Mth.m_14179_(partial, prevAngle, angle); }
    public float getSpinDegPerTick() { return spinSpeed; }

    /** 0..1 spray strength. */
    public float getSprayAmount(float partial) { return Mth.m_14179_(partial, prevSprayAmt, sprayAmt); }

    public boolean isSpraying() { return spraying; }
    @Nullable public BlockPos getTankPos() { return tankPos; }

    // ---------------- NBT / sync ----------------

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("Spraying", spraying);
        // Absent when unlinked; loading maps a missing key back to null.
        if (tankPos != null) tag.m_128356_("Tank", tankPos.m_121878_());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        spraying = tag.m_128471_("Spraying");
        tankPos = tag.m_128441_("Tank") ? BlockPos.m_122022_(tag.m_128454_("Tank")) : null;
    }

    /**
     * The update tag carries the full save data, which is how clients learn spraying and tankPos.
     */
    @Override public CompoundTag m_5995_() { return m_187482_(); }
    @Nullable @Override public Packet<ClientGamePacketListener> m_58483_() { return ClientboundBlockEntityDataPacket.m_195640_(this); }

    @Override
    public AABB getRenderBoundingBox() {
        AABB box = new AABB(f_58858_).m_82377_(10, 4, 10);
        // Widened to also cover the linked tank with a 2-block margin.
        if (tankPos != null) box = box.m_82367_(new AABB(tankPos).m_82400_(2));
        return box;
    }
}
