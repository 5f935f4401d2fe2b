// Stand-in for Minecraft's net.minecraft.client.Camera: where the view is.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.f_82478_;

    public Vec3 m_90583_() { return position; }
    public void setPosition(Vec3 pos) { position = pos; }
}
