// Stand-in for the host's WorldGenTreeAbstract: the base of the host's trees, which grow in a live world
// (from saplings): the rule for what a tree may grow into, dirt under the trunk, and block writes
// (with neighbour updates if the tree is told to notify).
package net.minecraft.server.v1_8_R3;

import java.util.Random;

public abstract class WorldGenTreeAbstract {

    private final boolean notify;

    public WorldGenTreeAbstract(boolean notify) {
        this.notify = notify;
    }

    public abstract boolean generate(World world, Random random, BlockPosition position);

    /** Whether a tree may grow into the block's place. */
    protected boolean a(Block block) {
        Material material = block.getMaterial();
        return material == Material.AIR || material == Material.LEAVES || block == Blocks.GRASS || block == Blocks.DIRT
                || block == Blocks.LOG || block == Blocks.VINE;
    }

    /** Turns the ground under a tree into dirt. */
    protected void a(World world, BlockPosition position) {
        if (world.getType(position).getBlock() != Blocks.DIRT) {
            a(world, position, Blocks.DIRT.getBlockData());
        }
    }

    protected void a(World world, BlockPosition position, IBlockData data) {
        world.setTypeAndData(position, data, notify ? 3 : 2);
    }
}
