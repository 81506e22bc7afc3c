/*
 * Callback contract for extra chunk-packet processors run after the engine; the load and
 * block-change hooks do nothing by default.
 */
package org.tallatec.imanityspigot.biome;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Chunk;
import net.minecraft.server.v1_8_R3.EntityPlayer;

public interface AntiXrayListener {

    void onChunkPacket(EntityPlayer player, ChunkView chunkView);

    default void onChunkLoaded(Chunk chunk) {
    }

    default void onBlockChanged(BlockPosition blockPos) {
    }

}
