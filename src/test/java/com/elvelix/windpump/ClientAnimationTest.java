/*
 * Checks what the host.client copy of a running windpump shows. Its rotor angle changes from tick
 * to tick, the four machine sounds play, and f_123796_ particles appear near the player. The
 * second test moves the player out of range and expects no particles. It then applies the shut-off
 * lever and checks that the rotor still turns for one tick, yet 200 ticks later stands still with
 * no sound and no particles.
 */
package com.elvelix.windpump;

import static org.junit.jupiter.api.Assertions.*;

import com.elvelix.windpump.blockentity.WindpumpBlockEntity;
import com.elvelix.windpump.registry.ModSounds;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;

import org.junit.jupiter.api.Test;

/** Job 15: the client copy of a windpump animates, sounds and blows wind particles. */
class ClientAnimationTest extends Fixture {

    /**
     * Sets a biome tagged f_207606_, raises the pump and runs 100 ticks, so the returned client
     * block entity has already received a running state.
     */
    static WindpumpBlockEntity running() {
        host.level.biome = Holder.m_205709_(new Biome(true), BiomeTags.f_207606_);
        raise();
        host.tick(100);
        return (WindpumpBlockEntity) host.client.m_7702_(PUMP);
    }

    /**
     * Clears the particle list first, so the count covers only particles spawned during these
     * ticks.
     */
    static long clouds(int ticks) {
        host.client.particles.clear();
        host.tick(ticks);
        return host.client.particles.stream().filter(p -> p.type() == ParticleTypes.f_123796_).count();
    }

    @Test
    void theRunningRotorTurnsSoundsAndBlowsCloudsNearThePlayer() {
        host.client.sounds.clear();
        WindpumpBlockEntity pump = running();
        float angle = pump.getRotorAngle();
        host.tick(1);
        assertNotEquals(angle, pump.getRotorAngle());
        var heard = host.client.sounds.stream().map(s -> s.sound()).toList();
        for (var s : List.of(ModSounds.PUMP_THUNK, ModSounds.PUMP_CLACK, ModSounds.BLADE_WHOOSH, ModSounds.GEAR_CREAK))
            assertTrue(heard.contains(s.get()), s.getId().toString());
        assertTrue(clouds(20) > 0);
    }

    @Test
    void noCloudsForAFarPlayerOrARotorBrakedToRest() {
        WindpumpBlockEntity pump = running();
        // At x 54.5 the player is 54 blocks from the pump's block centre, which is past the
        // default particleRange of 48, so no particles may spawn.
        host.moveTo(54.5, 64, 0.5, 0f);
        assertEquals(0, clouds(20));
        host.moveTo(0.5, 64, -5.5, 0f);
        // m_20260_(true) followed by an empty-hand use is the sneak-use that pulls the shut-off
        // lever, as ControlScreenTest asserts.
        host.player.m_20260_(true);
        useEmpty(PUMP);
        float angle = pump.getRotorAngle();
        host.tick(1);
        assertNotEquals(angle, pump.getRotorAngle(), "the rotor runs on by inertia");
        host.tick(200);
        angle = pump.getRotorAngle();
        host.client.sounds.clear();
        assertEquals(0, clouds(20));
        // After 200 ticks the rotor has come to rest, so 20 more ticks leave the angle, the
        // particles and the sounds unchanged.
        assertEquals(angle, pump.getRotorAngle());
        assertEquals(List.of(), host.client.sounds);
    }
}
