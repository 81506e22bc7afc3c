// Stand-in for the host's BlockChest.
package net.minecraft.server.v1_8_R3;

public class BlockChest extends Block implements IContainer {

    public BlockChest(int id, String name) {
        super(id, name, Material.WOOD);
        light(0, 0);
    }

    @Override
    public TileEntity a(World world, int data) {
        return new TileEntityChest();
    }
}
