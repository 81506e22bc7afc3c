// Stand-in for the host's BlockChest.
package net.minecraft.server.v1_8_R3;

import org.tallatec.imanityspigot.chunk.ChunkCache;

public class BlockChest extends Block implements IContainer {

    public BlockChest(int id, String name) {
        super(id, name, Material.WOOD);
        light(0, 0);
    }

    /** The chest's state for the position (the stand-in's chests have one state). */
    public IBlockData f(ChunkCache access, BlockPosition position, IBlockData data) {
        return data;
    }

    @Override
    public TileEntity a(World world, int data) {
        return new TileEntityChest();
    }
}
