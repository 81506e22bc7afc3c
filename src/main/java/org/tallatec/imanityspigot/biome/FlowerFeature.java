/*
 * Scatters one stored flower state around a position during chunk decoration. generate makes 64
 * random tries, and each try that lands on an empty cell above grass or dirt, inside the height
 * limits, gets the state held in the ValueHolder. The constructor calls setFlower, so a state is
 * held before generate can run, and a later setFlower call changes what every following generate
 * places.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockFlowers;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.IBlockData;

import org.tallatec.imanityspigot.chunk.ChunkCache;

/**
 * A patch of the flower set last on this thread (the decoration threads share one feature): 64 tries
 * around the position, each on an empty block above grass or dirt.
 */
public class FlowerFeature extends ChunkPopulator {

    /**
     * The full block state, with the variant property already applied, is built once per setFlower
     * call instead of once per placement.
     */
    private final ValueHolder<IBlockData> flower = new ValueHolder<>();

    public FlowerFeature(BlockFlowers block, BlockFlowers.EnumFlowerVarient variant) {
        setFlower(block, variant);
    }

    public void setFlower(BlockFlowers block, BlockFlowers.EnumFlowerVarient variant) {
        this.flower.set(block.getBlockData().set(block.getTypeProperty(), variant));
    }

    @Override
    public boolean generate(ChunkCache cache, Random random, BlockPosition position) {
        for (int i = 0; i < 64; i++) {
            // Each offset is the difference of two nextInt draws, so offsets cluster near the
            // position: nextInt(8) - nextInt(8) spans -7..7 (for example 5 - 2 gives +3), and the
            // vertical offset spans -3..3.
            BlockPosition target = position.a(random.nextInt(8) - random.nextInt(8), random.nextInt(4) - random.nextInt(4), random.nextInt(8) - random.nextInt(8));
            if (cache.isEmpty(target) && (!cache.getWorldProvider().o() || target.getY() < 255) && target.getY() > 0) {
                Block ground = cache.getType(target.down()).getBlock();
                if (ground == Blocks.GRASS || ground == Blocks.DIRT) {
                    cache.setTypeAndData(target, this.flower.get(), 2);
                }
            }
        }
        // Reports success even when none of the 64 tries placed a flower.
        return true;
    }
}
