/*
 * Fills the center chunk of the cached neighborhood in place with the world's asynchronous chunk
 * generator and returns that same chunk.
 */
package org.tallatec.imanityspigot.biome;

import net.minecraft.server.v1_8_R3.IChunkProvider;
import net.minecraft.server.v1_8_R3.World;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.tallatec.imanityspigot.chunk.ProtoChunk;

public class AsyncChunkPopulator extends ChunkPopulators.ChunkPopulatorBase {

    @Override
    public ProtoChunk populate(ChunkStage stage, World world, IChunkProvider chunkProvider, ProtoChunk[] cached, int chunkX, int chunkZ) {
        final ProtoChunk chunk = cached[cached.length / 2];
        ((WorldServer) world).chunkGeneratorAsync.generateChunk(chunk);
        return chunk;
    }

}
