/*
 * Confirms that booting the host loaded the mod through WindpumpForge and that its registrations
 * took effect. count() keeps only entries whose keys are in the windpumpforge namespace, so
 * entries from other namespaces do not change the totals. The test also checks that the first
 * creative tab lists all 21 items, that the menu screen and the four block entity renderers were
 * registered in the listed order, and that the common config is loaded.
 */
package com.elvelix.windpump;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.elvelix.windpump.registry.ModBlockEntities;
import com.elvelix.windpump.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

import org.junit.jupiter.api.Test;

/** Job 1: the host loads the mod through its @Mod class. */
class ModLoadTest extends Fixture {

    private static long count(IForgeRegistry<?> registry) {
        return registry.getValues().stream().filter(v -> key(registry, v).startsWith("windpumpforge:")).count();
    }

    @SuppressWarnings("unchecked")
    private static <T> String key(IForgeRegistry<T> registry, Object v) {
        return String.valueOf(registry.getKey((T) v));
    }

    @Test
    void loadingRegistersEverythingAndTheClientSetupRuns() {
        assertEquals(WindpumpForge.class, host.mod.getClass());
        assertEquals(5, count(ForgeRegistries.BLOCKS));
        assertEquals(21, count(ForgeRegistries.ITEMS));
        assertEquals(4, count(ForgeRegistries.BLOCK_ENTITY_TYPES));
        assertEquals(1, count(ForgeRegistries.MENU_TYPES));
        assertEquals(9, count(ForgeRegistries.SOUND_EVENTS));
        Registry<CreativeModeTab> tabs = Registry.of(Registries.f_279569_);
        // Takes the first tab from the iteration and relies on its key to prove it is the mod's
        // tab.
        CreativeModeTab tab = tabs.getValues().iterator().next();
        assertEquals("windpumpforge:main", tabs.getKey(tab).toString());
        assertEquals(21, tab.m_261235_().size());
        assertEquals("Windpump Forge", tab.m_40786_().getString());
        assertTrue(MenuScreens.isRegistered(ModMenus.WINDPUMP.get()));
        assertEquals(List.of(ModBlockEntities.WINDPUMP.get(), ModBlockEntities.WEATHER_MONITOR.get(),
                ModBlockEntities.SPRINKLER.get(), ModBlockEntities.WATER_OUTPUT.get()), List.copyOf(host.renderers.keySet()));
        assertTrue(WindpumpConfig.SPEC.isLoaded());
    }
}
