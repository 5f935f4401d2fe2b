// Stand-in for Minecraft's net.minecraft.world.item.BannerItem: a banner of a base colour.
package net.minecraft.world.item;

public class BannerItem extends Item {
    private final DyeColor color;

    public BannerItem(DyeColor color, Item.Properties properties) {
        super(properties);
        this.color = color;
    }

    /** getColor */
    public DyeColor m_40545_() { return color; }
}
