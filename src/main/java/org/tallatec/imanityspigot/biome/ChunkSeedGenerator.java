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
        radius = 8;
        randomSupplier = new SuppliedValue<>(Random::new);
        worldHolder = new ValueHolder<>();
    }

    public void generate(final IChunkProvider chunkProvider, final World world, final int chunkX, final int chunkZ, final ChunkSnapshot chunkData) {
        final World world2 = world;
        final int n = this.radius;
        this.worldHolder.set(world);
        this.random().setSeed(world2.getSeed());
        final long nextLong = this.random().nextLong();
        final long nextLong2 = this.random().nextLong();
        for (int i = chunkX - n; i <= chunkX + n; ++i) {
            for (int j = chunkZ - n; j <= chunkZ + n; ++j) {
                this.random().setSeed(i * nextLong ^ j * nextLong2 ^ world2.getSeed());
                this.generateChunk(world2, i, j, chunkX, chunkZ, chunkData);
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

    protected final void generateChunk(World world, int chunkX, int chunkZ, int cx, int cz, ChunkSnapshot snapShotData) {
        generateChunk((ChunkCache) world, chunkX, chunkZ, cx, cz, snapShotData);
    }

    protected void generateChunk(ChunkCache chunkCache, int chunkX, int chunkZ, int cx, int cz, ChunkSnapshot snapShotData) {

    }

}
