// Stand-in for the host's BlockCactus.
package net.minecraft.server.v1_8_R3;

public class BlockCactus extends Block {

    public BlockCactus(int id, String name) {
        super(id, name, Material.PLANT);
    }

    /** Whether a cactus can stand here: nothing solid beside it, cactus or sand below. */
    public boolean e(IBlockAccess access, BlockPosition position) {
        for (EnumDirection side : EnumDirection.EnumDirectionLimit.HORIZONTAL) {
            if (access.getType(position.shift(side)).getBlock().getMaterial().isSolid()) {
                return false;
            }
        }
        Block below = access.getType(position.down()).getBlock();
        return below == this || below == Blocks.SAND;
    }
}
