// Stand-in for the host's BlockLog2: the variant property of the second log block.
package net.minecraft.server.v1_8_R3;

public class BlockLog2 {

    public static final IBlockState<BlockWood.EnumLogVariant> VARIANT = new IBlockState<>("variant",
            BlockWood.EnumLogVariant.ACACIA, BlockWood.EnumLogVariant.DARK_OAK);
}
