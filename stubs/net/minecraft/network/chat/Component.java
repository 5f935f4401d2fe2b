// Stand-in for Minecraft's net.minecraft.network.chat.Component: chat text, literal or translated.
package net.minecraft.network.chat;

public interface Component {
    /** literal */
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, false); }

    /** translatable */
    static MutableComponent m_237115_(String key) { return new MutableComponent(key, true); }

    /** The text as shown: translated from the lang files. */
    String getString();
}
