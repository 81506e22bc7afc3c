// Stand-in for the host's IBlockState: a named property of a block's state with its possible values.
package net.minecraft.server.v1_8_R3;

import java.util.Arrays;
import java.util.List;

/**
 * This stub makes IBlockState a class that builds its own properties, whereas the host's
 * IBlockState is an interface that its property classes implement.
 */
public class IBlockState<T extends Comparable<T>> {

    private final String name;
    private final List<T> values;

    @SafeVarargs
    public IBlockState(String name, T... values) {
        this.name = name;
        this.values = Arrays.asList(values);
    }

    public static IBlockState<Integer> of(String name, int min, int max) {
        Integer[] values = new Integer[max - min + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = min + i;
        }
        return new IBlockState<>(name, values);
    }

    public static <E extends Enum<E>> IBlockState<E> of(String name, Class<E> type) {
        return new IBlockState<>(name, type.getEnumConstants());
    }

    public String getName() {
        return name;
    }

    public List<T> getValues() {
        return values;
    }
}
