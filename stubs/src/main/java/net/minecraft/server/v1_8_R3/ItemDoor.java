// Stand-in for the host's ItemDoor: places a door (its block below and above the position).
package net.minecraft.server.v1_8_R3;

import org.tallatec.imanityspigot.chunk.ChunkCache;

public class ItemDoor {

    public static void a(ChunkCache access, BlockPosition position, EnumDirection facing, Block door) {
        access.setTypeAndData(position, door.getBlockData(), 2);
        access.setTypeAndData(position.up(), door.getBlockData(), 2);
    }
}
