// Stand-in for the host's BlockFluids: the level property of water and lava (0: a source).
package net.minecraft.server.v1_8_R3;

public class BlockFluids {

    public static final IBlockState<Integer> LEVEL = IBlockState.of("level", 0, 15);
}
