// Stand-in for the host's ItemStack: the item a player holds.
package net.minecraft.server.v1_8_R3;

public class ItemStack {

    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }
}
