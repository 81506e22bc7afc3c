package org.tallatec.imanityspigot.biome;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Chunk;
import net.minecraft.server.v1_8_R3.EnumDirection;

/** Which blocks a player can see: a block is out of sight when every side touches an opaque full block. */
public final class RaytraceUtil {

    private RaytraceUtil() {
    }

    /**
     * Whether the block is enclosed: no side of it can be seen, as every neighbour (in
     * the view's chunks) is an opaque full block. The bottom of the world counts as opaque.
     */
    public static boolean isEnclosed(ChunkView view, BlockPosition position) {
        for (EnumDirection direction : EnumDirection.values()) {
            BlockPosition neighbour = position.shift(direction);
            if (neighbour.getY() >= 0 && (neighbour.getY() > 255 || !view.getBlock(neighbour).c())) {
                return false;
            }
        }
        return true;
    }

    /** Whether the position lies in the chunk and holds an opaque full block. */
    public static boolean isSolid(Chunk chunk, BlockPosition position) {
        return position.getX() >> 4 == chunk.locX && position.getZ() >> 4 == chunk.locZ && position.getY() >= 0 && position.getY() < 256
                && chunk.getType(position).c();
    }

    /** Whether every neighbour of the position lies in the chunk and holds an opaque full block. */
    public static boolean isCovered(Chunk chunk, BlockPosition position) {
        for (EnumDirection direction : EnumDirection.values()) {
            if (!isSolid(chunk, position.shift(direction))) {
                return false;
            }
        }
        return true;
    }
}
