// Stand-in for Minecraft's net.minecraft.client.gui.Font: fixed-width text measure; records what it draws in the world.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import net.minecraft.client.renderer.MultiBufferSource;

public class Font {
    /** Each character is 6 pixels wide. */
    public static final int CHAR_WIDTH = 6;

    /** Text drawn into the world by drawInBatch: the string, its colour and where it starts. */
    public record Drawn(String text, int color, Vector3f origin) {}
    public final List<Drawn> drawn = new ArrayList<>();

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    /** width */
    public int m_92895_(String text) { return text.length() * CHAR_WIDTH; }

    /** drawInBatch */
    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        // Unlike Minecraft, no glyph vertices reach the buffers; only the text, colour and origin
        // are kept.
        drawn.add(new Drawn(text, color, matrix.transformPosition(x, y, 0, new Vector3f())));
        return (int) x + m_92895_(text);
    }
}
