// Stand-in for Minecraft's net.minecraft.client.Options: client settings.
package net.minecraft.client;

public class Options {
    /** render distance in chunks */
    public int renderDistance = 12;

    /** getEffectiveRenderDistance */
    public int m_193772_() { return renderDistance; }
}
