// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType: a block's step and break sounds.
package net.minecraft.world.level.block;

public record SoundType(String name, float volume, float pitch) {
    /** STONE */
    public static final SoundType f_56742_ = new SoundType("stone", 1.0F, 1.0F);
    /** METAL */
    public static final SoundType f_56743_ = new SoundType("metal", 1.0F, 1.5F);
    /** COPPER */
    public static final SoundType f_154663_ = new SoundType("copper", 1.0F, 1.0F);
}
