// Stand-in for the host's BlockLeaves2: the variant property of the second leaves block.
package net.minecraft.server.v1_8_R3;

public class BlockLeaves2 extends BlockLeaves {

    public static final IBlockState<BlockWood.EnumLogVariant> VARIANT = new IBlockState<>("variant",
            BlockWood.EnumLogVariant.ACACIA, BlockWood.EnumLogVariant.DARK_OAK);
}
