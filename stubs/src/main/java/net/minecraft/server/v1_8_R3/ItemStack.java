// Stand-in for the host's ItemStack: a number of items of one kind.
package net.minecraft.server.v1_8_R3;

public class ItemStack {

    private final Item item;
    public int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    /** A copy of this stack. */
    public ItemStack cloneItemStack(boolean keepCount) {
        return new ItemStack(item, count);
    }

    @Override
    public String toString() {
        return item + " x" + count;
    }
}
