// Stand-in for Forge's net.minecraftforge.fml.config.ModConfig: config kinds.
package net.minecraftforge.fml.config;

public final class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private ModConfig() {}
}
