package org.tallatec.imanityspigot.biome;

import net.minecraft.server.v1_8_R3.IChunkProvider;
import net.minecraft.server.v1_8_R3.World;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.tallatec.imanityspigot.chunk.ChunkGenerationContext;
import org.tallatec.imanityspigot.chunk.ChunkProvider;
import org.tallatec.imanityspigot.chunk.ProtoChunk;

/** The work of the pipeline's stages ({@link ChunkStage}). */
public final class ChunkPopulators {

    private ChunkPopulators() {
    }

    /** One stage's work on the chunk in the middle of cached, a square grid of chunks row by row from its minimum corner. */
    public abstract static class ChunkPopulatorBase {

        public abstract ProtoChunk populate(ChunkStage stage, World world, IChunkProvider chunkProvider, ProtoChunk[] cached, int chunkX, int chunkZ);
    }

    /** The decoration stage: the world's generator decorates the chunk through a view of the grid. */
    public static class DecorationPopulator extends ChunkPopulatorBase {

        @Override
        public ProtoChunk populate(ChunkStage stage, World world, IChunkProvider chunkProvider, ProtoChunk[] cached, int chunkX, int chunkZ) {
            ProtoChunk chunk = cached[cached.length / 2];
            ChunkProvider grid = new ChunkProvider((WorldServer) world, cached, stage.getRadius() * 2 + 1, stage.getRadius() * 2 + 1);
            ((WorldServer) world).chunkGeneratorAsync.populate(new ChunkGenerationContext(grid, (WorldServer) world, chunk));
            return chunk;
        }
    }
}
