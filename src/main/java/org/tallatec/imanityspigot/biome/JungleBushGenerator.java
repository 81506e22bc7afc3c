/*
 * Grows a small bush on the first ground found below a position. It walks down through air and
 * leaves, and only if it stops on dirt or grass does it place one log just above that block. It
 * then places a stepped cap of leaves over three layers, whose radius shrinks from 2 to 0 going
 * up, leaving untouched any cell whose block passes the o() check.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.Material;
import org.tallatec.imanityspigot.chunk.ChunkCache;

public class JungleBushGenerator extends SmallTreeGenerator {

    private final IBlockData leaves;
    private final IBlockData log;

    public JungleBushGenerator(final IBlockData log, final IBlockData leaves) {
        super(false);

        this.log = log;
        this.leaves = leaves;
    }

    @Override
    public boolean generate(final ChunkCache cache, final Random rand, final BlockPosition position) {
        BlockPosition finalPosition = position;

        Block block;
        // The descent stops at y 0 even if the cell there is still air or leaves; the
        // dirt-or-grass test below then rejects that spot.
        while (((block = cache.getType(finalPosition).getBlock()).getMaterial() == Material.AIR
                || block.getMaterial() == Material.LEAVES) && finalPosition.getY() > 0) {
            finalPosition = finalPosition.down();
        }

        final Block ground = cache.getType(finalPosition).getBlock();
        if (ground != Blocks.DIRT && ground != Blocks.GRASS) {
            return false;
        }

        finalPosition = finalPosition.up();
        this.setBlock(cache, finalPosition, this.log);

        // The layers run from the log's own height to two above it, and radius = endY - y gives 2,
        // 1 and 0. The result is a 5x5 layer level with the log, a 3x3 layer above it and a single
        // cell on top.
        for (int y = finalPosition.getY(), endY = finalPosition.getY() + 2; y <= endY; y++) {
            final int radius = endY - y;

            for (int x = finalPosition.getX() - radius, endX = finalPosition.getX() + radius; x <= endX; x++) {
                final int dx = x - finalPosition.getX();

                for (int z = finalPosition.getZ() - radius, endZ = finalPosition.getZ() + radius; z <= endZ; z++) {
                    final int dz = z - finalPosition.getZ();

                    // A corner cell, where both |dx| and |dz| equal the radius, is kept only on a
                    // coin flip; at radius 0 the lone top cell counts as a corner, so it too
                    // appears half the time. Only corner cells draw from the random source,
                    // because of the short-circuit test.
                    if (Math.abs(dx) != radius || Math.abs(dz) != radius || rand.nextInt(2) != 0) {
                        final BlockPosition treePosition = new BlockPosition(x, y, z);
                        if (!cache.getType(treePosition).getBlock().o()) {
                            this.setBlock(cache, treePosition, this.leaves);
                        }
                    }
                }
            }
        }

        // Returns true once the log is placed, however many leaf cells were skipped.
        return true;
    }

}
