// Stand-in for the host's BlockPiston: the project only asks whether a block is a piston and where it faces (the
// stand-in has no piston block).
package net.minecraft.server.v1_8_R3;

public abstract class BlockPiston extends Block {

    public static final IBlockState<EnumDirection> FACING = IBlockState.of("facing", EnumDirection.class);

    protected BlockPiston(int id, String name) {
        super(id, name, Material.STONE, FACING);
    }
}
