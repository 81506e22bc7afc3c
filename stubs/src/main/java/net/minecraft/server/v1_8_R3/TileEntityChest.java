// Stand-in for the host's TileEntityChest: a chest's slots and the items in them.
package net.minecraft.server.v1_8_R3;

import java.util.Arrays;
import java.util.Objects;

import org.tallatec.imanityspigot.chunk.ChunkAnalyse;

public class TileEntityChest extends TileEntity {

    private final ItemStack[] items;

    public TileEntityChest() {
        this(27);
    }

    protected TileEntityChest(int size) {
        this.items = new ItemStack[size];
    }

    public int getSize() {
        return items.length;
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    @Override
    public String toString() {
        return "Chest(" + Arrays.stream(items).filter(Objects::nonNull).count() + " items)";
    }

    @Override
    public ChunkAnalyse.TileEntityType getType() {
        return ChunkAnalyse.TileEntityType.CHEST;
    }
}
