// Stand-in for the host's CraftInventory: the Bukkit view of a host inventory.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import net.minecraft.server.v1_8_R3.IInventory;

import org.bukkit.inventory.Inventory;

public class CraftInventory implements Inventory {

    protected final IInventory inventory;

    public CraftInventory(IInventory inventory) {
        this.inventory = inventory;
    }

    public IInventory getInventory() {
        return inventory;
    }
}
