// Stand-in for the host's TileEntityContainer: a tile entity holding slots of items.
package net.minecraft.server.v1_8_R3;

import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventory;
import org.bukkit.inventory.InventoryHolder;

public abstract class TileEntityContainer extends TileEntity implements IInventory {

    private final ItemStack[] items;

    protected TileEntityContainer(int size) {
        this.items = new ItemStack[size];
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    /**
     * Does nothing in this stub; the host's marks the chunk changed and updates nearby
     * comparators.
     */
    @Override
    public void update() {
    }

    @Override
    public InventoryHolder getOwner() {
        return () -> new CraftInventory(this);
    }

    public World getWorld() {
        return world;
    }
}
