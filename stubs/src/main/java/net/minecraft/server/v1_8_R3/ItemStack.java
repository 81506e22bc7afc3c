// Stand-in for the host's ItemStack: an item and how many of it.
package net.minecraft.server.v1_8_R3;

public class ItemStack {

    private final Item item;
    public final int count;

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
}
