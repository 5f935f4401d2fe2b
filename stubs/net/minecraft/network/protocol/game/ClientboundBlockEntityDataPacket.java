// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket: a block entity's update tag.
package net.minecraft.network.protocol.game;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(CompoundTag tag) {
        this.tag = tag;
    }

    /** create: carries the block entity's update tag (copied, as the wire would) */
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity be) {
        // Carries no position or block entity type, unlike Minecraft's packet.
        return new ClientboundBlockEntityDataPacket(be.m_5995_().m_6426_());
    }

    public CompoundTag getTag() { return tag; }
}
