/*
 * Registers the mod's four block entity types under the windpumpforge namespace through one
 * DeferredRegister. Each supplier runs only when the registry fires, so the ModBlocks lookups
 * inside it resolve at that time rather than at class load. Each type is bound to exactly one
 * block.
 */
package com.elvelix.windpump.registry;

import com.elvelix.windpump.blockentity.SprinklerBlockEntity;
import com.elvelix.windpump.blockentity.WaterOutputBlockEntity;
import com.elvelix.windpump.blockentity.WeatherMonitorBlockEntity;
import com.elvelix.windpump.blockentity.WindpumpBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {

    /**
     * The entries below hold no value until BLOCK_ENTITIES is registered on the mod event bus;
     * calling get() on them earlier fails.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "windpumpforge");

    /**
     * Only WINDPUMP_CONTROLLER is listed as a valid block, so this type accepts only the
     * controller block, the same block WindpumpMenu checks against.
     */
    public static final RegistryObject<BlockEntityType<WindpumpBlockEntity>> WINDPUMP =
            BLOCK_ENTITIES.register("windpump", () -> BlockEntityType.Builder.m_155273_(
                    WindpumpBlockEntity::new, ModBlocks.WINDPUMP_CONTROLLER.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<WeatherMonitorBlockEntity>> WEATHER_MONITOR =
            BLOCK_ENTITIES.register("weather_monitor", () -> BlockEntityType.Builder.m_155273_(
                    WeatherMonitorBlockEntity::new, ModBlocks.WEATHER_MONITOR.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<WaterOutputBlockEntity>> WATER_OUTPUT =
            BLOCK_ENTITIES.register("water_output", () -> BlockEntityType.Builder.m_155273_(
                    WaterOutputBlockEntity::new, ModBlocks.WATER_OUTPUT.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<SprinklerBlockEntity>> SPRINKLER =
            BLOCK_ENTITIES.register("sprinkler", () -> BlockEntityType.Builder.m_155273_(
                    SprinklerBlockEntity::new, ModBlocks.SPRINKLER.get()).m_58966_(null));

    private ModBlockEntities() {}
}
