// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources: a level's damage kinds.
package net.minecraft.world.damagesource;

public final class DamageSources {
    private final DamageSource generic = new DamageSource("generic");

    /** generic */
    public DamageSource m_269264_() { return generic; }
}
