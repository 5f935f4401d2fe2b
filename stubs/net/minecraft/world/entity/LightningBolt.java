// Stand-in for Minecraft's net.minecraft.world.entity.LightningBolt: a bolt that lasts a few ticks.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private int life = 2;

    public LightningBolt(Level level) {
        super(level, 0f, 0f);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only counts down and goes, with no fire or damage, unlike Minecraft's bolt.
        if (--life < 0) m_146870_();
    }
}
