// Stand-in for the host's NormalChunkGenerator: the Bukkit side of a world's generator, over the
// generator's chunk provider; as a chunk provider itself, it hands each call on to that one.
package org.bukkit.craftbukkit.v1_8_R3.generator;

import java.util.List;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Chunk;
import net.minecraft.server.v1_8_R3.EnumCreatureType;
import net.minecraft.server.v1_8_R3.IChunkProvider;
import net.minecraft.server.v1_8_R3.IProgressUpdate;
import net.minecraft.server.v1_8_R3.World;

public class NormalChunkGenerator implements IChunkProvider {

    public final IChunkProvider provider;
    public final long seed;

    /**
     * Takes the chunk provider ready-made, where CraftBukkit's constructor takes the world and
     * seed and gets the provider from the world.
     */
    public NormalChunkGenerator(IChunkProvider provider, long seed) {
        this.provider = provider;
        this.seed = seed;
    }

    @Override
    public boolean isChunkLoaded(int x, int z) {
        return provider.isChunkLoaded(x, z);
    }

    @Override
    public Chunk getOrCreateChunk(int x, int z) {
        return provider.getOrCreateChunk(x, z);
    }

    @Override
    public Chunk getChunkAt(BlockPosition position) {
        return provider.getChunkAt(position);
    }

    @Override
    public void getChunkAt(IChunkProvider chunkProvider, int x, int z) {
        provider.getChunkAt(chunkProvider, x, z);
    }

    @Override
    public boolean a(IChunkProvider chunkProvider, Chunk chunk, int x, int z) {
        return provider.a(chunkProvider, chunk, x, z);
    }

    @Override
    public boolean saveChunks(boolean all, IProgressUpdate progress) {
        return provider.saveChunks(all, progress);
    }

    @Override
    public void c() {
        provider.c();
    }

    @Override
    public boolean unloadChunks() {
        return provider.unloadChunks();
    }

    @Override
    public boolean canSave() {
        return provider.canSave();
    }

    @Override
    public String getName() {
        return provider.getName();
    }

    @Override
    public List<BiomeBase.BiomeMeta> getMobsFor(EnumCreatureType type, BlockPosition position) {
        return provider.getMobsFor(type, position);
    }

    @Override
    public BlockPosition findNearestMapFeature(World world, String name, BlockPosition position) {
        return provider.findNearestMapFeature(world, name, position);
    }

    @Override
    public int getLoadedChunks() {
        return provider.getLoadedChunks();
    }

    @Override
    public void recreateStructures(Chunk chunk, int x, int z) {
        provider.recreateStructures(chunk, x, z);
    }
}
