package com.elvelix.windpump.blockentity;

import com.elvelix.windpump.WindpumpConfig;
import com.elvelix.windpump.registry.ModBlockEntities;
import com.elvelix.windpump.registry.ModBlocks;
import com.elvelix.windpump.registry.ModItems;
import com.elvelix.windpump.registry.ModSounds;
import com.elvelix.windpump.util.TowerGeometry;
import com.elvelix.windpump.util.WindCalculator;
import com.elvelix.windpump.util.WindpumpRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The pump controller: computes wind and pump status, fills the water tank, holds the
 * upgrades and keeps the client-side animation state.
 */
public class WindpumpBlockEntity extends BlockEntity {

    /**
     * Saved and synced by ordinal, so reordering or inserting constants changes the meaning of
     * stored worlds; append new states at the end.
     */
    public enum PumpStatus { RUNNING, SLOW, STOPPED, DISABLED, FURLED, BRAKED, GUARDED }

    /** Thresholds (m/s) and output factors. */
    private static final float GUARD_MPS       = 12.5f; // storm-guard autoshut
    private static final float EFFICIENCY_FACTOR = 1.5f;   // efficiency upgrade: +50% water
    private static final int   BOOST_TOTAL       = 1200;   // wind boost: 60s after a strike
    private static final float BOOST_FACTOR      = 2.0f;
    private static final float SILENCER_VOLUME   = 0.25f;  // silencer: -75% working sound
    private static final float CUT_IN_MPS = 2.0f;   // below this no useful water is produced
    private static final float RUNNING_MPS = 5.0f;  // below this the drive slows down
    private static final float FURL_MPS = 15.0f;    // storm protection: feather the rotor
    private static final float MAX_OUTPUT_MB_PER_SECOND = 150.0f; // rated output
    private static final float MAX_ROTOR_DEG_PER_TICK = 8.0f;     // visual rotor speed cap
    private static final float FURLED_ANGLE_DEG = 85.0f;

    private float windSpeedMps;
    private float windDirDeg;
    /** Water output in mB/s. */
    private float waterMbPerSecond;
    private PumpStatus pumpStatus = PumpStatus.STOPPED;
    private WindCalculator.Weather weather = WindCalculator.Weather.CLEAR;
    /** The Brake lever: pressing it brings the blades to a full stop. */
    private boolean manualShutOff;
    /** True once the first refresh has run. */
    private boolean initialized;

    /** Server-side: last broadcast signature — syncs only on meaningful changes. */
    private int lastSentSignature = Integer.MIN_VALUE;
    /** Server-side smoothed heading: the hitbox turns with the blades so collisions
     *  always match what the model shows. */
    private float serverHeadYaw;
    private boolean serverYawInit;
    /** Server-side lightning effect: grounding bolt + spin-up boost. */
    private int groundingTicks; // > 0 = current transfers through the tower
    private int boostTicks;     // > 0 = boosted output

    // --- output buffer ----------------------------------------------------------
    /** The pump's buffer. Per-second production is added evenly across the ticks. */
    public static final int TANK_CAPACITY = 4000;
    private final FluidTank tank = new FluidTank(TANK_CAPACITY,
            stack -> stack.getFluid() == Fluids.f_76193_); // water only
    private final LazyOptional<IFluidHandler> tankCap =
            LazyOptional.of(() -> new PumpTankHandler(() -> tank));
    /** Fractional leftover of the per-tick fill (mB/s is not divisible by 20). */
    private float waterCarry;
    /** Comparator-style signal of the fill level (0..15). */
    private int lastSignal = -1;

    /** Cached farmland positions in the watering radius. */
    private final List<BlockPos> wetFarmland = new ArrayList<>();
    /**
     * Half of Long.MIN_VALUE so that "now - lastFarmScan" cannot overflow: at now = 0 the
     * difference is 2^62, which forces a scan on the first call.
     */
    private long lastFarmScan = Long.MIN_VALUE / 2;
    /** Farmland stays wet until this game time after pumping stops. */
    private long farmWetUntil;

    // --- upgrades -------------------------------------------------------------
    public static final int SLOT_REPELLER = 0;
    public static final int SLOT_ROD = 1;
    public static final int SLOT_BEACON = 2;
    public static final int SLOT_SILENCER = 3;
    public static final int SLOT_STORM_GUARD = 4;
    public static final int SLOT_EFFICIENCY = 5;
    public static final int UPGRADE_SLOTS = 6;
    public static final int SLOT_BANNER = 6;
    public static final int SLOT_DYE = 7;
    public static final int TOTAL_SLOTS = 8;

    /** Grounding duration after a hit: 1.5s of sparks down the tower. */
    private static final int GROUNDING_TOTAL = 30;

    // index 0: phantom repeller | 1: lightning rod | 2: beacon light
    private final SimpleContainer upgrades = new SimpleContainer(TOTAL_SLOTS);

    // --- animation state (prev* + interpolation = glitch-free rendering) ---
    private boolean hasData;    // received at least one data tag
    private boolean animInit;
    private float rotorAngle, prevRotorAngle, rotorSpeed;
    private float headYaw, prevHeadYaw, furlAngle, prevFurlAngle, leverAnim, prevLeverAnim;
    /** Anemometer cups: speed follows the CURRENT wind speed, not the rotor's. */
    private float anemoAngle, prevAnemoAngle;
    /** Client-side countdown to the next gear creak. */
    private int creakTimer;

    public WindpumpBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WINDPUMP.get(), pos, state);
        upgrades.m_19164_(c -> onUpgradesChanged());
    }

    public void serverTick() {
        Level level = m_58904_();
        if (level == null || level.f_46443_) return;

        long time = level.m_46467_();

        // lightning effect runs every tick: ~1.5s grounding + ~60s spin-up boost
        if (groundingTicks > 0) tickGrounding(level);
        if (boostTicks > 0) boostTicks--;

        if (initialized) fillTank();

        // smoothed heading for the blade hitbox: what the model shows is what hits
        if (initialized) {
            tickServerHead();
            // phantom repeller: scare sweep every 10 ticks
            if (hasRepeller() && Math.floorMod(time + f_58858_.hashCode(), 10) == 0)
                scarePhantoms(level);

            // blade damage: collision runs every other tick while the rotor spins
            boolean spinning = pumpStatus == PumpStatus.RUNNING || pumpStatus == PumpStatus.SLOW;
            if (spinning && WindpumpConfig.BLADE_DAMAGE.get() && (time & 1L) == 0)
                bladeCollision(level);
        }

        // farmland watering runs before refresh, so this tick still uses the old status
        if (initialized) waterFarmland(level, time);

        if (!initialized || Math.floorMod(time + f_58858_.hashCode(), 20) == 0) refresh();
    }

    /** Keeps farmland in the configured radius fully moist while the pump works,
     *  and for a configured delay after it stops. While pumping, each moistened
     *  block costs 1 mB from the tank. */
    private void waterFarmland(Level level, long now) {
        int radius = WindpumpConfig.CONTROLLER_WATER_RADIUS.get();
        // Returns before farmWetUntil is touched, so switching the radius back on does not resume
        // an old wet window.
        if (radius <= 0) return; // feature switched off entirely

        boolean pumping = isOperating();
        if (pumping) {
            // The config delay is in seconds; 30 gives 600 ticks of wet farmland after pumping
            // stops.
            farmWetUntil = now + WindpumpConfig.SPRINKLER_DRY_DELAY.get() * 20L;
        } else if (now >= farmWetUntil) {
            return;
        }

        // Rescans once a second, and also when game time has gone backwards, which would otherwise
        // leave the cache stale until time caught up again.
        if (now - lastFarmScan >= 20 || now < lastFarmScan) {
            lastFarmScan = now;
            wetFarmland.clear();
            BlockPos.MutableBlockPos scan = new BlockPos.MutableBlockPos();
            // Scans (2r+1)² columns by 5 layers; radius 4 gives 81 × 5 = 405 block checks per
            // rescan.
            for (int dx = -radius; dx <= radius; dx++)
                for (int dz = -radius; dz <= radius; dz++)
                    // from 3 below to 1 above the controller
                    for (int dy = -3; dy <= 1; dy++) {
                        scan.m_122178_(f_58858_.m_123341_() + dx, f_58858_.m_123342_() + dy,
                                f_58858_.m_123343_() + dz);
                        // skip unloaded chunks
                        if (level.m_46805_(scan)
                                && level.m_8055_(scan).m_60734_() instanceof FarmBlock)
                            wetFarmland.add(scan.m_7949_());
                    }
        }

        // each farmland block that is not fully moist costs 1 mB while pumping;
        // an empty tank stops the watering
        for (BlockPos p : wetFarmland) {
            if (!level.m_46805_(p)) continue;
            BlockState farm = level.m_8055_(p);
            if (!(farm.m_60734_() instanceof FarmBlock)
                    || farm.m_61143_(FarmBlock.f_53243_) >= 7) continue;
            if (pumping) {
                // Stops the whole pass, so blocks later in the list stay dry this tick; in the
                // dry-delay window nothing is drained and every block is still moistened.
                if (tank.getFluidAmount() < 1) return; // the tank has run dry
                tank.drain(1, IFluidHandler.FluidAction.EXECUTE);
            }
            level.m_7731_(p, farm.m_61124_(FarmBlock.f_53243_, 7), Block.f_152394_);
        }
    }

    /** The pump collects per second, but output is delivered at 20 Hz: ticks add up
     *  {@code mB/s / 20} with fractional carry, so the rate is exact (e.g. 82.5 mB/s =
     *  4 mB on some ticks, 5 on others) instead of truncating to whole millibuckets. */
    private void fillTank() {
        boolean pumping = pumpStatus == PumpStatus.RUNNING || pumpStatus == PumpStatus.SLOW;
        // Dropping the carry means resumed pumping starts from zero rather than from an old
        // fraction.
        if (!pumping || waterMbPerSecond <= 0) { waterCarry = 0; return; }
        // Example: 82.5 mB/s adds 4.125 per tick, giving 4, 4, 4, 4, 4, 4, 4, 5 over 8 ticks (33
        // mB).
        waterCarry += waterMbPerSecond / 20f;
        int whole = (int) waterCarry;
        if (whole > 0) {
            tank.fill(new FluidStack(Fluids.f_76193_, whole), IFluidHandler.FluidAction.EXECUTE);
            waterCarry -= whole; // keeps only the fraction
        }
        // The tank discards what does not fit, so a fraction kept while full would only be lost
        // later.
        if (tank.getFluidAmount() >= tank.getCapacity()) waterCarry = 0; // full tank: no carry
    }

    /** The hitbox turns with the blades, using the same smoothing as the client. */
    private void tickServerHead() {
        // The first call snaps to the wind heading so the hitbox does not sweep in from 0°.
        if (!serverYawInit) {
            serverHeadYaw = windDirDeg;
            serverYawInit = true;
            return;
        }
        // The wrap to -180..180 makes the head turn the short way; 3% of the gap, capped at 0.8°
        // per tick, so a 90° change takes well over 100 ticks. These constants match clientTick so
        // the hitbox follows the rendered head.
        float step = Mth.m_14177_(windDirDeg - serverHeadYaw);
        serverHeadYaw += Mth.m_14036_(step * 0.03f, -0.8f, 0.8f);
    }

    /** Shoves nearby phantoms radially away and drops them out of aggro. */
    private void scarePhantoms(Level level) {
        double cx = f_58858_.m_123341_() + 0.5;
        double cz = f_58858_.m_123343_() + 0.5;
        // blade hub height
        double top = f_58858_.m_123342_() + TowerGeometry.HEIGHT;
        double r = WindpumpRegistry.scareRadius();
        // The search box reaches 24 blocks below and 40 above the hub height.
        AABB area = new AABB(cx - r, top - 24, cz - r, cx + r, top + 40, cz + r);
        for (Phantom phantom : level.m_45976_(Phantom.class, area)) {
            phantom.m_6710_(null);
            // The fixed 0.4 upward part keeps the vector non-zero; a phantom straight above the
            // hub is pushed straight up.
            Vec3 away = new Vec3(phantom.m_20185_() - cx, 0.4, phantom.m_20189_() - cz).m_82541_();
            phantom.m_20256_(phantom.m_20184_().m_82549_(away.m_82490_(0.4)));
            if (level instanceof ServerLevel sl)
                sl.m_8767_(ParticleTypes.f_123762_,
                        phantom.m_20185_(), phantom.m_20186_() + 0.3, phantom.m_20189_(),
                        3, 0.25, 0.2, 0.25, 0.01);
        }
    }

    /**
     * Blade collision: living entities inside the rotor disc in front of the hub are
     * hurt according to the wind strength and flung along the rotor axis.
     */
    private void bladeCollision(Level level) {
        float yawRad = (float) Math.toRadians(serverHeadYaw);
        // Forward unit vector of the heading; the same sin/cos pairing is used for the client
        // particles.
        double fx = Mth.m_14031_(yawRad);
        double fz = Mth.m_14089_(yawRad);

        // rotor centre: slightly ahead of the tower top along the heading
        double hx = f_58858_.m_123341_() + 0.5 + fx * TowerGeometry.HUB_Z;
        double hy = f_58858_.m_123342_() + TowerGeometry.HEIGHT + TowerGeometry.HUB_Y;
        double hz = f_58858_.m_123343_() + 0.5 + fz * TowerGeometry.HUB_Z;
        double half = TowerGeometry.ROTOR_RADIUS;

        // One extra block around the rotor so wide entities are found; the exact disc test
        // follows.
        AABB box = new AABB(hx - half - 1, hy - half - 1, hz - half - 1,
                hx + half + 1, hy + half + 1, hz + half + 1);
        // Same speed formula as the client rotor target. Example: 4.5 m/s gives 4.05°/tick,
        // strength about 0.51 and about 4.5 damage; strength reaches 1 (7 damage) from about 8.9
        // m/s.
        float rotorDegPerTick = Math.min(MAX_ROTOR_DEG_PER_TICK, windSpeedMps * 0.9f);
        float strength = Mth.m_14036_(rotorDegPerTick / MAX_ROTOR_DEG_PER_TICK, 0f, 1f);

        for (LivingEntity e : level.m_6443_(LivingEntity.class, box,
                en -> en.m_6084_() && !en.m_5833_())) {
            // creative players pass through untouched
            if (e instanceof Player p && p.m_150110_().f_35937_) continue;
            var bb = e.m_20191_();
            Vec3 ctr = bb.m_82399_();
            double dx = ctr.f_82479_ - hx, dy = ctr.f_82480_ - hy, dz = ctr.f_82481_ - hz;
            double along = dx * fx + dz * fz;               // along the rotor axis
            // Horizontal distance at right angles to the rotor axis.
            double lateral = dx * fz - dz * fx;             // sideways in the rotor plane
            double fromHub = Math.sqrt(lateral * lateral + dy * dy); // distance from the hub in the rotor plane
            double reach = e.m_20205_() * 0.5;
            // The disc counts as 1 block thick (±0.5) plus half the entity width.
            if (Math.abs(along) > 0.5 + reach) continue;
            if (fromHub > half + reach) continue;
            if (fromHub < 0.2) continue; // right on the hub axis

            // Entities that the hurt call rejects get no knockback and no sound.
            if (!e.m_6469_(level.m_269111_().m_269264_(), 2.0f + 5.0f * strength)) continue;

            // Flings the entity further out on the side of the disc it already stands on.
            double side = along >= 0 ? 1.0 : -1.0;
            e.m_20256_(e.m_20184_().m_82520_(fx * side * 0.9, 0.35, fz * side * 0.9));
            // Marks the entity so the changed motion is sent to its client.
            e.f_19864_ = true;
            level.m_6263_(null, ctr.f_82479_, ctr.f_82480_, ctr.f_82481_,
                    SoundEvents.f_12314_, SoundSource.BLOCKS, 0.4f, 1.6f);
        }
    }

    // --- lightning effect ------------------------------------------------------------

    /** The lightning hit the tower: ~1.5s grounding down the tower + output boost. */
    public void onLightningStrike() {
        // groundingTicks is not saved, so a reload during the 1.5 s ends the sparks; boostTicks is
        // saved and the boost survives.
        groundingTicks = GROUNDING_TOTAL;
        boostTicks = BOOST_TOTAL;
        refresh(); // immediate sync: the boost starts together with the bolt
    }

    /** Grounding surges: spark bursts sliding down the tower to the foundation. */
    private void tickGrounding(Level level) {
        // Only a server level can broadcast particles; anything else cancels the effect.
        if (!(level instanceof ServerLevel sl)) { groundingTicks = 0; return; }
        double bx = f_58858_.m_123341_() + 0.5, bz = f_58858_.m_123343_() + 0.5;
        double top = f_58858_.m_123342_() + TowerGeometry.HEIGHT + TowerGeometry.ROD_TIP; // top of the head
        double bot = f_58858_.m_123342_() - 6.0;        // ground layer
        // t runs from 0 on the first tick to 29/30 on the last, so the spark point slides from the
        // rod tip to 6 blocks below the controller.
        double t = (GROUNDING_TOTAL - groundingTicks) / (double) GROUNDING_TOTAL; // 0→1
        double y = top + (bot - top) * t;
        sl.m_8767_(ParticleTypes.f_175830_, bx, y, bz, 8, 0.25, 0.5, 0.25, 0.2);
        sl.m_8767_(ParticleTypes.f_175830_, bx, y + 2, bz, 4, 0.2, 0.8, 0.2, 0.1);
        // Fires once, when 6 ticks remain (t = 0.8), as the sparks near the ground.
        if (groundingTicks == GROUNDING_TOTAL - 24) {
            sl.m_8767_(ParticleTypes.f_175830_,
                    bx, f_58858_.m_123342_() + 0.3, bz, 60, 1.3, 0.1, 1.3, 0.25);
            sl.m_8767_(ParticleTypes.f_123762_,
                    bx, f_58858_.m_123342_() + 0.3, bz, 8, 1.0, 0.1, 1.0, 0.02);
            level.m_5594_(null, f_58858_, SoundEvents.f_12089_,
                    SoundSource.BLOCKS, 0.5f, 1.5f);
        }
        groundingTicks--;
    }

    // --- upgrades ---------------------------------------------------------------------

    public SimpleContainer getUpgrades() { return upgrades; }

    public boolean hasRepeller() { return upgrades.m_8020_(SLOT_REPELLER).m_150930_(ModItems.PHANTOM_REPELLER.get()); }
    public boolean hasLightningRod() { return upgrades.m_8020_(SLOT_ROD).m_150930_(Items.f_151041_); }
    public boolean hasBeacon() { return upgrades.m_8020_(SLOT_BEACON).m_150930_(ModItems.BEACON_LIGHT.get()); }
    public boolean hasSilencer() { return upgrades.m_8020_(SLOT_SILENCER).m_150930_(ModItems.SILENCER.get()); }
    public boolean hasStormGuard() { return upgrades.m_8020_(SLOT_STORM_GUARD).m_150930_(ModItems.STORM_GUARD.get()); }
    public boolean hasEfficiency() { return upgrades.m_8020_(SLOT_EFFICIENCY).m_150930_(ModItems.EFFICIENCY_UPGRADE.get()); }

    /** The colour of the blade dye (dye slot), {@code null} = undyed. */
    @Nullable
    public DyeColor getBladeDye() {
        return upgrades.m_8020_(SLOT_DYE).m_41720_() instanceof DyeItem d
                ? d.m_41089_() : null;
    }

    /** The mounted banner; EMPTY when there is none. */
    public ItemStack getBanner() {
        ItemStack s = upgrades.m_8020_(SLOT_BANNER);
        return s.m_41720_() instanceof BannerItem ? s : ItemStack.f_41583_;
    }

    /** Comparator-style signal: fill level scaled to 0..15 (1 = any content). */
    public int getAnalogSignal() {
        int amount = tank.getFluidAmount();
        if (amount <= 0) return 0;
        // At least 1 while any water is present: 100 of 4000 mB gives floor(0.375) = 0 and is
        // raised to 1; 2000 mB gives 7, a full tank 15.
        return Math.max(1, (int) Math.floor(15.0 * amount / tank.getCapacity()));
    }

    public boolean isBoosted() { return boostTicks > 0; }

    private void onUpgradesChanged() {
        // Changes made before a level is attached, such as filling from saved data, only take
        // effect later.
        if (f_58857_ == null) return;
        m_6596_();
        if (!f_58857_.f_46443_) {
            updateRegistry();
            // Flag 3 notifies neighbours and sends the new state to clients so the upgrade change
            // shows.
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
            // upgrades affect status and output: refresh at once instead of
            // waiting for the next 20-tick refresh
            if (initialized) refresh();
        }
    }

    /** Keeps repeller & lightning rod in the global registry. */
    private void updateRegistry() {
        if (f_58857_ == null || f_58857_.f_46443_) return;
        WindpumpRegistry.set(f_58857_, f_58858_, WindpumpRegistry.Kind.REPELLER, hasRepeller());
        WindpumpRegistry.set(f_58857_, f_58858_, WindpumpRegistry.Kind.ROD, hasLightningRod());
    }

    @Override
    public void onLoad() {
        super.onLoad();
        updateRegistry(); // NBT already loaded by the time onLoad runs
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        // Drops every registry entry for this position so a removed pump leaves no repeller, rod
        // or pump behind.
        if (f_58857_ != null && !f_58857_.f_46443_) WindpumpRegistry.removeAll(f_58857_, f_58858_);
    }

    // --- regular refresh (server only) -------------------------------------------

    /** Recomputes wind, status and output; runs every 20 ticks and on state changes. */
    public void refresh() {
        Level level = m_58904_();
        if (level == null || level.f_46443_) return;

        weather = WindCalculator.getWeather(level, f_58858_);
        windSpeedMps = WindCalculator.calculate(level, f_58858_, weather);
        // quantized to 2°
        windDirDeg = Math.round(WindCalculator.directionDegrees(level, f_58858_) / 2f) * 2f;

        // Priority order: brake, then redstone, storm guard, furling, cut-in; the first match sets
        // a zero output.
        if (manualShutOff) {
            pumpStatus = PumpStatus.BRAKED;
            waterMbPerSecond = 0;
        } else if (isRedstonePowered(level)) {
            pumpStatus = PumpStatus.DISABLED;
            waterMbPerSecond = 0;
        } else if (hasStormGuard() && stormComing(level)) {
            pumpStatus = PumpStatus.GUARDED;
            waterMbPerSecond = 0;
        } else if (windSpeedMps >= FURL_MPS) {
            pumpStatus = PumpStatus.FURLED;
            waterMbPerSecond = 0;
        } else if (windSpeedMps < CUT_IN_MPS) {
            pumpStatus = PumpStatus.STOPPED;
            waterMbPerSecond = 0;
        } else {
            pumpStatus = windSpeedMps < RUNNING_MPS ? PumpStatus.SLOW : PumpStatus.RUNNING;
            // output grows linearly above the cut-in speed, capped at the rated output
            float water = Math.min(MAX_OUTPUT_MB_PER_SECOND,
                    (windSpeedMps - CUT_IN_MPS) * 25.0f);
            if (hasEfficiency()) water *= EFFICIENCY_FACTOR;
            // wind boost after a lightning hit: double water output
            if (boostTicks > 0) water *= BOOST_FACTOR;
            waterMbPerSecond = water;
        }
        // Set even when stopped, so the tick logic starts on the next tick whatever the status.
        initialized = true;
        WindpumpRegistry.set(level, f_58858_, WindpumpRegistry.Kind.PUMP, true);
        m_6596_();

        // analog signal: pushes neighbour updates only when the fill level changes
        int signal = getAnalogSignal();
        if (signal != lastSignal) {
            lastSignal = signal;
            // The signal is only recomputed here, so comparators can lag the tank by up to 20
            // ticks.
            level.m_46717_(f_58858_, m_58900_().m_60734_());
        }

        // sync to clients only on meaningful changes
        int signature = Objects.hash(pumpStatus, weather,
                Math.round(windSpeedMps * 10f), Math.round(windDirDeg), manualShutOff,
                Math.round(waterMbPerSecond), boostTicks > 0);
        if (signature != lastSentSignature) {
            lastSentSignature = signature;
            // A block update makes clients request the update tag, which carries the full saved
            // state.
            level.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    /** Storm guard trigger: thunderstorm, real rain, or near-storm wind speed. */
    private boolean stormComing(Level level) {
        if (weather == WindCalculator.Weather.STORM) return true;
        // Rain below 0.1 strength, while it is fading in or out, does not trigger the guard.
        if (weather == WindCalculator.Weather.RAIN && level.m_46722_(1.0f) > 0.1f) return true;
        // strong wind in clear weather
        return windSpeedMps >= GUARD_MPS;
    }

    /** Redstone on the block, or on any adjacent tower part block. */
    private boolean isRedstonePowered(Level level) {
        if (level.m_276867_(f_58858_)) return true;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos p = f_58858_.m_7918_(dx, 0, dz);
                // Unloaded neighbours are skipped, so the check never loads chunks; only the 3×3
                // ring on the controller's own layer is checked.
                if (p.equals(f_58858_) || !level.m_46749_(p)) continue;
                if (level.m_8055_(p).m_60713_(ModBlocks.TOWER_PART.get())
                        && level.m_276867_(p)) return true;
            }
        }
        return false;
    }

    // --- client -----------------------------------------------------------------------

    public void toggleManualShutOff() {
        manualShutOff = !manualShutOff;
        // The refresh only acts on the server; on a client only the flag flips.
        refresh(); // immediate sync: the client switches animation state on the spot
    }

    public void clientTick() {
        Level level = m_58904_();

        // --- rotor spin: ~0.9 * wind speed, capped ---
        boolean rotating = pumpStatus == PumpStatus.RUNNING || pumpStatus == PumpStatus.SLOW;
        float target = rotating ? Math.min(MAX_ROTOR_DEG_PER_TICK, windSpeedMps * 0.9f) : 0f;
        // Moves 4% of the gap each tick, so the rotor spins up and coasts down gradually.
        rotorSpeed += (target - rotorSpeed) * 0.04f;           // inertia up and down
        if (target == 0 && rotorSpeed < 0.01f) rotorSpeed = 0; // no endless drift

        prevRotorAngle = rotorAngle;
        rotorAngle += rotorSpeed;
        // Both angles shift together so the interpolation between them does not jump by 360°.
        if (rotorAngle >= 360f) { rotorAngle -= 360f; prevRotorAngle -= 360f; }

        // --- working sound: pump strokes tied to the rotor angle, blade whoosh every
        //     quarter turn, periodic gear creak. Silencer: -75% volume. ---
        if (rotorSpeed > 0.25f && level != null && WindpumpConfig.MACHINE_SOUNDS.get()) {
            float p = Mth.m_14036_(rotorSpeed / MAX_ROTOR_DEG_PER_TICK, 0f, 1f);
            float mul = hasSilencer() ? SILENCER_VOLUME : 1f;
            double cx = f_58858_.m_123341_() + 0.5;
            double cz = f_58858_.m_123343_() + 0.5;
            // bottom dead centre: low thunk / top: higher clack
            boolean bottomPassed = prevRotorAngle < 270f && rotorAngle >= 270f;
            boolean topPassed = prevRotorAngle < 90f && rotorAngle >= 90f;
            if (bottomPassed || topPassed) {
                level.m_7785_(cx, f_58858_.m_123342_() + 1.5, cz,
                        bottomPassed ? ModSounds.PUMP_THUNK.get() : ModSounds.PUMP_CLACK.get(),
                        SoundSource.BLOCKS, (0.35f + 0.55f * p) * mul,
                        (bottomPassed ? 0.85f : 1f) + 0.2f * p, false);
            }
            // blade whoosh every quarter turn
            if (Math.floor(prevRotorAngle / 90f) != Math.floor(rotorAngle / 90f)) {
                level.m_7785_(cx, f_58858_.m_123342_() + TowerGeometry.HEIGHT + 1.0, cz,
                        ModSounds.BLADE_WHOOSH.get(), SoundSource.BLOCKS, (0.5f + 1.0f * p) * mul,
                        0.8f + 0.4f * p + (level.f_46441_.m_188501_() - 0.5f) * 0.1f, false);
            }
            // gear creak: more frequent at higher speed, with a random spread
            if (--creakTimer <= 0) {
                // At p = 0 the next creak comes in 70..89 ticks, at p = 1 in 25..44.
                creakTimer = 70 - (int) (45 * p) + level.f_46441_.m_188503_(20);
                level.m_7785_(cx, f_58858_.m_123342_() + TowerGeometry.HEIGHT + 0.8, cz,
                        ModSounds.GEAR_CREAK.get(), SoundSource.BLOCKS,
                        (0.25f + 0.45f * p) * mul, 0.8f + 0.35f * p, false);
            }
        }

        if (rotorSpeed > 0 && level != null) spawnWindEffects(level);

        // --- anemometer: runs independently of the rotor
        float cups = Math.min(28f, windSpeedMps * 1.4f);
        prevAnemoAngle = anemoAngle;
        // Cups turn at 1.4 × wind speed, capped at 28° per tick from 20 m/s.
        anemoAngle = (anemoAngle + cups) % 360f;
        if (anemoAngle < prevAnemoAngle) prevAnemoAngle -= 360f; // no jump on wrap

        // Until a data tag arrives, heading, furl and lever stay at their defaults and are not
        // animated.
        if (!hasData) return;

        float targetFurl = (pumpStatus == PumpStatus.FURLED || pumpStatus == PumpStatus.BRAKED
                || pumpStatus == PumpStatus.GUARDED) ? FURLED_ANGLE_DEG : 0f;
        float targetLever = manualShutOff ? 1f : 0f;

        // The first data snaps heading, furl and lever to their targets instead of animating from
        // zero.
        if (!animInit) {
            headYaw = prevHeadYaw = windDirDeg;
            furlAngle = prevFurlAngle = targetFurl;
            leverAnim = prevLeverAnim = targetLever;
            animInit = true;
            return;
        }

        prevHeadYaw = headYaw;
        prevFurlAngle = furlAngle;
        prevLeverAnim = leverAnim;

        float diff = Mth.m_14177_(windDirDeg - headYaw);
        headYaw += Mth.m_14036_(diff * 0.03f, -0.8f, 0.8f); // slow, capped turn
        furlAngle += (targetFurl - furlAngle) * 0.03f;
        leverAnim += (targetLever - leverAnim) * 0.15f;
    }

    /** Wind effects along the live heading: particles circling with the blades,
     *  streaks across the face of the rotor and fast-wind accents. Purely cosmetic. */
    private void spawnWindEffects(Level level) {
        double cx = f_58858_.m_123341_() + 0.5;
        double cz = f_58858_.m_123343_() + 0.5;
        double top = f_58858_.m_123342_() + TowerGeometry.HEIGHT; // blade hub

        // only spawn when a player is within the configured particle range
        if (level.m_45924_(cx, top, cz,
                WindpumpConfig.PARTICLE_RANGE.get(), false) == null) return;

        // amount and speed follow the rotor speed
        float p = Mth.m_14036_(rotorSpeed / MAX_ROTOR_DEG_PER_TICK, 0f, 1f);
        float headingDeg = animInit ? headYaw : windDirDeg;
        // The furl angle is added so particles follow the feathered rotor.
        float rad = (float) Math.toRadians(headingDeg + furlAngle);
        double fx = Mth.m_14031_(rad); // forward unit vector
        double fz = Mth.m_14089_(rad);
        // Horizontal axis in the rotor plane, at right angles to the forward vector.
        double rx = fz, rz = -fx; // rotor plane axis

        double hx = cx + fx * TowerGeometry.HUB_Z;
        double hy = top + TowerGeometry.HUB_Y; // slightly ahead of the hub along the heading
        double hz = cz + fz * TowerGeometry.HUB_Z;
        RandomSource rnd = level.f_46441_;
        double speed = 0.1 + 0.25 * p; // downwind particle speed

        // at the blade tips, following the rotor angle
        if (rnd.m_188501_() < 0.35f + 0.5f * p) {
            // Picks one of three blade tips, 120° apart, at the current rotor angle.
            double spin = Math.toRadians(rotorAngle) + rnd.m_188503_(3) * (Math.PI * 2 / 3);
            double radius = TowerGeometry.ROTOR_RADIUS * (0.9 + 0.1 * rnd.m_188500_());
            level.m_7106_(ParticleTypes.f_123796_,
                    hx + Math.cos(spin) * radius * rx, hy + Math.sin(spin) * radius,
                    hz + Math.cos(spin) * radius * rz,
                    -fx * speed, 0, -fz * speed);
        }
        // streaks slipping across the face of the rotor
        if (rnd.m_188501_() < 0.25f + 0.5f * p) {
            double t = 3.0 + rnd.m_188500_() * 3.0;
            double side = (rnd.m_188500_() * 2 - 1) * 4.2;
            double up = (rnd.m_188500_() * 2 - 1) * 4.2;
            level.m_7106_(ParticleTypes.f_123796_,
                    hx + fx * t + rx * side, hy + up,
                    hz + fz * t + rz * side,
                    -fx * speed * 1.6, 0, -fz * speed * 1.6);
        }
        // strong wind: extra particles just behind the hub (~±3 blocks)
        double hHalf = 3.0;
        if (p > 0.5f && rnd.m_188501_() < 0.3f) {
            double side = (rnd.m_188500_() * 2 - 1) * hHalf;
            double up = (rnd.m_188500_() * 2 - 1) * hHalf;
            level.m_7106_(ParticleTypes.f_123797_,
                    hx - fx * 0.8 + rx * side, hy + up,
                    hz - fz * 0.8 + rz * side,
                    -fx * speed * 1.3, 0, -fz * speed * 1.3);
        }
    }

    // --- getters ---

    /** Beacon upgrade: lit only at night or in thunderstorms; steady when braked or
     *  disabled, fast blinking when furled, guarded or in a storm, slow otherwise. */
    public boolean isBeaconLit() {
        Level lvl = m_58904_();
        if (!hasBeacon() || lvl == null || lvl.m_6042_().m_63967_()) return false;
        // Night is day time 12600..23399 of each 24000-tick day.
        long dayTime = lvl.m_46468_() % 24000;
        boolean night = dayTime >= 12600 && dayTime < 23400;
        boolean storm = lvl.m_46470_();
        if (!night && !storm) return false;
        long t = lvl.m_46467_();
        // dormant states: permanent light
        if (pumpStatus == PumpStatus.BRAKED || pumpStatus == PumpStatus.DISABLED) return true;
        // foul weather: fast 0.25 s (5-tick) pulses
        if (pumpStatus == PumpStatus.FURLED || pumpStatus == PumpStatus.GUARDED || storm)
            return t % 10 < 5;
        // night at work: slow 0.7 s (14-tick) blink every 2 s
        return t % 40 < 14;
    }

    public float getRotorAngle() { return rotorAngle; }
    public float getPrevRotorAngle() { return prevRotorAngle; }
    /** Interpolated heading of the head (yaw, degrees). */
    public float getHeadYaw(float partialTick) {
        return Mth.m_14179_(partialTick, prevHeadYaw, headYaw);
    }
    public float getFurlAngle(float partialTick) {
        return Mth.m_14179_(partialTick, prevFurlAngle, furlAngle);
    }
    public float getLeverAnim(float partialTick) {
        return Mth.m_14179_(partialTick, prevLeverAnim, leverAnim);
    }
    /** Interpolated anemometer angle (cup speed follows the current wind speed). */
    public float getAnemoAngle(float partialTick) {
        return Mth.m_14179_(partialTick, prevAnemoAngle, anemoAngle);
    }

    // --- sync & persistence --------------------------------------------------------

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128350_("Wind", windSpeedMps);
        tag.m_128350_("WindDir", windDirDeg);
        tag.m_128350_("Water", waterMbPerSecond);
        // The ordinal is clamped on load, so an unknown value reads as the last constant.
        tag.m_128405_("Status", pumpStatus.ordinal());
        tag.m_128405_("Weather", weather.ordinal());
        tag.m_128379_("Brake", manualShutOff);
        tag.m_128405_("Boost", boostTicks);
        // The tank and upgrades are in this tag too, so every client sync carries them.
        tag.m_128365_("Tank", tank.writeToNBT(new CompoundTag()));
        ListTag list = new ListTag();
        for (int i = 0; i < upgrades.m_6643_(); i++) {
            ItemStack stack = upgrades.m_8020_(i);
            if (stack.m_41619_()) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128344_("Slot", (byte) i);
            stack.m_41739_(entry);
            list.add(entry);
        }
        tag.m_128365_("Upgrades", list);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        windSpeedMps = tag.m_128457_("Wind");
        windDirDeg = tag.m_128457_("WindDir");
        waterMbPerSecond = tag.m_128457_("Water");
        // Out-of-range ordinals are clamped instead of throwing.
        pumpStatus = PumpStatus.values()[Mth.m_14045_(
                tag.m_128451_("Status"), 0, PumpStatus.values().length - 1)];
        weather = WindCalculator.Weather.values()[Mth.m_14045_(
                tag.m_128451_("Weather"), 0, WindCalculator.Weather.values().length - 1)];
        manualShutOff = tag.m_128471_("Brake");
        boostTicks = tag.m_128451_("Boost");
        tank.readFromNBT(tag.m_128469_("Tank"));
        // Only tags that carry wind data unlock the client animation.
        hasData = tag.m_128441_("WindDir");

        // Clearing first makes slots missing from the tag come back empty; every change also
        // reaches onUpgradesChanged.
        upgrades.m_6211_();
        // Type 10 selects compound entries only.
        ListTag list = tag.m_128437_("Upgrades", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // The slot is read as an unsigned byte; indexes beyond the container size are ignored.
            int slot = entry.m_128445_("Slot") & 0xff;
            if (slot < upgrades.m_6643_())
                upgrades.m_6836_(slot, ItemStack.m_41712_(entry));
        }
    }

    /**
     * The update tag is the full save tag, so clients get the same fields that are saved.
     */
    @Override
    public CompoundTag m_5995_() { return m_187482_(); }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    /** Wide box around the multi-block structure: the normal single-block culling would hide it. */
    @Override
    public AABB getRenderBoundingBox() {
        BlockPos p = m_58899_();
        // 19 blocks wide on each horizontal axis, from 5 below to 19 above the controller.
        return new AABB(p.m_123341_() - 9, p.m_123342_() - 5, p.m_123343_() - 9,
                p.m_123341_() + 10, p.m_123342_() + 19, p.m_123343_() + 10);
    }

    public FluidTank getTank() { return tank; }

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // The same tank handler is returned for every side, including a null side.
        if (cap == ForgeCapabilities.FLUID_HANDLER) return tankCap.cast(); // exposed on every side
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // The handler is invalidated with the block entity, so cached holders stop using the tank.
        tankCap.invalidate();
    }

    // --- getters for block / status display use -------------------------
    public float getWindSpeedMps() { return windSpeedMps; }
    public float getWindDirDeg() { return windDirDeg; }
    public float getWaterMbPerSecond() { return waterMbPerSecond; }
    public PumpStatus getPumpStatus() { return pumpStatus; }
    public boolean isOperating() {
        return pumpStatus == PumpStatus.RUNNING || pumpStatus == PumpStatus.SLOW;
    }
    public WindCalculator.Weather getWeather() { return weather; }
    public boolean isManualShutOff() { return manualShutOff; }
}
