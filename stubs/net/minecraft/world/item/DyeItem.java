// Stand-in for Minecraft's net.minecraft.world.item.DyeItem: a dye.
package net.minecraft.world.item;

public class DyeItem extends Item {
    private final DyeColor color;

    public DyeItem(DyeColor color, Item.Properties properties) {
        super(properties);
        this.color = color;
    }

    /** getDyeColor */
    public DyeColor m_41089_() { return color; }
}
