// Stand-in for Minecraft's net.minecraft.tags.BiomeTags: the biome tags the wind estimate reads.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    public static final TagKey<Biome> f_207603_ = tag("is_ocean");
    public static final TagKey<Biome> f_207604_ = tag("is_beach");
    public static final TagKey<Biome> f_207606_ = tag("is_mountain");
    public static final TagKey<Biome> f_207607_ = tag("is_badlands");
    public static final TagKey<Biome> f_215816_ = tag("is_savanna");
    public static final TagKey<Biome> f_207609_ = tag("is_taiga");
    public static final TagKey<Biome> f_207610_ = tag("is_jungle");
    public static final TagKey<Biome> f_207611_ = tag("is_forest");

    /**
     * Tags carry no registry key, so same-named tags of different registries compare equal here.
     */
    private static TagKey<Biome> tag(String name) {
        return new TagKey<>(new ResourceLocation("minecraft", name));
    }

    private BiomeTags() {}
}
