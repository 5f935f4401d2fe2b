// Stand-in for Minecraft's net.minecraft.world.item.Items: the vanilla items a run meets.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    /** AIR */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    /** LIGHTNING_ROD */
    public static final Item f_151041_ = register("lightning_rod", new Item(new Item.Properties()));
    /** WHITE_BANNER, RED_BANNER */
    public static final Item f_42660_ = register("white_banner", new BannerItem(DyeColor.WHITE, new Item.Properties().m_41487_(16)));
    /**
     * Banners here hold only a colour and place no block, unlike Minecraft's BannerItem, which is
     * a block item of the banner block.
     */
    public static final Item f_42727_ = register("red_banner", new BannerItem(DyeColor.RED, new Item.Properties().m_41487_(16)));
    /** RED_DYE, BLUE_DYE */
    public static final Item f_42497_ = register("red_dye", new DyeItem(DyeColor.RED, new Item.Properties()));
    public static final Item f_42494_ = register("blue_dye", new DyeItem(DyeColor.BLUE, new Item.Properties()));

    private static Item register(String name, Item item) {
        return ((Registry<Item>) ForgeRegistries.ITEMS).register(new ResourceLocation("minecraft", name), item);
    }

    private Items() {}
}
