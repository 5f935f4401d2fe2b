/*
 * Registers one creative tab, main, that shows every item from ModItems. Its title comes from the
 * translation key itemGroup.windpumpforge. Its icon is a stack of the controller item, built
 * lazily in a supplier so the ModItems entry is read only after registration.
 */
package com.elvelix.windpump.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {

    /**
     * The key passed here has to name the creative tab registry, since the generic type of the
     * create call must match the CreativeModeTab element type.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "windpumpforge");

    public static final RegistryObject<CreativeModeTab> MAIN = TABS.register("main", () ->
            CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.windpumpforge"))
                    .m_257737_(() -> new ItemStack(ModItems.WINDPUMP_CONTROLLER.get()))
                    .m_257501_((params, output) -> {
                        output.m_246326_(ModItems.WINDPUMP_CONTROLLER.get());
                        output.m_246326_(ModItems.WATER_OUTPUT.get());
                        output.m_246326_(ModItems.SPRINKLER.get());
                        output.m_246326_(ModItems.WEATHER_MONITOR.get());
                        output.m_246326_(ModItems.BLADE.get());
                        output.m_246326_(ModItems.ROTOR_SECTION.get());
                        output.m_246326_(ModItems.SHAFT.get());
                        output.m_246326_(ModItems.FURLING_MECHANISM.get());
                        output.m_246326_(ModItems.PUMP_ROD.get());
                        output.m_246326_(ModItems.GEAR.get());
                        output.m_246326_(ModItems.BEARING.get());
                        output.m_246326_(ModItems.TOWER_FRAME.get());
                        output.m_246326_(ModItems.PUMP_CYLINDER.get());
                        output.m_246326_(ModItems.TANK_SHELL.get());
                        output.m_246326_(ModItems.PILLAR_SET.get());
                        output.m_246326_(ModItems.GAUGE_WINDOW.get());
                        output.m_246326_(ModItems.PHANTOM_REPELLER.get());
                        output.m_246326_(ModItems.BEACON_LIGHT.get());
                        output.m_246326_(ModItems.SILENCER.get());
                        output.m_246326_(ModItems.STORM_GUARD.get());
                        // These 21 entries cover all 21 items ModItems registers; an item added
                        // there does not show in the tab unless it is also listed here.
                        output.m_246326_(ModItems.EFFICIENCY_UPGRADE.get());
                    })
                    .m_257652_());

    private ModCreativeTabs() {}
}
