// Stand-in for the host's BlockDoubleStepAbstract: the kinds of stone slab.
package net.minecraft.server.v1_8_R3;

public class BlockDoubleStepAbstract {

    public static final IBlockState<EnumStoneSlabVariant> VARIANT = IBlockState.of("variant", EnumStoneSlabVariant.class);

    public enum EnumStoneSlabVariant {
        STONE, SAND
    }
}
