package com.elvelix.windpump.util;

import com.elvelix.windpump.WindpumpConfig;
import com.elvelix.windpump.block.WaterOutputBlock;
import com.elvelix.windpump.block.WindpumpControllerBlock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Registered windpump positions, per kind and per dimension, with range
 * lookups. Backed by concurrent collections.
 */
public final class WindpumpRegistry {

    /** Kinds of registered positions. */
    public enum Kind {REPELLER, ROD, PUMP, TANK}

    /**
     * Keyed by kind, then dimension, then position. Inner maps and sets are created on the first
     * add and stay, possibly empty, after removals.
     */
    private static final Map<Kind, Map<ResourceKey<Level>, Set<BlockPos>>> TOWERS = new ConcurrentHashMap<>();

    public static double scareRadius() {
        return WindpumpConfig.SCARE_RADIUS.get();
    }

    public static double lightningRange() {
        return WindpumpConfig.LIGHTNING_RANGE.get();
    }

    private WindpumpRegistry() {
    }

    public static void set(Level level, BlockPos pos, Kind kind, boolean on) {
        if (on) {
            // Adding a position that is already registered is a no-op because the innermost
            // collection is a set.
            TOWERS.computeIfAbsent(kind, k -> new ConcurrentHashMap<>())
                    .computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet())
                    .add(pos.m_7949_());
        } else {
            Map<ResourceKey<Level>, Set<BlockPos>> perLevel = TOWERS.get(kind);
            Set<BlockPos> set = perLevel == null ? null : perLevel.get(level.m_46472_());
            // Removing from a kind or dimension that was never registered does nothing.
            if (set != null) set.remove(pos);
        }
    }

    /** Drop the position from every kind. */
    public static void removeAll(Level level, BlockPos pos) {
        for (Kind kind : Kind.values()) set(level, pos, kind, false);
    }

    /** Forget all registered positions. */
    public static void clear() {
        TOWERS.clear();
    }

    /** Nearest registered pump within {@code range} blocks, or null. */
    @Nullable
    public static BlockPos nearestPump(Level level, BlockPos from, double range) {
        Map<ResourceKey<Level>, Set<BlockPos>> perLevel = TOWERS.get(Kind.PUMP);
        Set<BlockPos> set = perLevel == null ? null : perLevel.get(level.m_46472_());
        if (set == null) return null;
        BlockPos best = null;
        // Squared values are compared, so a negative range acts like its positive value. With <=,
        // the last one iterated wins among equally distant pumps, and set iteration order is
        // unspecified.
        double bestSq = range * range;
        for (BlockPos p : set) {
            double d = p.m_123331_(from);
            if (d <= bestSq) {
                bestSq = d;
                best = p;
            }
        }
        return best;
    }

    /** Registered positions of {@code kind} within range, nearest first, ties by packed position. */
    private static List<BlockPos> inRange(Level level, Kind kind, BlockPos from, double range) {
        Map<ResourceKey<Level>, Set<BlockPos>> perLevel = TOWERS.get(kind);
        Set<BlockPos> set = perLevel == null ? null : perLevel.get(level.m_46472_());
        List<BlockPos> out = new ArrayList<>();
        if (set == null) return out;
        double r2 = range * range;
        for (BlockPos p : set)
            if (p.m_123331_(from) <= r2) out.add(p);
        // The packed-position tie-break makes this order deterministic, unlike nearestPump and
        // nearest.
        out.sort(Comparator.comparingDouble((BlockPos q) -> q.m_123331_(from))
                .thenComparingLong(BlockPos::m_121878_));
        return out;
    }

    /** Registered tanks within {@code range} of {@code from}, nearest first. */
    public static List<BlockPos> tanksNear(Level level, BlockPos from, double range) {
        return inRange(level, Kind.TANK, from, range);
    }

    /** Nearest registered tank in range that sits in this pump's slot, or null. */
    @Nullable
    public static BlockPos ownerTank(Level level, BlockPos pump, double range) {
        for (BlockPos t : inRange(level, Kind.TANK, pump, range)) {
            // Tanks come nearest first, so the closest tank sitting in the slot owns the pump.
            if (leverSlot(level, t, pump)) return t;
        }
        return null;
    }

    /** Does {@code tank} sit in {@code pump}'s slot: same Y, 2–4 blocks along
     * the direction rotated from the pump's facing, at most 1 block to the side. */
    public static boolean leverSlot(Level level, BlockPos tank, BlockPos pump) {
        if (tank.m_123342_() != pump.m_123342_()) return false;
        BlockState st = level.m_8055_(pump);
        // A position whose block lacks FACING never has a slot.
        if (!st.m_61138_(WindpumpControllerBlock.FACING)) return false;
        Direction dir = st.m_61143_(WindpumpControllerBlock.FACING).m_122428_();
        int dx = tank.m_123341_() - pump.m_123341_();
        int dz = tank.m_123343_() - pump.m_123343_();
        int along = dir.m_122429_() * dx + dir.m_122431_() * dz;   // offset along dir
        // Example with dir along +x: a tank at dx = 3, dz = -1 gives along 3 and lat 1, so it is
        // inside the slot, while dx = 1 is too close. The slot is 3 by 3, nine positions.
        int lat = Math.abs(dir.m_122431_() * dx + dir.m_122429_() * dz);
        return along >= 2 && along <= 4 && lat <= 1;
    }

    /** Registered pumps within 8 blocks whose slot holds {@code tank}, nearest first. */
    public static List<BlockPos> pumpsForSlot(Level level, BlockPos tank) {
        List<BlockPos> out = new ArrayList<>();
        // The farthest slot position, along 4 and lat 1, is about 4.12 blocks away, inside the
        // fixed 8.
        for (BlockPos pump : inRange(level, Kind.PUMP, tank, 8.0)) {
            if (leverSlot(level, tank, pump)) out.add(pump);
        }
        return out;
    }

    /** Loaded controller blocks within 4 blocks on the same layer whose slot
     * holds {@code tank}. */
    public static List<BlockPos> controllersForSlot(Level level, BlockPos tank) {
        List<BlockPos> out = new ArrayList<>();
        // A 9 by 9 scan (81 positions) covers every slot offset, since along is at most 4 and lat
        // at most 1. Positions rejected by the level check are skipped without reading their
        // state.
        for (int dx = -4; dx <= 4; dx++)
            for (int dz = -4; dz <= 4; dz++) {
                BlockPos c = tank.m_7918_(dx, 0, dz);
                if (!level.m_46805_(c)) continue;
                if (level.m_8055_(c).m_60734_()
                        instanceof WindpumpControllerBlock
                        && leverSlot(level, tank, c))
                    out.add(c);
            }
        return out;
    }

    /** Is a loaded water output block other than {@code except} in this pump's slot? */
    public static boolean slotHasOtherTank(Level level, BlockPos pump, BlockPos except) {
        for (int dx = -4; dx <= 4; dx++)
            for (int dz = -4; dz <= 4; dz++) {
                BlockPos t = pump.m_7918_(dx, 0, dz);
                if (t.equals(except) || !level.m_46805_(t)) continue;
                if (level.m_8055_(t).m_60734_()
                        instanceof WaterOutputBlock
                        && leverSlot(level, t, pump))
                    return true;
            }
        return false;
    }

    /** Nearest pump in range whose slot holds this tank and isn't owned by another tank. */
    @Nullable
    public static BlockPos nearestFreePump(Level level, BlockPos tank, double range) {
        for (BlockPos pump : inRange(level, Kind.PUMP, tank, range)) {
            if (!leverSlot(level, tank, pump)) continue;
            // Ownership is looked up with the same range around the pump, so a nearer tank in the
            // slot takes the pump even when this tank also fits.
            BlockPos owner = ownerTank(level, pump, range);
            if (owner != null && !owner.equals(tank)) continue;
            return pump;
        }
        return null;
    }

    /** Nearest registered {@code kind} within horizontal {@code range} of (x, z), or null. */
    @Nullable
    public static BlockPos nearest(Level level, double x, double z, double range, Kind kind) {
        Map<ResourceKey<Level>, Set<BlockPos>> perLevel = TOWERS.get(kind);
        Set<BlockPos> set = perLevel == null ? null : perLevel.get(level.m_46472_());
        if (set == null) return null;
        BlockPos best = null;
        double bestSq = range * range;
        for (BlockPos p : set) {
            // Distance is horizontal only, measured to the block centre, and Y is ignored. Ties
            // and negative ranges behave as in nearestPump.
            double dx = p.m_123341_() + 0.5 - x;
            double dz = p.m_123343_() + 0.5 - z;
            double d = dx * dx + dz * dz;
            if (d <= bestSq) {
                bestSq = d;
                best = p;
            }
        }
        return best;
    }
}
