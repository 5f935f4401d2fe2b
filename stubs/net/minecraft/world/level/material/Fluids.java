// Stand-in for Minecraft's net.minecraft.world.level.material.Fluids: the vanilla fluids.
package net.minecraft.world.level.material;

import java.util.Map;

public final class Fluids {
    /** EMPTY */
    public static final Fluid f_76191_ = new Fluid("minecraft:empty");
    /** WATER */
    public static final Fluid f_76193_ = new Fluid("minecraft:water");

    /**
     * Knows only empty and water, so byName gives null for any other name, such as lava, which
     * Minecraft's Fluids does define.
     */
    private static final Map<String, Fluid> BY_NAME = Map.of(f_76191_.getName(), f_76191_, f_76193_.getName(), f_76193_);

    public static Fluid byName(String name) { return BY_NAME.get(name); }

    private Fluids() {}
}
