// Stand-in for the host's ChunkCoordIntPair: the coordinates of a chunk.
package net.minecraft.server.v1_8_R3;

public class ChunkCoordIntPair {

    public final int x;
    public final int z;

    public ChunkCoordIntPair(int x, int z) {
        this.x = x;
        this.z = z;
    }

    /** The block at the chunk's middle at height y. */
    public BlockPosition a(int y) {
        return new BlockPosition(x * 16 + 8, y, z * 16 + 8);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ChunkCoordIntPair && ((ChunkCoordIntPair) other).x == x && ((ChunkCoordIntPair) other).z == z;
    }

    @Override
    public int hashCode() {
        return 31 * x + z;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + z + "]";
    }
}
