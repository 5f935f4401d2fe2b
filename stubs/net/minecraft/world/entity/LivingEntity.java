// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: an entity with health.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private float health = 20f;

    public LivingEntity(Level level, float width, float height) {
        super(level, width, height);
    }

    public float m_21223_() { return health; }

    @Override public boolean m_6084_() { return super.m_6084_() && health > 0; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_()) return false;
        // Raw amount comes off health; Minecraft also applies armour and the hurt cooldown.
        health = Math.max(0, health - amount);
        return true;
    }
}
