// Stand-in for the host's BlockDispenser: a block holding items in its tile entity.
package net.minecraft.server.v1_8_R3;

public class BlockDispenser extends Block implements IContainer {

    public BlockDispenser(int id, String name) {
        super(id, name, Material.STONE, IBlockState.of("facing", 0, 5));
    }

    @Override
    public TileEntity a(World world, int data) {
        return new TileEntityDispenser();
    }
}
