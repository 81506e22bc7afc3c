// Stand-in for the host's BlockTorch: a torch on the floor or on the side of a block it faces away from.
package net.minecraft.server.v1_8_R3;

public class BlockTorch extends Block {

    public static final IBlockState<EnumDirection> FACING = new IBlockState<>("facing", EnumDirection.UP, EnumDirection.NORTH, EnumDirection.EAST, EnumDirection.SOUTH, EnumDirection.WEST);

    public BlockTorch(int id, String name) {
        super(id, name, Material.ORIENTABLE, FACING);
    }
}
