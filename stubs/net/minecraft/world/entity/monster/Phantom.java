// Stand-in for Minecraft's net.minecraft.world.entity.monster.Phantom: the night flyer.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Phantom extends Mob {
    public Phantom(Level level) {
        super(level, 0.9f, 0.5f);
    }
}
