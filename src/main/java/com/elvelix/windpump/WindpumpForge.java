/*
 * Mod entry point, which does all its work in the constructor. It attaches each registry holder to
 * the mod event bus from the loading context, in a fixed order from sounds to creative tabs. It
 * then registers SPEC as the COMMON config, so WindpumpConfig values can be loaded.
 */
package com.elvelix.windpump;

import com.elvelix.windpump.registry.ModBlockEntities;
import com.elvelix.windpump.registry.ModBlocks;
import com.elvelix.windpump.registry.ModCreativeTabs;
import com.elvelix.windpump.registry.ModItems;
import com.elvelix.windpump.registry.ModMenus;
import com.elvelix.windpump.registry.ModSounds;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** The mod's entry point: registers the registries and the common config. */
@Mod("windpumpforge")
public final class WindpumpForge {

    public WindpumpForge() {
        // Registry holders must attach to this mod-specific bus, taken from the current loading
        // context.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ModSounds.SOUNDS.register(bus);
        ModBlocks.BLOCKS.register(bus);
        ModItems.ITEMS.register(bus);
        ModBlockEntities.BLOCK_ENTITIES.register(bus);
        ModMenus.MENUS.register(bus);
        ModCreativeTabs.TABS.register(bus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, WindpumpConfig.SPEC);
    }
}
