/*
 * Subclasses CraftBukkit's NormalChunkGenerator without changing its behaviour; the constructor
 * only forwards the chunk provider and seed to the parent.
 */
package org.tallatec.imanityspigot.biome;

import net.minecraft.server.v1_8_R3.IChunkProvider;

import org.bukkit.craftbukkit.v1_8_R3.generator.NormalChunkGenerator;

public class ChunkGeneratorWrapper extends NormalChunkGenerator {

    public ChunkGeneratorWrapper(IChunkProvider chunkGenerator, long seed) {
        super(chunkGenerator, seed);
    }

}
