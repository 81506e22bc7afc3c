// Stand-in for the host's BlockTallPlant: the two-block plants, their halves and kinds.
package net.minecraft.server.v1_8_R3;

import org.tallatec.imanityspigot.chunk.ChunkCache;

public class BlockTallPlant extends Block {

    public static final IBlockState<EnumTallFlowerVariants> VARIANT = IBlockState.of("variant", EnumTallFlowerVariants.class);
    public static final IBlockState<EnumTallPlantHalf> HALF = IBlockState.of("half", EnumTallPlantHalf.class);

    public BlockTallPlant(int id, String name) {
        super(id, name, Material.REPLACEABLE_PLANT, VARIANT, HALF);
    }

    /** Whether the plant can stand here: room for both halves, on grass or dirt. */
    public boolean canPlace(ChunkCache access, BlockPosition position) {
        Block below = access.getType(position.down()).getBlock();
        return access.isEmpty(position) && access.isEmpty(position.up()) && (below == Blocks.GRASS || below == Blocks.DIRT);
    }

    public enum EnumTallFlowerVariants {
        SUNFLOWER, SYRINGA, GRASS, FERN, ROSE, PAEONIA
    }

    public enum EnumTallPlantHalf {
        LOWER, UPPER
    }
}
