// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: draws fills and text onto an image, and records the text.
package net.minecraft.client.gui;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final BufferedImage image;
    private final PoseStack pose = new PoseStack();

    /** Text drawn: the string, where (screen pixels), its colour. */
    public record Text(String text, int x, int y, int color) {}
    public final List<Text> texts = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public BufferedImage image() { return image; }

    /** pose */
    public PoseStack m_280168_() { return pose; }

    private int[] at(int x, int y) {
        Vector3f p = pose.m_85850_().m_252922_().transformPosition(x, y, 0, new Vector3f());
        return new int[]{Math.round(p.x), Math.round(p.y)};
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        int[] a = at(Math.min(x1, x2), Math.min(y1, y2)), b = at(Math.max(x1, x2), Math.max(y1, y2));
        for (int y = Math.max(0, a[1]); y < Math.min(image.getHeight(), b[1]); y++)
            for (int x = Math.max(0, a[0]); x < Math.min(image.getWidth(), b[0]); x++)
                image.setRGB(x, y, color);
    }

    /** drawString(Font, String, ...): each glyph a filled cell */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        int[] p = at(x, y);
        texts.add(new Text(text, p[0], p[1], color & 0xFFFFFF));
        for (int i = 0; i < text.length(); i++) {
            // Each non-space character becomes a solid 5 x 7 cell and the shadow flag is ignored,
            // where Minecraft draws real glyphs and a drop shadow when it is set.
            if (text.charAt(i) != ' ') m_280509_(x + i * Font.CHAR_WIDTH, y, x + i * Font.CHAR_WIDTH + 5, y + 7, 0xFF000000 | color);
        }
        return x + font.m_92895_(text);
    }

    /** drawString(Font, Component, ...) */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** renderTooltip(Font, Component, x, y) */
    public void m_280557_(Font font, Component text, int x, int y) {
        renderTooltip(font, List.of(text), x, y);
    }

    /** A tooltip box with its lines beside the mouse. */
    public void renderTooltip(Font font, List<Component> lines, int x, int y) {
        int w = 0;
        for (Component c : lines) w = Math.max(w, font.m_92895_(c.getString()));
        // The box is never moved to stay on screen, unlike Minecraft's tooltip placement.
        m_280509_(x + 12, y - 12, x + 20 + w, y - 4 + lines.size() * 10, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) m_280614_(font, lines.get(i), x + 16, y - 8 + i * 10, 0xFFFFFF, true);
    }
}
