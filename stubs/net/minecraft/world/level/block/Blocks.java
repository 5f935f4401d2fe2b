// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: the vanilla blocks a run meets.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Only these blocks exist here, all of default strength; Minecraft's cauldron is a CauldronBlock.
 */
public final class Blocks {
    /** AIR */
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().m_222994_()));
    /** STONE */
    public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_()));
    /** FARMLAND */
    public static final Block f_50093_ = register("farmland", new FarmBlock(Properties.m_284310_()));
    /** FIRE */
    public static final Block f_50083_ = register("fire", new BaseFireBlock(Properties.m_284310_().m_280170_()));
    /** REDSTONE_BLOCK */
    public static final Block f_50330_ = register("redstone_block", new Block(Properties.m_284310_()));
    /** CAULDRON */
    public static final Block f_50256_ = register("cauldron", new Block(Properties.m_284310_()));
    /** WATER_CAULDRON */
    public static final Block f_152476_ = register("water_cauldron", new LayeredCauldronBlock(Properties.m_284310_()));

    private static Block register(String name, Block block) {
        return ((Registry<Block>) ForgeRegistries.BLOCKS).register(new ResourceLocation("minecraft", name), block);
    }

    private Blocks() {}
}
