// Stand-in for the host's ChunkSnapshot: the 16x256x16 blocks of a chunk being generated, as combined ids.
package net.minecraft.server.v1_8_R3;

public class ChunkSnapshot {

    private final char[] data = new char[65536];

    public IBlockData a(int x, int y, int z) {
        return Block.getByCombinedId(data[x << 12 | z << 8 | y]);
    }

    /** Sets the block at x, y, z (null: air). */
    public void a(int x, int y, int z, IBlockData block) {
        data[x << 12 | z << 8 | y] = (char) (block == null ? 0 : Block.getCombinedId(block));
    }
}
