/*
 * Runs a per-chunk pass over every chunk within radius of a target chunk, reseeding one shared
 * Random for each neighbour so results are repeatable. generate stores the world and derives two
 * multipliers from the world seed. It then calls generateChunk for each neighbour with the target
 * chunk and its ChunkSnapshot. Subclasses override the ChunkCache overload, which does nothing
 * here.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.ChunkSnapshot;
import net.minecraft.server.v1_8_R3.IChunkProvider;
import net.minecraft.server.v1_8_R3.World;

import org.tallatec.imanityspigot.chunk.ChunkCache;

public class ChunkSeedGenerator {

    protected int radius;
    protected SuppliedValue<Random> randomSupplier;
    protected ValueHolder<World> worldHolder;

    public ChunkSeedGenerator() {
        // With radius 8, each generate call visits a 17 by 17 square of 289 neighbour chunks.
        radius = 8;
        randomSupplier = new SuppliedValue<>(Random::new);
        worldHolder = new ValueHolder<>();
    }

    public void generate(final IChunkProvider chunkProvider, final World world, final int chunkX, final int chunkZ, final ChunkSnapshot chunkData) {
        this.worldHolder.set(world);
        this.random().setSeed(world.getSeed());
        final long seedX = this.random().nextLong();
        final long seedZ = this.random().nextLong();
        for (int x = chunkX - this.radius; x <= chunkX + this.radius; ++x) {
            for (int z = chunkZ - this.radius; z <= chunkZ + this.radius; ++z) {
                // The seed depends only on the world seed and the neighbour's coordinates, so a
                // neighbour gets the same random sequence whichever target chunk is being built.
                this.random().setSeed(x * seedX ^ z * seedZ ^ world.getSeed());
                this.generateChunk(world, x, z, chunkX, chunkZ, chunkData);
            }
        }
    }

    protected Random random() {
        return this.randomSupplier.get();
    }

    protected World world() {
        return this.worldHolder.get();
    }

    public int getRadius() {
        return this.radius;
    }

    /**
     * The world must be a ChunkCache, or the cast throws ClassCastException.
     */
    protected final void generateChunk(World world, int chunkX, int chunkZ, int cx, int cz, ChunkSnapshot snapShotData) {
        generateChunk((ChunkCache) world, chunkX, chunkZ, cx, cz, snapShotData);
    }

    protected void generateChunk(ChunkCache chunkCache, int chunkX, int chunkZ, int cx, int cz, ChunkSnapshot snapShotData) {

    }

}
