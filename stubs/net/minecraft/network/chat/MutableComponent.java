// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: text with a colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.client.resources.language.I18n;

public class MutableComponent implements Component {
    private final String text;
    private final boolean translate;
    private ChatFormatting formatting;

    MutableComponent(String text, boolean translate) {
        this.text = text;
        this.translate = translate;
    }

    /** withStyle */
    public MutableComponent m_130940_(ChatFormatting format) {
        // Replaces any earlier format, where Minecraft merges formats into the style.
        formatting = format;
        return this;
    }

    /** The colour set with withStyle, or null. */
    public ChatFormatting formatting() { return formatting; }

    @Override public String getString() { return translate ? I18n.m_118938_(text) : text; }
    @Override public String toString() { return getString(); }
}
