/*
 * Checks how placing a windpump_controller raises a tower of part blocks around it and how
 * breaking one part tears it down. parts counts the cells of a 3 by 3 by 12 column above the
 * controller that hold a tower part carrying its own DX, DY and DZ, so a full tower counts 107 and
 * any block left in the way lowers the count. refused starts a fresh world, runs a setup that
 * should block building, then checks the message, that nothing was built and that the player's
 * stack still holds 1. The break tests check drops, that unrelated blocks survive and that a
 * second tower is untouched.
 */
package com.elvelix.windpump;

import static com.elvelix.windpump.block.WindpumpTowerPartBlock.DX;
import static com.elvelix.windpump.block.WindpumpTowerPartBlock.DY;
import static com.elvelix.windpump.block.WindpumpTowerPartBlock.DZ;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.elvelix.windpump.block.WindpumpControllerBlock;
import com.elvelix.windpump.registry.ModBlocks;
import com.elvelix.windpump.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

/** Jobs 2 and 3: raising a windpump tower and tearing it down. */
class TowerTest extends Fixture {
    static final BlockState STONE = Blocks.f_50069_.m_49966_();

    /** Parts of the tower whose controller is at c, each carrying its own offset. */
    static int parts(BlockPos c) {
        int n = 0;
        // dx and dz run 0 to 2 and are shifted by -1 into positions, while the stored DX and DZ
        // keep the unshifted values. The 108 cells hold 107 parts because the cell at dx 1, dy 0,
        // dz 1 is the controller itself.
        for (int dy = 0; dy < 12; dy++) for (int dx = 0; dx < 3; dx++) for (int dz = 0; dz < 3; dz++) {
            BlockState s = host.level.m_8055_(c.m_7918_(dx - 1, dy, dz - 1));
            if (s.m_60713_(ModBlocks.TOWER_PART.get()) && s.m_61143_(DX) == dx && s.m_61143_(DY) == dy
                    && s.m_61143_(DZ) == dz) n++;
        }
        return n;
    }

    /**
     * The item type of every dropped item entity, in the order the level lists them.
     */
    static List<Item> drops() {
        return host.level.entities().stream().filter(e -> e instanceof ItemEntity)
                .map(e -> ((ItemEntity) e).m_32055_().m_41720_()).toList();
    }

    /**
     * Each call begins in a new world, so earlier attempts leave nothing behind.
     */
    static void refused(BlockPos at, Runnable setup, String message) {
        host.newWorld(Level.f_46428_);
        setup.run();
        assertEquals(message, place("windpump_controller", at));
        assertTrue(host.level.m_8055_(at).m_60795_());
        assertEquals(0, parts(at));
        assertEquals(1, host.player.m_21205_().m_41613_());
    }

    @Test
    void controllerRaisesTheTowerFacingThePlayer() {
        raise();
        assertEquals(Direction.NORTH, host.level.m_8055_(PUMP).m_61143_(WindpumpControllerBlock.FACING));
        assertEquals(107, parts(PUMP));
        assertTrue(host.player.m_21205_().m_41619_());
    }

    @Test
    void refusesTooHighBlockedOccupiedOrUnloadedAreas() {
        // A controller at y 309 is refused for height, while the last case in this test shows that
        // 308 still builds.
        refused(new BlockPos(0, 309, 0), () -> host.level.m_46597_(new BlockPos(0, 308, 0), STONE),
                "The windpump is too tall to build this high.");
        refused(PUMP, () -> host.level.m_46597_(PUMP.m_7918_(1, 2, -1), STONE),
                "The windpump needs a free area: 3 x 3 blocks wide and 12 blocks high.");
        refused(PUMP, () -> {
            LivingEntity e = new LivingEntity(host.level, 0.6f, 1.8f);
            e.m_6034_(1.5, 70, 1.5);
            host.level.m_7967_(e);
        }, "Something is standing where the tower would be built.");
        // Unloading the chunk at a single corner of the footprint is enough to refuse building.
        refused(PUMP, () -> host.level.setChunkLoaded(new BlockPos(-1, 64, -1), false),
                "The area for the windpump is not loaded yet.");
        // The highest base tried here; it still yields all 107 parts.
        BlockPos top = new BlockPos(0, 308, 0);
        host.newWorld(Level.f_46428_);
        host.level.m_46597_(top.m_7495_(), STONE);
        place("windpump_controller", top);
        assertEquals(107, parts(top));
    }

    @Test
    void survivalBreakOfAPartDropsControllerAndUpgradesAndClearsTheTower() {
        // Two stone blocks inside the footprint stay in place when the tower rises, so it counts
        // 105 parts, and both must survive the teardown.
        BlockPos s0 = PUMP.m_7918_(1, 0, 1), s1 = PUMP.m_7918_(-1, 1, -1);
        host.level.m_46597_(s0, STONE);
        host.level.m_46597_(s1, STONE);
        raise();
        assertEquals(105, parts(PUMP));
        host.hold(item("silencer", 1));
        host.use(PUMP, Direction.UP);
        // The slot index is 35 plus the inventory's f_35977_ value, which moves the held silencer
        // into the controller, as the drop list then shows.
        host.player.f_36096_.m_7648_(host.player, 35 + host.player.m_150109_().f_35977_);
        host.breakBlock(PUMP.m_7918_(1, 5, -1));
        // Breaking any part drops the controller item and then its upgrades, in that order.
        assertEquals(List.of(ModItems.WINDPUMP_CONTROLLER.get(), ModItems.SILENCER.get()), drops());
        assertTrue(host.level.m_8055_(PUMP).m_60795_());
        assertEquals(0, parts(PUMP));
        assertEquals(STONE, host.level.m_8055_(s0));
        assertEquals(STONE, host.level.m_8055_(s1));
    }

    @Test
    void creativeBreakRemovesOnlyThatTowerWithoutDrops() {
        raise();
        // This second tower counts 101, six short of a full one, because part of its footprint is
        // already occupied.
        BlockPos b = new BlockPos(0, 74, 2);
        host.level.m_46597_(b.m_7495_(), STONE);
        place("windpump_controller", b);
        assertEquals(101, parts(b));
        host.player.setCreative(true);
        // A creative break clears only the tower the part belongs to, leaving the first tower's
        // 107 parts and no drops.
        host.breakBlock(b.m_7918_(0, 4, 1));
        assertTrue(host.level.m_8055_(b).m_60795_());
        assertEquals(0, parts(b));
        assertEquals(107, parts(PUMP));
        assertEquals(List.of(), drops());
    }
}
