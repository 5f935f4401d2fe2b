// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer: owns the camera.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera camera = new Camera();

    /** getMainCamera */
    public Camera m_109153_() { return camera; }
}
