// Stand-in for the host's InventoryHolder: what holds an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
