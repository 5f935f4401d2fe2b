// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries: the game registries Forge exposes.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Only five registries are exposed here, while Forge's class offers many more, such as entity
 * types and fluids.
 */
public final class ForgeRegistries {
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = Registry.named("sound_event");
    public static final IForgeRegistry<Block> BLOCKS = Registry.named("block");
    public static final IForgeRegistry<Item> ITEMS = Registry.named("item");
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = Registry.named("block_entity_type");
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = Registry.named("menu");

    private ForgeRegistries() {}
}
