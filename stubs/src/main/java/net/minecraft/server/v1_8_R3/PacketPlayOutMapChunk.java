// Stand-in for the host's PacketPlayOutMapChunk: a chunk's blocks sent to a player. It is a ChunkPacketSender:
// the world's anti-xray rewrites its chunk view for the player, and the connection delivers it once it is ready.
package net.minecraft.server.v1_8_R3;

import java.util.Collections;
import java.util.List;

import org.tallatec.imanityspigot.biome.ChunkPacketSender;
import org.tallatec.imanityspigot.biome.ChunkView;
import org.tallatec.imanityspigot.chunk.ProtoChunk;

public class PacketPlayOutMapChunk implements ChunkPacketSender {

    private final ChunkView view;
    private volatile boolean ready = true;

    /** The chunk's blocks as they are now. */
    public PacketPlayOutMapChunk(Chunk chunk) {
        this.view = new ChunkView(chunk.locX, chunk.locZ, new ChunkMap(chunk.getProtoChunk()), chunk);
    }

    public ChunkView getView() {
        return view;
    }

    @Override
    public List<ChunkView> getChunkPacketData() {
        return Collections.singletonList(view);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /** Writes the packet to the player's channel if it is ready. */
    @Override
    public boolean trySend(EntityPlayer player) {
        if (!ready) {
            return false;
        }
        player.playerConnection.networkManager.handle(this);
        return true;
    }

    /**
     * The blocks of the sections set in the bit mask (from the bottom up to the highest section that holds
     * blocks), one section after another, each block (y, then z, then x) a little-endian short id << 4 | data.
     */
    public static class ChunkMap {

        private final byte[] blocks;
        private final int bitMask;

        ChunkMap(ProtoChunk chunk) {
            int sections = (chunk.getTopFilledSegment() >> 4) + 1;
            this.bitMask = (1 << sections) - 1;
            this.blocks = new byte[sections * 8192];
            for (int i = 0; i < sections * 4096; i++) {
                set(i, Block.getCombinedId(chunk.getType(new BlockPosition(i & 15, i >> 8, i >> 4 & 15))));
            }
        }

        public byte[] getBlocks() {
            return blocks;
        }

        public int getBitMask() {
            return bitMask;
        }

        /** The index of the block in the data, -1 if its section is not sent. */
        public int indexOf(BlockPosition position) {
            int section = position.getY() >> 4;
            if (section < 0 || section > 15 || (bitMask & 1 << section) == 0) {
                return -1;
            }
            return Integer.bitCount(bitMask & (1 << section) - 1) << 12 | (position.getY() & 15) << 8 | (position.getZ() & 15) << 4 | position.getX() & 15;
        }

        public int get(int index) {
            return blocks[index << 1] & 255 | (blocks[(index << 1) + 1] & 255) << 8;
        }

        public void set(int index, int combinedId) {
            blocks[index << 1] = (byte) combinedId;
            blocks[(index << 1) + 1] = (byte) (combinedId >> 8);
        }
    }
}
