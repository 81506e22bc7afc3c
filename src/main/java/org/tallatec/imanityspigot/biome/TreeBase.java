/*
 * Holds the shared checks and leaf shapes for trees with a two by two trunk. Subclasses draw a
 * height, then ask canPlaceTree for room and ground, which also turns that ground to dirt. They
 * then build the crown from disks around the trunk or circles around one block. Leaves are written
 * only over air, leaves or replaceable plants.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.Material;

import org.tallatec.imanityspigot.chunk.ChunkCache;

/** Base of the trees with a trunk of two by two logs (the trunk's north-west column at the position). */
public abstract class TreeBase extends TreeGenerator {

    protected final int baseHeight;
    protected final int heightRange;
    protected final IBlockData trunkState;
    protected final IBlockData leavesState;

    public TreeBase(boolean notify, int baseHeight, int heightRange, IBlockData trunkState, IBlockData leavesState) {
        super(notify);
        this.baseHeight = baseHeight;
        this.heightRange = heightRange;
        this.trunkState = trunkState;
        this.leavesState = leavesState;
    }

    /**
     * Needs heightRange above zero, since Random.nextInt rejects anything else. Example: base 13
     * with range 15 gives 13 to 27.
     */
    protected int randomHeight(Random random) {
        return this.baseHeight + random.nextInt(this.heightRange);
    }

    /** Whether the tree has room and grass or dirt under its four trunk columns, which then become dirt. */
    protected boolean canPlaceTree(ChunkCache chunkCache, Random random, BlockPosition position, int height) {
        // The trunk plus one block over its top must fit from y 1 to 256.
        if (position.getY() < 1 || position.getY() + height + 1 > 256) {
            return false;
        }
        for (int y = 0; y <= height + 1; y++) {
            // At the base only the four trunk columns (offsets 0 and 1) are checked. From one
            // block up to height + 1 the square runs over offsets -2 to 3, six by six around the
            // trunk.
            int radius = y == 0 ? 0 : 2;
            for (int x = -radius; x <= radius + 1; x++) {
                for (int z = -radius; z <= radius + 1; z++) {
                    if (!this.isReplaceable(chunkCache.getType(position.a(x, y, z)).getBlock())) {
                        return false;
                    }
                }
            }
        }
        BlockPosition ground = position.down();
        // All four ground blocks are checked before any is changed, so a refusal leaves the ground
        // as it was. On success they become dirt, even if the caller then builds nothing.
        for (BlockPosition under : new BlockPosition[] {ground, ground.east(), ground.south(), ground.south().east()}) {
            Block block = chunkCache.getType(under).getBlock();
            if (block != Blocks.GRASS && block != Blocks.DIRT) {
                return false;
            }
        }
        for (BlockPosition under : new BlockPosition[] {ground, ground.east(), ground.south(), ground.south().east()}) {
            this.setDirt(chunkCache, under);
        }
        return true;
    }

    /** A layer of leaves of the radius around the two by two trunk whose north-west column is at centre. */
    protected void placeLeafDisk(ChunkCache chunkCache, BlockPosition centre, int radius) {
        for (int x = -radius; x <= radius + 1; x++) {
            for (int z = -radius; z <= radius + 1; z++) {
                // Distances are taken from the trunk's middle, half a block off each column.
                // Radius 2 example: offset (2, 0) gives 2.25 + 0.25 = 2.5 and gets leaves, (2, 2)
                // gives 4.5 and does not, and (3, 0) gives 6.5 and does not. Offset -1 mirrors
                // offset 2.
                if ((x - 0.5D) * (x - 0.5D) + (z - 0.5D) * (z - 0.5D) <= radius * radius) {
                    this.placeLeaves(chunkCache, centre.a(x, 0, z));
                }
            }
        }
    }

    /** A layer of leaves of the radius around one block. */
    protected void placeLeafCircle(ChunkCache chunkCache, BlockPosition centre, int radius) {
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                // Radius 2 example: (1, 1) gives 2 and (2, 0) gives 4, so both get leaves, while
                // (2, 1) gives 5 and is skipped.
                if (x * x + z * z <= radius * radius) {
                    this.placeLeaves(chunkCache, centre.a(x, 0, z));
                }
            }
        }
    }

    private void placeLeaves(ChunkCache chunkCache, BlockPosition position) {
        Material material = chunkCache.getType(position).getBlock().getMaterial();
        // Logs and solid blocks inside the crown shape are left as they were.
        if (material == Material.AIR || material == Material.LEAVES || material == Material.REPLACEABLE_PLANT) {
            this.setBlock(chunkCache, position, this.leavesState);
        }
    }
}
