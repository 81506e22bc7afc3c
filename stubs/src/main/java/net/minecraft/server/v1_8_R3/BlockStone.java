// Stand-in for the host's BlockStone: the variant property of stone (in the order of its data values).
package net.minecraft.server.v1_8_R3;

public class BlockStone {

    public static final IBlockState<EnumStoneVariant> VARIANT = IBlockState.of("variant", EnumStoneVariant.class);

    public enum EnumStoneVariant {
        STONE, GRANITE, GRANITE_SMOOTH, DIORITE, DIORITE_SMOOTH, ANDESITE, ANDESITE_SMOOTH
    }
}
