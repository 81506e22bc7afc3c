// Stand-in for the host's BlockCocoa: the age and facing of a cocoa pod.
package net.minecraft.server.v1_8_R3;

public class BlockCocoa {

    public static final IBlockState<Integer> AGE = IBlockState.of("age", 0, 2);
    public static final IBlockState<EnumDirection> FACING = new IBlockState<>("facing",
            EnumDirection.NORTH, EnumDirection.SOUTH, EnumDirection.WEST, EnumDirection.EAST);
}
