// Stand-in for the host's BlockFlowers: the yellow and the red flower blocks, each with the flower
// variants of its colour.
package net.minecraft.server.v1_8_R3;

public class BlockFlowers extends Block {

    public BlockFlowers(int id, String name, EnumFlowerType colour) {
        super(id, name, Material.PLANT, new IBlockState<>("type", colour.variants()));
    }

    @SuppressWarnings("unchecked")
    public IBlockState<EnumFlowerVarient> getTypeProperty() {
        return (IBlockState<EnumFlowerVarient>) stateAt(0);
    }

    public enum EnumFlowerType {
        YELLOW, RED;

        /** The block of this colour. */
        public BlockFlowers a() {
            return this == YELLOW ? Blocks.YELLOW_FLOWER : Blocks.RED_FLOWER;
        }

        private EnumFlowerVarient[] variants() {
            return java.util.Arrays.stream(EnumFlowerVarient.values()).filter(variant -> variant.colour == this).toArray(EnumFlowerVarient[]::new);
        }
    }

    public enum EnumFlowerVarient {
        DANDELION(EnumFlowerType.YELLOW), POPPY(EnumFlowerType.RED);

        private final EnumFlowerType colour;

        EnumFlowerVarient(EnumFlowerType colour) {
            this.colour = colour;
        }

        public EnumFlowerType a() {
            return colour;
        }
    }
}
