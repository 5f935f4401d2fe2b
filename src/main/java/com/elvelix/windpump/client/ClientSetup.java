/*
 * Sets up client-only presentation on the mod event bus. During client setup it registers a screen
 * factory for the windpump menu. It also registers a block-entity renderer for each of the four
 * block entity types. The screen registration goes through enqueueWork, so it runs on the main
 * thread after the parallel setup event instead of during it.
 */
package com.elvelix.windpump.client;

import com.elvelix.windpump.menu.WindpumpMenu;
import com.elvelix.windpump.registry.ModBlockEntities;
import com.elvelix.windpump.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Client-only setup: menu screens and block-entity renderers. */
@Mod.EventBusSubscriber(modid = "windpumpforge", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {
    private ClientSetup() {}

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // Each opened WindpumpMenu becomes a new WindpumpScreen, built from the menu, the player
        // inventory and the title.
        event.enqueueWork(() -> MenuScreens.<WindpumpMenu, WindpumpScreen>m_96206_(
                ModMenus.WINDPUMP.get(),
                (menu, inventory, title) -> new WindpumpScreen(menu, inventory, title)));
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.WINDPUMP.get(), WindpumpRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.WEATHER_MONITOR.get(),
                WeatherMonitorRenderer::new);
        // SprinklerRenderer's constructor accepts the renderer provider context, so a constructor
        // reference fits the provider this call expects.
        event.registerBlockEntityRenderer(ModBlockEntities.SPRINKLER.get(), SprinklerRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.WATER_OUTPUT.get(), TankRenderer::new);
    }
}
