// Stand-in for the host's BlockHopper: its tile entity moves the items.
package net.minecraft.server.v1_8_R3;

public class BlockHopper extends Block implements IContainer {

    public BlockHopper(int id, String name) {
        super(id, name, Material.STONE);
        light(0, 0);
    }

    @Override
    public TileEntity a(World world, int data) {
        return new TileEntityHopper();
    }
}
