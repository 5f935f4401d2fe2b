/*
 * Registers the mod's five blocks under windpumpforge, each built from its own block class with a
 * property chain inside the supplier. The controller, tower part and weather monitor share one
 * sound type and larger numbers; the water output and sprinkler share another sound and smaller
 * numbers. ModItems wraps every block here in a BlockItem except TOWER_PART.
 */
package com.elvelix.windpump.registry;

import com.elvelix.windpump.block.SprinklerBlock;
import com.elvelix.windpump.block.WaterOutputBlock;
import com.elvelix.windpump.block.WeatherMonitorBlock;
import com.elvelix.windpump.block.WindpumpControllerBlock;
import com.elvelix.windpump.block.WindpumpTowerPartBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "windpumpforge");

    /**
     * ModBlockEntities binds the WINDPUMP type to this block and WindpumpMenu's validity check
     * names it too, so replacing it means updating both.
     */
    public static final RegistryObject<Block> WINDPUMP_CONTROLLER =
            BLOCKS.register("windpump_controller", () -> new WindpumpControllerBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_60913_(4.0F, 6.0F)
                            .m_60918_(SoundType.f_56743_)
                            .m_60955_()));

    /** Multiblock tower part. */
    public static final RegistryObject<Block> TOWER_PART =
            BLOCKS.register("windpump_tower_part", () -> new WindpumpTowerPartBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_60913_(4.0F, 6.0F)
                            .m_60918_(SoundType.f_56743_)
                            .m_60955_()
                            .m_280606_()));

    /**
     * The lambda maps each state to 5 when WaterOutputBlock.CONNECTED is true and to 0 otherwise,
     * so the value follows that property whenever it changes.
     */
    public static final RegistryObject<Block> WATER_OUTPUT =
            BLOCKS.register("water_output", () -> new WaterOutputBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_60913_(2.0F, 3.0F)
                            .m_60918_(SoundType.f_154663_)
                            .m_60955_()
                            .m_60953_(state -> state.m_61143_(WaterOutputBlock.CONNECTED) ? 5 : 0)));

    public static final RegistryObject<Block> SPRINKLER =
            BLOCKS.register("sprinkler", () -> new SprinklerBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_60913_(2.0F, 3.0F)
                            .m_60918_(SoundType.f_154663_)
                            .m_60955_()));

    /**
     * Same sound and second value as the controller, but with 3.0F as the first value instead of
     * 4.0F.
     */
    public static final RegistryObject<Block> WEATHER_MONITOR =
            BLOCKS.register("weather_monitor", () -> new WeatherMonitorBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_60913_(3.0F, 6.0F)
                            .m_60918_(SoundType.f_56743_)
                            .m_60955_()));

    private ModBlocks() {}
}
