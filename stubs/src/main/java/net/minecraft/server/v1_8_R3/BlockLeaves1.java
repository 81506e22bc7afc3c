// Stand-in for the host's BlockLeaves1: the variant property of the first leaves block.
package net.minecraft.server.v1_8_R3;

public class BlockLeaves1 extends BlockLeaves {

    public static final IBlockState<BlockWood.EnumLogVariant> VARIANT = new IBlockState<>("variant",
            BlockWood.EnumLogVariant.OAK, BlockWood.EnumLogVariant.SPRUCE, BlockWood.EnumLogVariant.BIRCH, BlockWood.EnumLogVariant.JUNGLE);
}
