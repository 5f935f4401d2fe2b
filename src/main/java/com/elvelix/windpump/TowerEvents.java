/*
 * Redirects lightning onto windpump rods and clears the shared tower registry when the server
 * stops. A LightningBolt that joins a level with f_46443_ clear is matched to the nearest ROD
 * entry within lightningRange. The bolt is then moved to that rod's tip, and the pump is told it
 * was struck. On server stop, WindpumpRegistry.clear() drops the static entries.
 */
package com.elvelix.windpump;

import com.elvelix.windpump.blockentity.WindpumpBlockEntity;
import com.elvelix.windpump.util.TowerGeometry;
import com.elvelix.windpump.util.WindpumpRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Draws lightning onto the rod of the nearest tower in range, and forgets the registered
 * towers when the server stops.
 */
@Mod.EventBusSubscriber(modid = "windpumpforge")
public final class TowerEvents {

    private TowerEvents() {
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        Level level = event.getLevel();
        if (level.f_46443_ || !(event.getEntity() instanceof LightningBolt bolt)) return;
        BlockPos rod = WindpumpRegistry.nearest(level, bolt.m_20185_(), bolt.m_20189_(),
                WindpumpRegistry.lightningRange(), WindpumpRegistry.Kind.ROD);
        // If the registry returns a position whose block entity is no longer a
        // WindpumpBlockEntity, the bolt is left where it fell.
        if (rod == null || !(level.m_7702_(rod) instanceof WindpumpBlockEntity pump)) return;
        // Centres the bolt on the rod's block by adding 0.5 to the outer two coordinates, and
        // raises the middle one by TowerGeometry.HEIGHT plus ROD_TIP.
        bolt.m_20219_(new Vec3(rod.m_123341_() + 0.5,
                rod.m_123342_() + TowerGeometry.HEIGHT + TowerGeometry.ROD_TIP, rod.m_123343_() + 0.5));
        pump.onLightningStrike();
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        WindpumpRegistry.clear();
    }
}
