// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode: client actions sent to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MultiPlayerGameMode {
    /** The server side of the connection. */
    private final ServerPlayer server;

    public MultiPlayerGameMode(ServerPlayer server) {
        this.server = server;
    }

    /** handleInventoryButtonClick: the server presses the button of the open menu, if still valid */
    public void m_105208_(int containerId, int buttonId) {
        // This runs at once; Minecraft sends a packet for the server to handle.
        AbstractContainerMenu menu = server.f_36096_;
        if (menu != null && menu.f_38840_ == containerId && !server.m_5833_() && menu.m_6875_(server)) {
            menu.m_6366_(server, buttonId);
        }
    }
}
