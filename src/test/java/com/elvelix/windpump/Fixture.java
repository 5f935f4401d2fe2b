package com.elvelix.windpump;

import com.elvelix.windpump.blockentity.WindpumpBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.Host;

/** Boots the host once; each test gets a new flat world with a player north of the origin, looking south. */
abstract class Fixture {
    static Host host;
    /** The windpump's spot, on the ground. */
    static final BlockPos PUMP = new BlockPos(0, Host.GROUND_Y, 0);

    @BeforeEach
    void newWorld() throws Exception {
        // The host boots once and is shared by every test; only the world is new each time.
        if (host == null) host = Host.boot();
        host.newWorld(Level.f_46428_);
    }

    @AfterEach
    void defaults() {
        // Tests may change config values, so defaults are restored after each test and no test
        // sees another's settings.
        WindpumpConfig.SPEC.loadDefaults();
    }

    static ItemStack item(String id, int count) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("windpumpforge", id)), count);
    }

    /** The player places the block item on top of the block below pos; returns what the player was told. */
    static String place(String id, BlockPos pos) {
        host.hold(item(id, 1));
        // Uses the top face of the block below pos, so the placed block lands at pos.
        host.use(pos.m_7495_(), Direction.UP);
        return host.player.lastActionBar();
    }

    /** Raises a windpump at PUMP (facing north, towards the player) and runs the world a tick. */
    static WindpumpBlockEntity raise() {
        place("windpump_controller", PUMP);
        // One tick so the new block entity has run once before it is returned.
        host.tick(1);
        return (WindpumpBlockEntity) host.level.m_7702_(PUMP);
    }

    /** The player uses a block with an empty hand; returns the action-bar message. */
    static String useEmpty(BlockPos pos) {
        host.hold(ItemStack.f_41583_);
        host.use(pos, Direction.UP);
        return host.player.lastActionBar();
    }
}
