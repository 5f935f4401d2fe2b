/*
 * Registers the single menu type for the windpump controller. Its factory rebuilds WindpumpMenu on
 * the receiving side from a block position read out of the extra data buffer, and that constructor
 * then finds the upgrade container at the position or falls back to an empty one.
 */
package com.elvelix.windpump.registry;

import com.elvelix.windpump.menu.WindpumpMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "windpumpforge");

    /** Client-constructed: reads the controller's BlockPos from the buffer. */
    public static final RegistryObject<MenuType<WindpumpMenu>> WINDPUMP =
            MENUS.register("windpump", () -> IForgeMenuType.create((id, inv, buf) ->
                    new WindpumpMenu(id, inv, buf.m_130135_())));

    private ModMenus() {}
}
