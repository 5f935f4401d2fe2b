// Stand-in for Forge's net.minecraftforge.network.NetworkHooks: opens a menu on the server and its screen on the client.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class NetworkHooks {
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        int id = player.m_9217_();
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) return;
        // Forge first closes the previous menu; here it is simply replaced.
        player.f_36096_ = menu;
        // the client side: the same menu type, built from the position the server wrote
        FriendlyByteBuf extra = new FriendlyByteBuf().m_130064_(pos);
        AbstractContainerMenu clientMenu = menu.m_6772_().create(id, player.client.m_150109_(), extra);
        player.client.f_36096_ = clientMenu;
        Minecraft.m_91087_().m_91152_(MenuScreens.create(clientMenu, player.client.m_150109_(), provider.m_5446_()));
    }

    private NetworkHooks() {}
}
