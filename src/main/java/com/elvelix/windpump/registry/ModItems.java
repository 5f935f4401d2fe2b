/*
 * Registers 21 items under windpumpforge: four BlockItems wrapping ModBlocks entries, twelve plain
 * crafting parts made through part(), and five controller upgrades built with m_41487_(16). The
 * upgrade items are exactly the ones WindpumpMenu's filtered slots test for, one per upgrade slot,
 * and ModCreativeTabs lists every item here.
 */
package com.elvelix.windpump.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {

    /**
     * ITEMS must stay above every field that registers through it, because static fields
     * initialise in text order and part() would otherwise see a null register.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "windpumpforge");

    /**
     * The block lookup sits inside the supplier, so the block is resolved when items register, not
     * when this class loads.
     */
    public static final RegistryObject<Item> WINDPUMP_CONTROLLER = ITEMS.register("windpump_controller",
            () -> new BlockItem(ModBlocks.WINDPUMP_CONTROLLER.get(), new Item.Properties()));

    public static final RegistryObject<Item> WATER_OUTPUT = ITEMS.register("water_output",
            () -> new BlockItem(ModBlocks.WATER_OUTPUT.get(), new Item.Properties()));

    public static final RegistryObject<Item> SPRINKLER = ITEMS.register("sprinkler",
            () -> new BlockItem(ModBlocks.SPRINKLER.get(), new Item.Properties()));

    public static final RegistryObject<Item> WEATHER_MONITOR = ITEMS.register("weather_monitor",
            () -> new BlockItem(ModBlocks.WEATHER_MONITOR.get(), new Item.Properties()));

    // Crafting components (plain items)
    public static final RegistryObject<Item> BLADE = part("windpump_blade");
    /**
     * The registry name, not the field name, is the item id: ROTOR_SECTION is
     * windpumpforge:windpump_rotor_section, while TOWER_FRAME below has no windpump_ prefix.
     */
    public static final RegistryObject<Item> ROTOR_SECTION = part("windpump_rotor_section");
    public static final RegistryObject<Item> SHAFT = part("windpump_shaft");
    public static final RegistryObject<Item> FURLING_MECHANISM = part("windpump_furling_mechanism");
    public static final RegistryObject<Item> PUMP_ROD = part("windpump_pump_rod");
    public static final RegistryObject<Item> GEAR = part("windpump_gear");
    public static final RegistryObject<Item> BEARING = part("windpump_bearing");
    public static final RegistryObject<Item> TOWER_FRAME = part("tower_frame");
    public static final RegistryObject<Item> PUMP_CYLINDER = part("pump_cylinder");
    public static final RegistryObject<Item> TANK_SHELL = part("tank_shell");
    public static final RegistryObject<Item> PILLAR_SET = part("pillar_set");
    public static final RegistryObject<Item> GAUGE_WINDOW = part("gauge_window");

    // Controller upgrades
    public static final RegistryObject<Item> PHANTOM_REPELLER = ITEMS.register("phantom_repeller",
            () -> new Item(new Item.Properties().m_41487_(16)));
    /**
     * All five upgrades use the same properties call, while the crafting parts keep the defaults.
     */
    public static final RegistryObject<Item> BEACON_LIGHT = ITEMS.register("beacon_light",
            () -> new Item(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> SILENCER = ITEMS.register("silencer",
            () -> new Item(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> STORM_GUARD = ITEMS.register("storm_guard",
            () -> new Item(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> EFFICIENCY_UPGRADE = ITEMS.register("efficiency_upgrade",
            () -> new Item(new Item.Properties().m_41487_(16)));

    /**
     * Registers a plain Item with default properties under the given name exactly as passed,
     * adding no prefix.
     */
    private static RegistryObject<Item> part(String name) {
        return ITEMS.register(name, () -> new Item(new Item.Properties()));
    }

    private ModItems() {}
}
