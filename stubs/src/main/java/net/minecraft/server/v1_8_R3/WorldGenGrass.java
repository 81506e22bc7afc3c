// Stand-in for the host's WorldGenGrass: tall grass around a position, on grass or dirt.
package net.minecraft.server.v1_8_R3;

import java.util.Random;

import org.tallatec.imanityspigot.biome.ChunkPopulator;
import org.tallatec.imanityspigot.chunk.ChunkCache;

public class WorldGenGrass extends ChunkPopulator {

    @Override
    public boolean generate(ChunkCache cache, Random random, BlockPosition position) {
        while (position.getY() > 0 && (cache.isEmpty(position) || cache.getType(position).getBlock().getMaterial() == Material.LEAVES)) {
            position = position.down();
        }
        for (int i = 0; i < 128; i++) {
            BlockPosition target = position.a(random.nextInt(8) - random.nextInt(8), random.nextInt(4) - random.nextInt(4), random.nextInt(8) - random.nextInt(8));
            if (target.getY() > 0 && cache.isEmpty(target)) {
                Block ground = cache.getType(target.down()).getBlock();
                // Checks only grass or dirt below; the host's asks whether tall grass may stay,
                // farmland and light included.
                if (ground == Blocks.GRASS || ground == Blocks.DIRT) {
                    cache.setTypeAndData(target, Blocks.TALLGRASS.getBlockData(), 2);
                }
            }
        }
        return true;
    }
}
