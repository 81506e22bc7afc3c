// Stand-in for the host's BlockLog1: the variant property of the first log block.
package net.minecraft.server.v1_8_R3;

public class BlockLog1 {

    public static final IBlockState<BlockWood.EnumLogVariant> VARIANT = new IBlockState<>("variant",
            BlockWood.EnumLogVariant.OAK, BlockWood.EnumLogVariant.SPRUCE, BlockWood.EnumLogVariant.BIRCH, BlockWood.EnumLogVariant.JUNGLE);
}
