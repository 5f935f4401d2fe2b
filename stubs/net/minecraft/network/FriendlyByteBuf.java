// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf: a packet's byte buffer.
package net.minecraft.network;

import java.nio.ByteBuffer;

import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
    /**
     * Capacity is fixed at 256 bytes, and a write past that throws BufferOverflowException.
     */
    private final ByteBuffer buf = ByteBuffer.allocate(256);
    private int readIndex;

    /** writeBlockPos */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        buf.putLong(pos.m_121878_());
        return this;
    }

    /** readBlockPos */
    public BlockPos m_130135_() {
        long packed = buf.getLong(readIndex);
        readIndex += Long.BYTES;
        return BlockPos.m_122022_(packed);
    }
}
