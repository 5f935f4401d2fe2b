// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * Five sounds only, made directly rather than through the sound registry.
 */
public final class SoundEvents {
    public static final SoundEvent f_11778_ = sound("item.bucket.empty");
    public static final SoundEvent f_11937_ = sound("block.fire.extinguish");
    public static final SoundEvent f_12088_ = sound("block.lever.click");
    public static final SoundEvent f_12314_ = sound("entity.player.attack.knockback");
    public static final SoundEvent f_12089_ = sound("entity.lightning_bolt.impact");

    private static SoundEvent sound(String name) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", name));
    }

    private SoundEvents() {}
}
