// Stand-in for the host's BlockDirectional: a block facing one of the four horizontal directions.
package net.minecraft.server.v1_8_R3;

public abstract class BlockDirectional extends Block {

    public static final IBlockState<EnumDirection> FACING = new IBlockState<>("facing", EnumDirection.NORTH, EnumDirection.EAST, EnumDirection.SOUTH, EnumDirection.WEST);

    protected BlockDirectional(int id, String name) {
        super(id, name, Material.ORIENTABLE, FACING);
    }
}
