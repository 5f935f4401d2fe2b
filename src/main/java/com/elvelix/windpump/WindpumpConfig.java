/*
 * Declares the mod's tunable values as ForgeConfigSpec entries on one shared builder, then builds
 * SPEC from them. Each public field is a handle that other code reads at runtime. defineInRange
 * gives a key, a default and inclusive bounds, while define gives a key and a default. SPEC can
 * only include entries that were defined before it was built.
 */
package com.elvelix.windpump;

import net.minecraftforge.common.ForgeConfigSpec;

/** The mod's common settings, loaded by the host from the common config file. */
public final class WindpumpConfig {

    /**
     * Every entry below is appended to this builder in the order the static fields are declared.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.IntValue TANK_RANGE = BUILDER
            .comment("How far a Water Tank looks for a free windpump, in blocks.")
            .defineInRange("tankRange", 8, 1, 64);
    public static final ForgeConfigSpec.IntValue SPRINKLER_RANGE = BUILDER
            .comment("How far a sprinkler looks for a Water Tank, in blocks.")
            .defineInRange("sprinklerRange", 16, 1, 64);
    public static final ForgeConfigSpec.IntValue SPRINKLER_RADIUS = BUILDER
            .comment("Half-width of the square a sprinkler waters and keeps free of fire.")
            .defineInRange("sprinklerRadius", 8, 1, 16);
    /**
     * This is the only radius whose lower bound is 0 rather than 1.
     */
    public static final ForgeConfigSpec.IntValue CONTROLLER_WATER_RADIUS = BUILDER
            .comment("Half-width of the farmland square the controller waters itself; 0 switches it off.")
            .defineInRange("controllerWaterRadius", 4, 0, 16);
    public static final ForgeConfigSpec.IntValue SPRINKLER_DRY_DELAY = BUILDER
            .comment("Seconds that watered farmland stays wet after the tower stops.")
            .defineInRange("sprinklerDryDelay", 60, 0, 3600);
    public static final ForgeConfigSpec.DoubleValue SCARE_RADIUS = BUILDER
            .comment("Horizontal radius in which the Phantom Repeller scares phantoms.")
            .defineInRange("scareRadius", 32.0, 1.0, 128.0);
    public static final ForgeConfigSpec.DoubleValue LIGHTNING_RANGE = BUILDER
            .comment("Horizontal range from which a tower with a lightning rod draws lightning.")
            .defineInRange("lightningRange", 32.0, 1.0, 128.0);
    /**
     * This range, unlike the others, may be 0, and it allows up to 256.
     */
    public static final ForgeConfigSpec.IntValue PARTICLE_RANGE = BUILDER
            .comment("Distance to the nearest player within which wind particles appear.")
            .defineInRange("particleRange", 48, 0, 256);
    public static final ForgeConfigSpec.BooleanValue BLADE_DAMAGE = BUILDER
            .comment("Whether the spinning blades hurt living entities in the rotor disc.")
            .define("bladeDamage", true);
    public static final ForgeConfigSpec.BooleanValue MACHINE_SOUNDS = BUILDER
            .comment("Whether the pump, tank and sprinkler play their working sounds.")
            .define("machineSounds", true);

    /**
     * Built last, after every define call above, so an entry declared below this line would not be
     * part of SPEC.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private WindpumpConfig() {}
}
