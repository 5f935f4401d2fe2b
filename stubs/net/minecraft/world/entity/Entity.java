// Stand-in for Minecraft's net.minecraft.world.entity.Entity: position, box, motion and fire of a thing in the world.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Size comes from the constructor rather than from an entity type, and the box is rebuilt from the
 * position each time it is asked for.
 */
public class Entity {
    private Level level;
    private double x, y, z;
    private final float width, height;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private int remainingFireTicks;
    private boolean removed, shiftKeyDown;
    /** hurtMarked: the motion must be sent to the client */
    public boolean f_19864_;

    public Entity(Level level, float width, float height) {
        this.level = level;
        this.width = width;
        this.height = height;
    }

    /** level */
    public Level m_9236_() { return level; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    /** position */
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    /** blockPosition */
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** moveTo(Vec3) */
    public void m_20219_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { deltaMovement = motion; }

    /** getBoundingBox */
    public AABB m_20191_() { return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2); }
    /** getBbWidth */
    public float m_20205_() { return width; }

    public void m_146922_(float rot) { yRot = rot; }
    /** getDirection: horizontal facing from the yaw */
    public Direction m_6350_() { return Direction.m_122364_(yRot); }

    public boolean m_6084_() { return !removed; }
    public boolean m_5833_() { return false; }
    /** hurt: plain entities take no damage */
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    /**
     * Ignores fire immunity, which Minecraft checks here.
     */
    public boolean m_6060_() { return remainingFireTicks > 0; }
    /** setSecondsOnFire */
    public void m_20254_(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); }
    /** clearFire */
    public void m_20095_() { remainingFireTicks = 0; }

    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean down) { shiftKeyDown = down; }

    /** discard */
    public void m_146870_() { removed = true; }
    public boolean m_213877_() { return removed; }

    /** tick */
    public void m_8119_() {
        // Only counts fire down; unlike Minecraft's tick, there is no burn damage and water does
        // not put the fire out.
        if (remainingFireTicks > 0) remainingFireTicks--;
    }
}
