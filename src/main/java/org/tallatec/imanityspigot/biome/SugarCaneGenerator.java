/*
 * Grows sugar cane around a position by trying twenty nearby spots at the same height. A spot
 * takes cane if it is empty, above y 0, on grass, dirt or sand, and that ground block touches
 * water on at least one side. The column height comes from the world config's sugar cane bounds.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.EnumDirection;
import net.minecraft.server.v1_8_R3.Material;

import org.tallatec.imanityspigot.config.TallatecSpigotWorldConfig;
import org.tallatec.imanityspigot.chunk.ChunkCache;

/**
 * Sugar cane: twenty tries around the position, each on grass, dirt or sand beside water, as tall as
 * the world config's sugarCane.minHeight to maxHeight.
 */
public class SugarCaneGenerator extends ChunkPopulator {

    @Override
    public boolean generate(ChunkCache cache, Random random, BlockPosition position) {
        TallatecSpigotWorldConfig.SugarCane config = cache.getTallatecSpigotConfig().getSugarCane();
        for (int i = 0; i < 20; i++) {
            // Each offset is the difference of two draws from 0 to 3, so it runs from -3 to 3 and
            // is most often 0. The y value never changes.
            BlockPosition target = position.a(random.nextInt(4) - random.nextInt(4), 0, random.nextInt(4) - random.nextInt(4));
            if (target.getY() <= 0 || !cache.isEmpty(target)) {
                continue;
            }
            Block ground = cache.getType(target.down()).getBlock();
            boolean byWater = false;
            for (EnumDirection side : EnumDirection.EnumDirectionLimit.HORIZONTAL) {
                // Water is looked for beside the ground block, not beside the cane itself.
                byWater |= cache.getType(target.down().shift(side)).getBlock().getMaterial() == Material.WATER;
            }
            if (byWater && (ground == Blocks.GRASS || ground == Blocks.DIRT || ground == Blocks.SAND)) {
                // Example: min 2 and max 4 give 2 plus 0 to 2, so 2 to 4 blocks. If max is below
                // min, the bound falls to 1 and every column is min tall.
                int height = config.getMinHeight() + random.nextInt(Math.max(1, config.getMaxHeight() - config.getMinHeight() + 1));
                // The column stops at the first block that is not empty, so it can come out
                // shorter than height.
                for (int y = 0; y < height && cache.isEmpty(target.up(y)); y++) {
                    cache.setTypeAndData(target.up(y), Blocks.REEDS.getBlockData(), 2);
                }
            }
        }
        // True even when no try placed any cane.
        return true;
    }
}
