// Stand-in for the host's CraftChunk: the Bukkit view of a stand-in chunk.
package org.bukkit.craftbukkit.v1_8_R3;

import org.bukkit.Chunk;

public class CraftChunk implements Chunk {

    private final net.minecraft.server.v1_8_R3.Chunk chunk;

    public CraftChunk(net.minecraft.server.v1_8_R3.Chunk chunk) {
        this.chunk = chunk;
    }

    @Override
    public int getX() {
        return chunk.locX;
    }

    @Override
    public int getZ() {
        return chunk.locZ;
    }
}
