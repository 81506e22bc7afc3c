/*
 * Produces an empty world. Every chunk is built as solid air with a mushroom island biome and then
 * lit. Population places only one bedrock block under the spawn point, when chunk 0,0 is
 * populated. Structure and monument queries return nothing, and mob queries use the mushroom
 * island defaults.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Arrays;
import java.util.List;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.Chunk;
import net.minecraft.server.v1_8_R3.ChunkSnapshot;
import net.minecraft.server.v1_8_R3.EnumCreatureType;
import net.minecraft.server.v1_8_R3.EnumDirection;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.IChunkProvider;
import net.minecraft.server.v1_8_R3.IProgressUpdate;
import net.minecraft.server.v1_8_R3.World;

public class VoidChunkProvider implements IChunkProvider {

    private final World world;
    private final IBlockData airState;

    public VoidChunkProvider(World world) {
        this.airState = Blocks.AIR.getBlockData();

        this.world = world;
        this.world.b(0);
    }

    @Override
    public Chunk getOrCreateChunk(int i, int i1) {
        ChunkSnapshot chunkSnapshot = new ChunkSnapshot();
        // All 16 by 16 by 256 positions, 65536 in all, are set to air before the Chunk is built
        // from the snapshot.
        for (int y = 0; y < 256; y++) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    chunkSnapshot.a(x, y, z, this.airState);
                }
            }
        }
        Chunk chunk = new Chunk(this.world, chunkSnapshot, i, i1);

        // The biome array holds byte ids, so the mushroom island id is cast to byte for every
        // column.
        Arrays.fill(chunk.getBiomeIndex(), (byte) BiomeBase.MUSHROOM_ISLAND.id);

        // Lighting is computed after the blocks and biomes are set.
        chunk.initLighting();

        return chunk;
    }

    @Override
    public boolean isChunkLoaded(int i, int i1) {
        return true;
    }

    @Override
    public void getChunkAt(IChunkProvider ichunkprovider, int i, int i1) {
        // Only chunk 0,0 places the bedrock, one block under the world's spawn.
        if (i == 0 && i1 == 0) {
            this.world.setTypeUpdate(this.world.getSpawn().shift(EnumDirection.DOWN), Blocks.BEDROCK.getBlockData());
        }
    }

    @Override
    public boolean a(IChunkProvider ichunkprovider, Chunk chunk, int i, int j) {
        // Never generates monuments.
        return false;
    }

    @Override
    public boolean saveChunks(boolean flag, IProgressUpdate iprogressupdate) {
        return true;
    }

    @Override
    public void c() {

    }

    @Override
    public boolean unloadChunks() {
        return false;
    }

    @Override
    public boolean canSave() {
        return true;
    }

    @Override
    public String getName() {
        return "VoidLevelSource";
    }

    @Override
    public List<BiomeBase.BiomeMeta> getMobsFor(EnumCreatureType enumcreaturetype, BlockPosition blockposition) {
        return BiomeBase.MUSHROOM_ISLAND.getMobs(enumcreaturetype);
    }

    @Override
    public BlockPosition findNearestMapFeature(World world, String s, BlockPosition blockposition) {
        // Structure lookups always return null.
        return null;
    }

    @Override
    public int getLoadedChunks() {
        return 0;
    }

    @Override
    public void recreateStructures(Chunk chunk, int i, int i1) {

    }

    @Override
    public Chunk getChunkAt(BlockPosition blockPosition) {
        return this.getOrCreateChunk(blockPosition.getX() >> 4, blockPosition.getZ() >> 4);
    }

}
