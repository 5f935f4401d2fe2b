// Stand-in for Minecraft's net.minecraft.world.item.DyeColor: dye colours (a few).
package net.minecraft.world.item;

public enum DyeColor {
    /**
     * Ids differ from Minecraft's, where RED is 14.
     */
    WHITE(0xF0F0F0), RED(0xB02E26), BLUE(0x3C44AA), BLACK(0x1D1D21);

    private final int rgb;

    DyeColor(int rgb) {
        this.rgb = rgb;
    }

    /** getFireworkColor */
    public int m_41070_() { return rgb; }

    /** byId */
    public static DyeColor m_41053_(int id) { return id >= 0 && id < values().length ? values()[id] : WHITE; }
}
