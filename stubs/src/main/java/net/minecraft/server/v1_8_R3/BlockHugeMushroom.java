// Stand-in for the host's BlockHugeMushroom: the variant property of a huge mushroom's blocks (in
// the order of their data values).
package net.minecraft.server.v1_8_R3;

public class BlockHugeMushroom {

    public static final IBlockState<EnumHugeMushroomVariant> VARIANT = IBlockState.of("variant", EnumHugeMushroomVariant.class);

    public enum EnumHugeMushroomVariant {
        ALL_INSIDE, NORTH_WEST, NORTH, NORTH_EAST, WEST, CENTER, EAST, SOUTH_WEST, SOUTH, SOUTH_EAST, STEM;

        /** The variant with this data value. */
        public static EnumHugeMushroomVariant a(int data) {
            return data >= 0 && data < values().length ? values()[data] : ALL_INSIDE;
        }
    }
}
