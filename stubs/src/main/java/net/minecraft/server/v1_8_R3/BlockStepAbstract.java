// Stand-in for the host's BlockStepAbstract: which half of its block a slab fills.
package net.minecraft.server.v1_8_R3;

public class BlockStepAbstract {

    public static final IBlockState<EnumSlabHalf> HALF = IBlockState.of("half", EnumSlabHalf.class);

    public enum EnumSlabHalf {
        BOTTOM, TOP
    }
}
