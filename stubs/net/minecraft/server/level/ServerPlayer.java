// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: the server side of a player, tied to its client twin.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    /** gameMode */
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode(this);
    /** The client's copy of this player, reached over the (stand-in) connection. */
    public Player client;
    private int containerCounter;

    public ServerPlayer(Level level) {
        super(level);
    }

    /** nextContainerCounter */
    public int m_9217_() { return containerCounter = containerCounter % 100 + 1; }
}
