// Stand-in for the host's IInventory: slots of items.
package net.minecraft.server.v1_8_R3;

import org.bukkit.inventory.InventoryHolder;

public interface IInventory {

    int getSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    /** Its items changed. */
    void update();

    /** The Bukkit view of what holds it. */
    InventoryHolder getOwner();
}
