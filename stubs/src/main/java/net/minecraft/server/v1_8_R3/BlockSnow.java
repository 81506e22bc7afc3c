// Stand-in for the host's BlockSnow: the layers property of a snow layer.
package net.minecraft.server.v1_8_R3;

public class BlockSnow {

    public static final IBlockState<Integer> LAYERS = IBlockState.of("layers", 1, 8);
}
