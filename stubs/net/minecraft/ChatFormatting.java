// Stand-in for Minecraft's net.minecraft.ChatFormatting: text colours.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Minecraft has many more formatting values than these two.
     */
    DARK_AQUA, GRAY
}
