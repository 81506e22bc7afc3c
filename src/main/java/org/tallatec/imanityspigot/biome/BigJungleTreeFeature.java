/*
 * Grows a large jungle tree on a two-by-two trunk. After the inherited height roll and placement
 * check, it lays the leaf crown at the top, then branches with leaf clumps at random angles down
 * to half the height, and last the trunk columns with vines. Blocks go through the inherited
 * setBlock into the ChunkCache, and trunk blocks replace only what isReplaceable accepts.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.BlockStateBoolean;
import net.minecraft.server.v1_8_R3.BlockVine;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.MathHelper;
import org.tallatec.imanityspigot.chunk.ChunkCache;

public class BigJungleTreeFeature extends TreeBase {

    public BigJungleTreeFeature(boolean notify, int baseHeight, int heightRange, IBlockData trunkState, IBlockData leavesState) {
        super(notify, baseHeight, heightRange, trunkState, leavesState);
    }

    @Override
    public boolean generate(ChunkCache world, Random random, BlockPosition blockposition) {
        int height = this.randomHeight(random);
        if (!this.canPlaceTree(world, random, blockposition, height)) {
            return false;
        }
        this.placeCrown(world, blockposition.up(height), 2);
        // The first branch sits 2 to 5 blocks below the top, and each later one 2 to 5 lower,
        // until y is at or below half height: height 20 starts at base+15..18 and stops at
        // base+10.
        int y = blockposition.getY() + height - 2 - random.nextInt(4);
        while (y > blockposition.getY() + height / 2) {
            int step;
            float angle = random.nextFloat() * 3.1415927f * 2.0f;
            int branchX = blockposition.getX() + (int)(0.5f + MathHelper.cos(angle) * 4.0f);
            int branchZ = blockposition.getZ() + (int)(0.5f + MathHelper.sin(angle) * 4.0f);
            step = 0;
            // Lays five trunk blocks out along the angle, rising one block every two steps (step/2
            // gives 0,0,1,1,2) from y-3 to y-1; the loop leaves branchX and branchZ at the last
            // block, where the leaves go.
            while (step < 5) {
                branchX = blockposition.getX() + (int)(1.5f + MathHelper.cos(angle) * step);
                branchZ = blockposition.getZ() + (int)(1.5f + MathHelper.sin(angle) * step);
                this.setBlock(world, new BlockPosition(branchX, y - 3 + step / 2, branchZ), this.trunkState);
                ++step;
            }
            step = 1 + random.nextInt(2);
            int top = y;
            int leafY = y - step;
            while (leafY <= top) {
                final int offset = leafY - top;
                // Radius 1 - offset grows downward: with step 2, the layers y-2, y-1 and y get
                // radii 3, 2 and 1.
                this.placeLeafCircle(world, new BlockPosition(branchX, leafY, branchZ), 1 - offset);
                ++leafY;
            }
            y -= 2 + random.nextInt(4);
        }
        int level = 0;
        // The base column runs the full height; the east, south-east and south columns stop one
        // block lower. Vines go on the two outer faces of each column, never at level 0.
        while (level < height) {
            BlockPosition blockposition2 = blockposition.up(level);
            if (this.isReplaceable(world.getType(blockposition2).getBlock())) {
                this.setBlock(world, blockposition2, this.trunkState);
                if (level > 0) {
                    this.placeVines(world, random, blockposition2.west(), BlockVine.EAST);
                    this.placeVines(world, random, blockposition2.north(), BlockVine.SOUTH);
                }
            }
            if (level < height - 1) {
                BlockPosition blockposition3 = blockposition2.east();
                if (this.isReplaceable(world.getType(blockposition3).getBlock())) {
                    this.setBlock(world, blockposition3, this.trunkState);
                    if (level > 0) {
                        this.placeVines(world, random, blockposition3.east(), BlockVine.WEST);
                        this.placeVines(world, random, blockposition3.north(), BlockVine.SOUTH);
                    }
                }
                BlockPosition blockposition4 = blockposition2.south().east();
                if (this.isReplaceable(world.getType(blockposition4).getBlock())) {
                    this.setBlock(world, blockposition4, this.trunkState);
                    if (level > 0) {
                        this.placeVines(world, random, blockposition4.east(), BlockVine.WEST);
                        this.placeVines(world, random, blockposition4.south(), BlockVine.NORTH);
                    }
                }
                final BlockPosition blockposition5 = blockposition2.south();
                if (this.isReplaceable(world.getType(blockposition5).getBlock())) {
                    this.setBlock(world, blockposition5, this.trunkState);
                    if (level > 0) {
                        this.placeVines(world, random, blockposition5.west(), BlockVine.EAST);
                        this.placeVines(world, random, blockposition5.south(), BlockVine.NORTH);
                    }
                }
            }
            ++level;
        }
        return true;
    }

    private void placeVines(ChunkCache world, Random random, final BlockPosition blockposition, final BlockStateBoolean blockStateBoolean) {
        // Places a vine with a chance of two in three, and only into an empty block; the property
        // set names the side facing the trunk, such as EAST for a vine west of it.
        if (random.nextInt(3) > 0 && world.isEmpty(blockposition)) {
            this.setBlock(world, blockposition, Blocks.VINE.getBlockData().set(blockStateBoolean, true));
        }
    }

    /**
     * Lays three disks, from two blocks below the given point up to it, with radii
     * radius+1-offset: radius 2 gives 5, 4 and 3 from the bottom up.
     */
    private void placeCrown(ChunkCache world, BlockPosition blockposition, final int radius) {
        int offset = -2;
        while (offset <= 0) {
            this.placeLeafDisk(world, blockposition.up(offset), radius + 1 - offset);
            ++offset;
        }
    }
}
