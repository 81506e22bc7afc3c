/*
 * Decorates End chunks. populate keeps ChunkDecorator's biome hooks and vein rules but replaces
 * the surface features with an ObsidianSpikeFeature and a one-time dragon spawn, all drawing from
 * the context Random in a fixed order.
 */
package org.tallatec.imanityspigot.chunk;

import java.util.Random;

import net.minecraft.server.v1_8_R3.BiomeBase;
import net.minecraft.server.v1_8_R3.BiomeDecorator;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.EntityEnderDragon;

import org.bukkit.event.entity.CreatureSpawnEvent;
import org.tallatec.imanityspigot.biome.ObsidianSpikeFeature;

public class EndChunkDecorator extends ChunkDecorator {

    private final ObsidianSpikeFeature spikeFeature = new ObsidianSpikeFeature(Blocks.END_STONE);

    /**
     * Does not call super.populate, so the decorator's counts are never read and none of the
     * parent's surface features run here.
     */
    @Override
    public void populate(DecorationContext context, BiomeDecorator decorator) {
        Random random = context.getRandom();
        ChunkCache chunkData = context.getChunkData();
        BlockPosition position = context.getPosition();
        BiomeBase biome = context.getBiome();

        biome.prePopulate(chunkData, random, position);
        this.generateBlockRules(context);

        // One spike attempt per chunk with a 1 in 5 chance, placed at getHighestSolidPosition for
        // a spot offset 8 to 23 on each axis.
        if (random.nextInt(5) == 0) {
            int offsetX = random.nextInt(16) + 8;
            int offsetZ = random.nextInt(16) + 8;

            BlockPosition offset = position.a(offsetX, 0, offsetZ);
            BlockPosition surface = chunkData.getHighestSolidPosition(offset);

            this.spikeFeature.generate(chunkData, random, surface);
        }

        // The dragon is spawned only once, in the chunk at the world origin
        if (position.getX() == 0 && position.getZ() == 0) {
            EntityEnderDragon dragon = new EntityEnderDragon(context.getWorld().getMinecraftWorld());
            // The dragon is placed at X 0, Y 128, Z 0 with a yaw of 0 to 360 degrees and zero
            // pitch. This extra nextFloat draw happens only in the origin chunk.
            dragon.setPositionRotation(0D, 128D, 0D, random.nextFloat() * 360.0F, 0.0F);
            chunkData.addEntity(dragon, CreatureSpawnEvent.SpawnReason.CHUNK_GEN);
        }

        biome.postPopulate(chunkData, random, position);
    }
}
