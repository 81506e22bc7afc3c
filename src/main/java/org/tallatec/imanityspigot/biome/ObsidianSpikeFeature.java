package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.EntityEnderCrystal;

import org.tallatec.imanityspigot.chunk.ChunkCache;

/**
 * An obsidian spike: a round pillar of radius 1 to 4 and height 6 to 37 on the base block, bedrock on
 * top and an ender crystal on the bedrock. It stands only where the base block lies under its whole
 * footprint with air above, up to its top.
 */
public class ObsidianSpikeFeature extends ChunkPopulator {

    private final Block base;

    public ObsidianSpikeFeature(Block base) {
        this.base = base;
    }

    @Override
    public boolean generate(ChunkCache cache, Random random, BlockPosition position) {
        int height = random.nextInt(32) + 6;
        int radius = random.nextInt(4) + 1;
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                BlockPosition column = position.a(x, 0, z);
                if (x * x + z * z > radius * radius + 1) {
                    continue;
                }
                if (cache.getType(column.down()).getBlock() != base) {
                    return false;
                }
                for (int y = 0; y <= height; y++) {
                    if (!cache.isEmpty(column.up(y))) {
                        return false;
                    }
                }
            }
        }
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                for (int y = 0; y < height && x * x + z * z <= radius * radius + 1; y++) {
                    cache.setTypeAndData(position.a(x, y, z), Blocks.OBSIDIAN.getBlockData(), 2);
                }
            }
        }
        BlockPosition top = position.up(height);
        cache.setTypeAndData(top, Blocks.BEDROCK.getBlockData(), 2);
        EntityEnderCrystal crystal = new EntityEnderCrystal(cache.getMinecraftWorld());
        crystal.setPositionRotation(top.getX() + 0.5D, top.getY() + 1, top.getZ() + 0.5D, random.nextFloat() * 360.0F, 0.0F);
        cache.addEntity(crystal);
        return true;
    }
}
