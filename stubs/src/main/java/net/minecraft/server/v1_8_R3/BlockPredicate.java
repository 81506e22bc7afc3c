// Stand-in for the host's BlockPredicate: accepts the states of one block.
package net.minecraft.server.v1_8_R3;

import java.util.function.Predicate;

public class BlockPredicate implements Predicate<IBlockData> {

    private final Block block;

    private BlockPredicate(Block block) {
        this.block = block;
    }

    public static BlockPredicate a(Block block) {
        return new BlockPredicate(block);
    }

    @Override
    public boolean test(IBlockData data) {
        return data != null && data.getBlock() == block;
    }
}
