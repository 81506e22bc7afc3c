/*
 * Places a spring block inside netherrack and ticks it once. The cell above must be netherrack,
 * and the cell itself must be air or netherrack. The code then counts how many of the four side
 * neighbours and the one below are netherrack, and how many are empty; those counts and
 * strictPlacement decide whether the block is set and passed to tickBlock.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.Material;
import org.tallatec.imanityspigot.chunk.ChunkCache;

public class NetherSpringFeature extends ChunkPopulator {

    private final Block block;
    private final boolean strictPlacement;

    public NetherSpringFeature(final Block block, final boolean strictPlacement) {
        this.block = block;
        this.strictPlacement = strictPlacement;
    }

    @Override
    public boolean generate(final ChunkCache cache, final Random random, BlockPosition position) {
        if (cache.getType(position.up()).getBlock() != Blocks.NETHERRACK) {
            return false;
        }

        // Netherrack is allowed here, so the spring can replace a rock cell as well as fill an air
        // one.
        if (cache.getType(position).getBlock().getMaterial() != Material.AIR
                && cache.getType(position).getBlock() != Blocks.NETHERRACK) {
            return false;
        }

        // The cell above is left out of both counts because it was already required to be
        // netherrack.
        int netherRackCount = 0;

        if (cache.getType(position.west()).getBlock() == Blocks.NETHERRACK) {
            ++netherRackCount;
        }

        if (cache.getType(position.east()).getBlock() == Blocks.NETHERRACK) {
            ++netherRackCount;
        }

        if (cache.getType(position.north()).getBlock() == Blocks.NETHERRACK) {
            ++netherRackCount;
        }

        if (cache.getType(position.south()).getBlock() == Blocks.NETHERRACK) {
            ++netherRackCount;
        }

        if (cache.getType(position.down()).getBlock() == Blocks.NETHERRACK) {
            ++netherRackCount;
        }

        int airCount = 0;

        if (cache.isEmpty(position.west())) {
            ++airCount;
        }

        if (cache.isEmpty(position.east())) {
            ++airCount;
        }

        if (cache.isEmpty(position.north())) {
            ++airCount;
        }

        if (cache.isEmpty(position.south())) {
            ++airCount;
        }

        if (cache.isEmpty(position.down())) {
            ++airCount;
        }

        // Traced cases: five netherrack neighbours always place. Four netherrack and one empty
        // place only when strictPlacement is false, since (false || false || false) && true is
        // false. With strictPlacement true the same case gives true && true and exits. Every exit
        // here returns true; only the two earlier tests return false.
        if ((this.strictPlacement || netherRackCount != 4 || airCount != 1) && netherRackCount != 5) {
            return true;
        }

        cache.setTypeAndData(position, this.block.getBlockData(), 2);
        cache.tickBlock(this.block, position, random);

        return true;
    }
}
