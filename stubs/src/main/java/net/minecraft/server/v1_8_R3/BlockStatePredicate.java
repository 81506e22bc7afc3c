// Stand-in for the host's BlockStatePredicate: accepts the states of one block whose properties pass the tests added.
package net.minecraft.server.v1_8_R3;

import java.util.HashMap;
import java.util.Map;

import com.google.common.base.Predicate;

/**
 * Matches one block's states whose properties pass every added test; unlike the host's, adding a
 * test never checks that the block has the property.
 */
public class BlockStatePredicate {

    private final Block block;
    private final Map<IBlockState<?>, Predicate<?>> tests = new HashMap<>();

    private BlockStatePredicate(Block block) {
        this.block = block;
    }

    public static BlockStatePredicate a(Block block) {
        return new BlockStatePredicate(block);
    }

    public <T extends Comparable<T>> BlockStatePredicate a(IBlockState<T> state, Predicate<? super T> test) {
        tests.put(state, test);
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean a(IBlockData data) {
        if (data == null || data.getBlock() != block) {
            return false;
        }
        for (Map.Entry<IBlockState<?>, Predicate<?>> test : tests.entrySet()) {
            if (!((Predicate) test.getValue()).apply(data.get((IBlockState) test.getKey()))) {
                return false;
            }
        }
        return true;
    }
}
