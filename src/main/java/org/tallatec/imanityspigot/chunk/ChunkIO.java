/*
 * Abstracts chunk storage for a world: it reads a raw ProtoChunk by chunk coordinates, saves one,
 * and reads a full chunk as an untyped array.
 */
package org.tallatec.imanityspigot.chunk;

import java.io.IOException;

import net.minecraft.server.v1_8_R3.ExceptionWorldConflict;
import net.minecraft.server.v1_8_R3.World;
import net.minecraft.server.v1_8_R3.WorldServer;

public interface ChunkIO {

    ProtoChunk readChunkRaw(WorldServer world, int chunkX, int chunkZ) throws IOException;

    void saveChunkRaw(World world, ProtoChunk chunk) throws ExceptionWorldConflict;

    /**
     * The interface fixes no element layout for the returned array, so callers must match what the
     * implementation returns.
     */
    Object[] readFullChunk(WorldServer world, int chunkX, int chunkZ) throws IOException;
}
