/*
 * Declares a holder of chunk packet views with a ready flag and a per-player send attempt.
 */
package org.tallatec.imanityspigot.biome;

import java.util.List;

import net.minecraft.server.v1_8_R3.EntityPlayer;

public interface ChunkPacketSender {
    List<ChunkView> getChunkPacketData();

    boolean isReady();

    void setReady(boolean ready);

    boolean trySend(EntityPlayer player);
}
