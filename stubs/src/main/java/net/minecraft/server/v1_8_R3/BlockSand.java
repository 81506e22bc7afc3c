// Stand-in for the host's BlockSand: the variant property of sand.
package net.minecraft.server.v1_8_R3;

public class BlockSand {

    public static final IBlockState<EnumSandVariant> VARIANT = IBlockState.of("variant", EnumSandVariant.class);

    public enum EnumSandVariant {
        SAND, RED_SAND
    }
}
