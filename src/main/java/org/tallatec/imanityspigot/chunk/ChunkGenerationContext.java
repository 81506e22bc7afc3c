/*
 * Gathers per-chunk generation state: chunk and block coordinates, the origin at Y 0, the biome
 * sampled at origin + (16, 0, 16), the chunk cache, and a Random. The Random is seeded from the
 * world seed and the chunk coordinates, so each chunk gets a repeatable sequence. populated is the
 * only field with a setter, since Lombok skips final fields.
 */
package org.tallatec.imanityspigot.chunk;

import java.util.Random;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.ChunkCoordIntPair;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.tallatec.imanityspigot.util.RandomUtil;

@Getter
@Setter
public class ChunkGenerationContext {

    private static final Logger LOGGER = LogManager.getLogger();

    private final Random random;
    private boolean populated;

    private final WorldServer world;
    private final BiomeBase biome;
    private final ChunkCache chunkData;

    private final ChunkCoordIntPair chunkCoords;
    private final BlockPosition origin;
    private final int blockX;
    private final int blockZ;
    private final int chunkX;
    private final int chunkZ;

    public ChunkGenerationContext(ChunkCache chunkData, WorldServer worldServer, ProtoChunk chunk) {
        this.chunkX = chunk.getChunkX();
        this.chunkZ = chunk.getChunkZ();
        // Block coordinates are chunk coordinates times 16. For example, chunk -3 starts at block
        // -48.
        this.blockX = this.chunkX * 16;
        this.blockZ = this.chunkZ * 16;
        this.world = worldServer;
        this.chunkData = chunkData;

        this.origin = new BlockPosition(this.blockX, 0, this.blockZ);
        this.biome = chunkData.getBiome(this.origin.add(16, 0, 16));
        this.random = RandomUtil.createRandom(worldServer.getSeed());

        // Per-chunk seed derived from the world seed and the chunk coordinates
        long seedX = this.random.nextLong() / 2L * 2L + 1L;
        // Dividing by 2 and multiplying by 2 rounds toward zero to an even value, and + 1 makes it
        // odd. For example, 6 becomes 7 and -7 becomes -5.
        long seedZ = this.random.nextLong() / 2L * 2L + 1L;

        // Multiplication binds before +, and + binds before ^, so the seed is (chunkX * seedX +
        // chunkZ * seedZ) XOR the world seed.
        this.random.setSeed(this.chunkX * seedX + this.chunkZ * seedZ ^ worldServer.getSeed());

        this.chunkCoords = new ChunkCoordIntPair(this.chunkX, this.chunkZ);
    }

}
