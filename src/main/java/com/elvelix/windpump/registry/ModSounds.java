/*
 * Registers nine sound events, each with the id windpumpforge:<name> built from the same name that
 * registers it, so every registry name and its event id match.
 */
package com.elvelix.windpump.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "windpumpforge");

    /**
     * Every sound field below goes through this helper. SOUNDS is declared first because static
     * fields initialise in text order, and this helper would otherwise use a null register.
     */
    private static RegistryObject<SoundEvent> register(String name) {
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(
                new ResourceLocation("windpumpforge", name)));
    }

    public static final RegistryObject<SoundEvent> PUMP_THUNK = register("pump_thunk");
    public static final RegistryObject<SoundEvent> PUMP_CLACK = register("pump_clack");
    public static final RegistryObject<SoundEvent> BLADE_WHOOSH = register("blade_whoosh");
    public static final RegistryObject<SoundEvent> GEAR_CREAK = register("gear_creak");
    public static final RegistryObject<SoundEvent> SPRINKLER_SPRAY = register("sprinkler_spray");
    public static final RegistryObject<SoundEvent> SPRINKLER_PSSH = register("sprinkler_pssh");
    public static final RegistryObject<SoundEvent> TANK_GLUG = register("tank_glug");
    public static final RegistryObject<SoundEvent> TANK_FLOW = register("tank_flow");
    public static final RegistryObject<SoundEvent> TANK_DING = register("tank_ding");

    private ModSounds() {}
}
