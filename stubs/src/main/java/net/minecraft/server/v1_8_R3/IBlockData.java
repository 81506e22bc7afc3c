// Stand-in for the host's IBlockData: one state of a block, the values of its properties. Each
// block holds all its states; the legacy data value is the state's index among them.
package net.minecraft.server.v1_8_R3;

public final class IBlockData {

    private final Block block;
    private final int data;
    private final Comparable<?>[] values;

    IBlockData(Block block, int data, Comparable<?>[] values) {
        this.block = block;
        this.data = data;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    int getData() {
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T get(IBlockState<T> state) {
        return (T) values[block.indexOf(state)];
    }

    /** The block's state with this property set to value. */
    public <T extends Comparable<T>, V extends T> IBlockData set(IBlockState<T> state, V value) {
        Comparable<?>[] changed = values.clone();
        changed[block.indexOf(state)] = value;
        return block.getState(changed);
    }

    @Override
    public String toString() {
        return block.getName() + (values.length == 0 ? "" : ":" + data);
    }
}
