// Stand-in for the host's BlockSapling: a sapling grows (as bone meal makes it) into the tree its biome
// gives, or stays if the tree has no room.
package net.minecraft.server.v1_8_R3;

import java.util.Random;

public class BlockSapling extends Block {

    public BlockSapling(int id, String name) {
        super(id, name, Material.PLANT);
    }

    /** Grows the sapling at the position; whether a tree grew. */
    public boolean grow(World world, BlockPosition position, Random random) {
        world.setTypeAndData(position, Blocks.AIR.getBlockData(), 4);
        if (world.getBiome(position).getSaplingTree(random).generate(world, random, position)) {
            return true;
        }
        world.setTypeAndData(position, getBlockData(), 4);
        return false;
    }
}
