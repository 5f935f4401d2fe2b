// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BannerBlockEntity: banner pattern reading.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps only the two static readers and is not a block entity, unlike Minecraft's banner.
 */
public final class BannerBlockEntity {
    /** createPatterns: the base colour, then each listed layer */
    public static List<Pair<Holder<BannerPattern>, DyeColor>> m_58484_(DyeColor base, ListTag patterns) {
        List<Pair<Holder<BannerPattern>, DyeColor>> out = new ArrayList<>();
        out.add(Pair.of(BannerPattern.byCode("b"), base));
        if (patterns != null) {
            for (int i = 0; i < patterns.size(); i++) {
                CompoundTag layer = patterns.m_128728_(i);
                // Any code yields a pattern here, whereas Minecraft skips layers whose code names
                // no registered pattern.
                out.add(Pair.of(BannerPattern.byCode(layer.m_128461_("Pattern")), DyeColor.m_41053_(layer.m_128451_("Color"))));
            }
        }
        return out;
    }

    /** getItemPatterns: the layers saved on a banner item, or null */
    public static ListTag m_58487_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        CompoundTag be = tag == null ? null : tag.m_128469_("BlockEntityTag");
        return be != null && be.m_128441_("Patterns") ? be.m_128437_("Patterns", 10) : null;
    }

    private BannerBlockEntity() {}
}
