// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BannerPattern: a banner layer, by its short code.
package net.minecraft.world.level.block.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;

public final class BannerPattern {
    private static final Map<String, Holder<BannerPattern>> BY_CODE = new ConcurrentHashMap<>();

    private final String code;

    private BannerPattern(String code) {
        this.code = code;
    }

    public String code() { return code; }

    /** The pattern of this code ("b" is the plain base). */
    public static Holder<BannerPattern> byCode(String code) {
        // Unknown codes never give null here, unlike Minecraft.
        return BY_CODE.computeIfAbsent(code, c -> Holder.m_205709_(new BannerPattern(c)));
    }
}
