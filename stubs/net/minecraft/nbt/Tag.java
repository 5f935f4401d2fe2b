// Stand-in for Minecraft's net.minecraft.nbt.Tag: a named-binary-tag node (compounds and lists here).
package net.minecraft.nbt;

public interface Tag {
    /** getId: 9 list, 10 compound */
    byte m_7060_();

    /** copy */
    Tag m_6426_();
}
