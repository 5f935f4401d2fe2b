// Stand-in for Forge's net.minecraftforge.fml.ModLoadingContext: takes a mod's config specs.
package net.minecraftforge.fml;

import java.util.EnumMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final Map<ModConfig.Type, ForgeConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);

    public static ModLoadingContext get() { return INSTANCE; }

    /** The host has no config files: a registered spec is loaded at its defaults. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.put(type, spec);
        spec.loadDefaults();
    }

    public Map<ModConfig.Type, ForgeConfigSpec> configs() { return configs; }
}
